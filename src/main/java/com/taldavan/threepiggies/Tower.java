package com.taldavan.threepiggies;

/** This describes the action of the tower. */
public abstract class Tower{

	public enum State{
		/** Looking for a target. */
		idle,
		/** Turning the bow towards the target before shooting. */
		aiming,
		/** Waiting for the fire cooldown. */
		rest,
		/** Under construction. */
		underConstruction,
		/** The tower has been destroyed. */
		dead
	}

	private static final float _RECOVER_COOLDOWN = 1.0f;

	public float constructionTime;
	public State state;
	public float bowAngle;
	public Wolf target;
	public V2i position;
	public int health;

	protected float _fireCooldown;
	/** Timer to be used to count the seconds left for reloading or constructing */
	protected float _timer;
	protected float _recoverTimer;

	
	public abstract int getId();
	/** @param gridX the X position of this tower on the map.
	 * @param gridY the Y position of this tower on the map. */
	public Tower(int gridX, int gridY){

		position = new V2i(gridX, gridY);
		bowAngle = (float)Math.PI;
		_recoverTimer = _RECOVER_COOLDOWN;
	}
	
	/**
	 * Final, so every tower shares death, recovery and state handling; subclasses change only
	 * find_target, fire and onDeath.
	 */
	public final void proceed(final float time){
		if(health <= 0){
			// Called before the state becomes dead, so onDeath still sees the last live state.
			// Stones still aimed at this tower are cancelled.
			onDeath();
			state = State.dead;
			for(Stone i : Game.stones){
				if(i.target == this){
					i.state = Stone.State.dead;
				}
			}
		}
		else if(health < 100){
			// Regains one point per second below 100; resetting the timer discards the overshoot.
			_recoverTimer -= time;

			if(_recoverTimer < 0){
				health++;
				_recoverTimer = _RECOVER_COOLDOWN;
			}
		}

		// Aiming fires only once rotate reports alignment, then rests for _fireCooldown before
		// looking for a new target.
		switch(state){
			case aiming:
				if(rotate(time)){
					fire();
					state = State.rest;
					_timer = _fireCooldown;
				}
				break;

			case rest:
				_timer -= time;
				if(_timer < 0){
					state = State.idle;}
				break;

			case idle:
				find_target();
				break;

			case underConstruction:
				_timer -= time;

				if(_timer < 0){
					state = State.idle;
					MainScreen.towerFinishSound.play();
				}
		}

		return;
	}

	public abstract float getConstructionTime();
	
	public void find_target(){
	}

	/** aim at the target */
	public final boolean rotate(final float time){
		
		// Turns the bow at most 5 radians per second and returns true once it points at the
		// target.
		boolean aiming = true;

		final V2f dpos = new V2f();
		float targetAngle;

		dpos.x = target.position.x - position.x;
		dpos.y = target.position.y - position.y;

		if(Math.abs(dpos.x) < 0.01f){
			targetAngle = (float)Math.PI / 2 * Math.signum(dpos.y);}
		else{
			// atan covers only -π/2..π/2; adding π for targets on the left gives the full circle.
			targetAngle = (float)Math.atan(dpos.y / dpos.x);}
		if(dpos.x <= -0.01f){
			targetAngle += (float)Math.PI;}

		// Subtracting the nearest multiple of 2π keeps dangle within -π..π, so the bow turns the
		// shorter way: target 0.1 and bow 6.2 give 0.18, not -6.1.
		float dangle = targetAngle - bowAngle - (float)(2.0f * Math.PI * Math.round((targetAngle - bowAngle) / 2.0f / Math.PI));
		if(Math.abs(dangle) < time * 5){
			bowAngle = targetAngle;}
		else{
			bowAngle += time * 5 * (dangle > 0 ? 1 : -1);
			aiming = false;
		}

		return aiming;
	}
	
	public void fire(){
	}
	
	public void onDeath(){
		MainScreen.collapseSound.play();
	}

	public float getTimer(){
		return _timer;
	}

	public void setTimer(final float t){
		_timer = t;
		return;
	}
}
