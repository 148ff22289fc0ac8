package com.taldavan.threepiggies;

/**
 * A simple class for storing a pair of float values.
 *
 * The operations such as add() create a new instance.
 */

public class V2f{
	public float x;
	public float y;

	/**
	 * Leaves both components at 0.
	 */
	public V2f(){
	}
	public V2f(final float a, final float b){
		x = a;
		y = b;
	}

	/**
	 * Returns a new vector; neither operand changes.
	 */
	public V2f add(final V2f a){
		return new V2f(x + a.x, y + a.y);
	}
	public V2f sub(final V2f a){
		return new V2f(x - a.x, y - a.y);
	}
	public V2f multiply(final float a){
		return new V2f(x * a, y * a);
	}
}
