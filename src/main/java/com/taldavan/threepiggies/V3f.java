package com.taldavan.threepiggies;

/**
 * A simple class for storing a triplet of float values.
 *
 * The operations such as add() create a new instance.
 */

public class V3f{
	public float x;
	public float y;
	public float z;

	/**
	 * Leaves all components at 0.
	 */
	public V3f(){
	}
	public V3f(final float a, final float b, final float c){
		x = a;
		y = b;
		z = c;
	}

	/**
	 * Each operation allocates a new vector, so a position passed in is never changed through it.
	 */
	public V3f add(final V3f a){
		return new V3f(x + a.x, y + a.y, z + a.z);
	}
	public V3f sub(final V3f a){
		return new V3f(x - a.x, y - a.y, z - a.z);
	}
	public V3f multiply(final float a){
		return new V3f(x * a, y * a, z * a);
	}
}
