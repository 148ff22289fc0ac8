/*
 * Bullet at speed 5; on contact its target loses 10 health.
 */
package com.taldavan.threepiggies;

public class RegularBullet extends Bullet{

	public RegularBullet(float x, float y, Wolf w){
		super(x, y, w);
		speed = 5.0f;
	}

	public void contact(){
		target.setHealth(target.getHealth() - 10);
		return;
	}
}
