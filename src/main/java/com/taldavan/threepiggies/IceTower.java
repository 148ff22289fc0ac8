package com.taldavan.threepiggies;

import java.util.ArrayList;

public class IceTower extends Tower{
	private static final float _CONSTRUCTION_TIME_BASE = 5f;
	private static final float _RANGE = 3.5f;
	public IceTower(int gridX, int gridY){
		super(gridX, gridY);
		health = 100;
		constructionTime = _CONSTRUCTION_TIME_BASE;
		_fireCooldown = 1f;
	}
	/**
	 * Fixed id for the ice tower type.
	 */
	public int getId(){
		return 1;
	}
	public float getConstructionTime(){
		return _CONSTRUCTION_TIME_BASE;
	}
	public void find_target(){
        // Collect every living, unfrozen wolf strictly inside range, then pick one at random.
        ArrayList<Wolf> badLuck = new ArrayList<Wolf>();
		// add all possible targets found within range
		for(Wolf wolf : Game.wolves){
			if(wolf.alive()){
				// calculate squared distance to our wolf
				float dx = wolf.position.x - position.x, dy = wolf.position.y - position.y;
				
				// if wolf is within range add it to our list
				if(dx * dx + dy * dy < _RANGE * _RANGE && !wolf.frozen)
					badLuck.add(wolf);
			}
		}
		
		// choose target
		if(!badLuck.isEmpty()){
			// nextDouble() is below 1, so index always falls in [0, size).
			int index = (int)(Game.random.nextDouble() * badLuck.size());
			target = badLuck.get(index);
			// If no wolf qualifies, target and state are left as they were.
			state = Tower.State.aiming;
		}
    }
	
	public void fire(){
        // No bullet is fired without a target.
        if(target != null){
            Game.bullets.addLast(new IceBullet(position.x, position.y, target));
            MainScreen.shootSound.play(0.5f);
        }
    }
}
