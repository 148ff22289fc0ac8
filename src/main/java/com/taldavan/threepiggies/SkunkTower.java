/*
 * Tower with 100 health, a 3-second build and a 1-second fire cooldown; if it dies while idle,
 * each wolf closer than 2.5 cells (6.25 squared) is stunned for 5 seconds.
 */
package com.taldavan.threepiggies;

public class SkunkTower extends Tower{

	private static final float _CONSTRUCTION_TIME_BASE = 3.0f;

	public SkunkTower(int gridX, int gridY){
		super(gridX, gridY);

		health = 100;
		constructionTime = _CONSTRUCTION_TIME_BASE;
		_fireCooldown = 1.0f;
	}

	public int getId(){
		return 2;
	}

	public float getConstructionTime(){
		return _CONSTRUCTION_TIME_BASE;
	}

	public void onDeath(){
		super.onDeath();

		if(state == Tower.State.idle){
			for(Wolf i : Game.wolves){
				V2f d = position.castF().sub(i.position);

				if(d.x * d.x + d.y * d.y < 6.25f){
					i.state = Wolf.State.stunned;
					i.setTimer(5.0f);
				}
			}
		}
	}

}
