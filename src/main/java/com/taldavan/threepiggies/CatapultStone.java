/*
 * Stone a catapult wolf throws at a tower; on contact it takes 10 health from that tower.
 */
package com.taldavan.threepiggies;

public class CatapultStone extends Stone{
    public CatapultStone(float x, float y, Tower t)
    {
        super(x, y, t);
    }

    public void contact()
    {
        target.health -= 10;
    }
}
