package com.taldavan.threepiggies;

/**
 * This describes the action of the stone.
 * Thrown at a tower, it flies along an arc towards the tower;
 * When landing, reduces the health of the target tower.
 * */
public class Stone{
	public enum State{
		normal,
		dead
	}

	public State state;
	public V3f position;
	public V3f positionInit;
	public Tower target;
	public float speed;

	private float _g;
	/** Time limit of the stone.
	 * It will fly until reaching the target.*/
	private float _tTotal;
	/** X portion of the projected speed on X Y plane.*/
	private float _sx;
	/** Y portion of the projected speed on X Y plane.*/
	private float _sy;
	/**
	 * Initial vertical speed, chosen so the arc is at height 1 exactly at _tTotal.
	 */
	private float _a;
	/** The current time of the stone's flight from the starting point. */
	private float _t;

	private float sq(final float x){
		return x * x;
	}

	/** @param x,y the initial position of the stone.
	 * @param t the tower to aim at.*/
	public Stone(float x, float y, Tower t){
		position = new V3f(x, y, 0);
		positionInit = new V3f(x, y, 0);
		state = State.normal;
		target = t;
		speed = 5;
		_g = 5;

		// Start and target must differ; a zero distance divides by zero below.
		float s = (float)Math.sqrt(sq(target.position.x - x) + sq(target.position.y - y));

		_tTotal = s / speed;
		_sx = (target.position.x - x) / s;
		_sy = (target.position.y - y) / s;
		// Example: distance 10, speed 5, g 5 give _tTotal 2 and _a 5.5; z at t = 2 is -10 + 11 =
		// 1.
		_a = (1 + 0.5f * _g * sq(s) / sq(speed)) * speed / s;
		_t = 0;
	}

	/** Hit the target tower.*/
	public void contact(){
		target.health -= 20;
		return;
	}

	public void proceed(float time){
		_t += time;

		// Damage is applied once, on the frame the flight time is exceeded; the stone is then dead
		// and stops moving.
		if(_t > _tTotal){
			state = State.dead;
			contact();
		}
		else{
			position.x = positionInit.x + _sx * _t * speed;
			position.y = positionInit.y + _sy * _t * speed;
			position.z = -0.5f * _g * sq(_t) + _a * _t;
		}

		return;
	}

}
