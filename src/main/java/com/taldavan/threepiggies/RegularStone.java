package com.taldavan.threepiggies;

/**
 * @see com.taldavan.threepiggies.Stone
 * A regular straight forward stone.
 * Just hit the tower and do nothing else.
 * */
public class RegularStone extends Stone{

	/** Describes actions of the stone.
	 * @see com.taldavan.threepiggies.Stone
	 * @param x,y the initial position of the stone.
	 * @param t the tower to aim at. */
	public RegularStone(float x, float y, Tower t){
		// Adds nothing to Stone: same arc, speed 5 and 20 damage on landing.
		super(x, y, t);
	}

}
