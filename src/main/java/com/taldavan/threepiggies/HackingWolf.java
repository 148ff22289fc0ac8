/*
 * A wolf with id 4, speed 1 and 150 health that paths ignoring racks and takes 20 health per rack
 * attack.
 */
package com.taldavan.threepiggies;

public class HackingWolf extends Wolf {
	

	@Override
	public int getId() {
		return 4;
	}
	
	public HackingWolf(int x, int y) {
		super(x, y);
		_speed = 1f;
		_health = _healthMax = 150;
	}

	@Override
	public void findPath() {
		super.findPathIgnoreRack();
		
	}

	@Override
	public void attack(Rack rack) {
		rack.setHealth(rack.getHealth() - 20);
		
	}
	
}
