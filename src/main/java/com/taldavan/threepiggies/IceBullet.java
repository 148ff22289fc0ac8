/*
 * Bullet that freezes its target wolf for five seconds on contact.
 */
package com.taldavan.threepiggies;

public class IceBullet extends Bullet{
	public IceBullet(float x, float y, Wolf target){
		super(x, y, target);
		speed = 5f;
	}
	public void contact(){
		target.frozen = true;
		target.frozenTimer = 5f;
	}
}
