package com.taldavan.threepiggies;

/**
 * Class of racks to host towers on.
 * */
public class Rack{

	public enum State{
		normal,
		/** A tower is under construction on the rack.  */
		underConstruction,
		/** The rack has been destroyed. */
		dead
	}

	public static final float CONSTRUCTION_TIME = 2.0f;

	public State state;
	private int _health;
	public V2i position;
	public Tower tower;

	/**Timer to be used to count the seconds left for constructing */
	private float _timer;
	private float _recoverTimer;

	/** @param gridX the X position of this rack on the map.
	 * @param gridY the Y position of this rack on the map.*/
	public Rack(int gridX, int gridY){

		// Racks start at, and recover toward, a maximum of 100 health.
		_health = 100;
		position = new V2i(gridX, gridY);
		tower = null;
		_recoverTimer = 1.0f;
	}
	
	/**
	 * Per-frame update. At zero health the rack dies, takes its tower with it and cancels stones
	 * still flying at that tower so they never land.
	 */
	public void proceed(float time){

		if(_health <= 0){
			state = State.dead;

			if(tower != null){
				tower.onDeath();
				tower.state = Tower.State.dead;

				for(Stone i : Game.stones){
					if(i.target == tower){
						i.state = Stone.State.dead;
					}
				}
			}
		}
		else if(_health < 100){
			_recoverTimer -= time;

			if(_recoverTimer < 0){
				_health++;
				// Adding rather than resetting keeps the overshoot, so recovery stays at one point
				// per second.
				_recoverTimer += 1.0f;
			}
		}

		// Only construction needs timing; once the timer passes zero the rack is usable and the
		// finish sound plays.
		switch(state){
			case underConstruction:
				_timer -= time;
				if(_timer < 0){
					state = State.normal;
					MainScreen.towerFinishSound.play();
				}
		}
		return;
	}

	public int getHealth(){
		return _health;
	}

	public void setHealth(int h){
		_health = h;
		return;
	}

	public void setTimer(final float t){
		_timer = t;
		return;
	}

	public float getTimer(){
		return _timer;
	}
}
