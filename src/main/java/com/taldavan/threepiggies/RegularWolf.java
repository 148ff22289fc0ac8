/*
 * Wolf with 100 current and maximum health, reporting id 0.
 */
package com.taldavan.threepiggies;

/** @see com.taldavan.threepiggies.Wolf*/

public class RegularWolf extends Wolf{

    public RegularWolf(int gridX, int gridY){
		super(gridX, gridY);

		_health = 100;
		_healthMax = 100;
	}

	@Override
    public int getId(){
		return 0;
	}

}
