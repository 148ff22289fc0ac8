/*
 * A haystack that, once built, rolls left at two cells per second. It hits each overlapping wolf
 * once, and up to five hits count against its health. It dies when it reaches a blocked cell,
 * passes x 1 or runs out of hits. While under construction, any live wolf overlapping it destroys
 * it.
 */
package com.taldavan.threepiggies;

import java.util.LinkedList;

public class Haystack {

	public enum State {
		underConstruction, normal, dead
	}

	public State state = State.normal;
	public LinkedList<Wolf> victims = new LinkedList<Wolf>();
	public int health;
	public int x0;
	public float x;
	public int y;

	public Haystack(int x, int y) {
		this.x = this.x0 = x;
		this.y = y;
		health = HEALTH_MAX;
	}

	public void proceed(float time) {
		switch (state) {
		case normal:
			x -= 2f * time;
			// (int)(x + 0.5f) picks the nearest column; a non-lowground cell or a rack stops the
			// roll.
			if (Game.map.grid[(int) (x + 0.5f)][y].type != GameMap.GridType.lowground
					|| Game.map.grid[(int) (x + 0.5f)][y].rack != null) {
				state = State.dead;
				break;
			}
			if (x < 1f) {
				state = State.dead;
				break;
			}

			if (health <= 0) {
				state = State.dead;
				break;
			}

			for (Wolf i : Game.wolves) {
				if (!i.alive())
					continue;
				V2f pw = i.position;
				if (sq(x - pw.x) + sq(y - pw.y) < sq(0.5f)) {
					boolean isVictim = false;

					// The victims list keeps one wolf from being hit twice as it stays in range.
					for (Wolf j : victims)
						if (i == j) {
							isVictim = true;
							break;
						}

					if (!isVictim) {
						victims.addLast(i);
						--health;
						// For example, a wolf with health max 150 loses 10 + 75 = 85.
						i.setHealth(i.getHealth() - 10 - i.getHealthMax() / 2);
					}
				}
			}

			break;

		case underConstruction:
			for (Wolf i : Game.wolves) {
				if (!i.alive())
					continue;
				V2f pw = i.position;
				if (sq(x - pw.x) + sq(y - pw.y) < sq(0.5f)) {
					state = State.dead;
					return;
				}
			}

			_timer -= time;
			if (_timer < 0f) {
				state = State.normal;
				MainScreen.towerFinishSound.play();
			}

			break;

		}
	}
	
	private float sq(float x) {
		return x*x;
	}

	public void setTimer(float t) {
		_timer = t;
	}

	public float getTimer() {
		return _timer;
	}

	public static final int HEALTH_MAX = 5;
	private float _timer;

	public static final float CONSTRUCTION_TIME = 1f;
}
