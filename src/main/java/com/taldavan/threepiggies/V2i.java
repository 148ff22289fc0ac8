package com.taldavan.threepiggies;

/**
 * A simple class for storing a pair of integer values.
 *
 * The operations such as add() create a new instance.
 */

public class V2i{
	public int x;
	public int y;

	public V2i(){
	}
	public V2i(final int a, final int b){
		x = a;
		y = b;
	}

	public V2i add(V2i a){
		return new V2i(x + a.x, y + a.y);
	}
	public V2i sub(V2i a){
		return new V2i(x - a.x, y - a.y);
	}
	/**
	 * Exact for grid coordinates up to 2^24.
	 */
	public V2f castF(){
		return new V2f(x, y);
	}

	/**
	 * Compares components; equals is not overridden, so grid positions must be compared with this.
	 */
	public boolean eqls(V2i v){
		return (x == v.x && y == v.y);
	}
}
