/*
 * Fast, fragile wolf (speed 2, 20 health) whose death damages each rack and tower closer than 2.5
 * cells, then plays an explosion sound.
 */
package com.taldavan.threepiggies;

public class SuicidalWolf extends Wolf{
	
	public int getId(){
		return 3;
	}
	
	public SuicidalWolf(int gridX, int gridY){
		super(gridX, gridY);

		_speed = 2.0f;
		_health = 20;
		_healthMax = 20;
	}

	public void onDeath(){
		for(Rack i : Game.racks){
			V2f d = position.sub(i.position.castF());

			if(d.x * d.x + d.y * d.y < 6.25f){
				// Damage is 100 * (1 - d / 2.5), truncated, so a target at distance 1.25 loses 50.
				i.setHealth(i.getHealth() - (int)(100 * (1 - Math.sqrt((d.x * d.x + d.y * d.y) / 6.25f))));
			}
		}

		for(Tower i : Game.towers){
			V2f d = position.sub(i.position.castF());

			if(d.x * d.x + d.y * d.y < 6.25f){
				i.health -= (int)(100 * (1 - Math.sqrt((d.x * d.x + d.y * d.y) / 6.25f)));
			}
		}
		
		MainScreen.explodeSound.play();
	}
}
