/*
 * Checks the fight rules on map 1 by building wolves, towers, bullets, stones, haystacks and racks
 * directly and calling their proceed methods with chosen time steps, so each figure can be traced
 * by hand. Most tests start from Play.game(0), which leaves the menu showing so that the game does
 * not move on its own; pieces are added to Game's lists only when the rule under test reads them
 * from there. held keeps a wolf still by stunning it with a long timer, so that a shot or a
 * haystack meets it at a known place.
 */
package com.taldavan.threepiggies;

import org.junit.jupiter.api.Test;

import static com.taldavan.threepiggies.Play.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Wolves, towers, projectiles, haystacks and racks on map 1: lowground rows 3 to 7 lead to home at
 * (16, 5), highground above and below, e.g. (10, 7).
 */
class FightRulesTest{

	/**
	 * A stun of 100 s outlasts every test, so the wolf stays on its cell while projectiles or
	 * haystacks are timed against it.
	 */
	private static Wolf held(Wolf w){
		w.state = Wolf.State.stunned;
		w.setTimer(100f);
		return w;
	}

	@Test
	void wolvesWalkAShortestPathHome(){
		run(() -> {
			game(0);
			Wolf w = new RegularWolf(1, 9);
			V2i previous = null;
			for(V2i v : w._path){
				if(previous != null){
					// Each step moves to a side neighbour and lowers the distance profile by
					// exactly one, which makes the whole path a shortest one.
					assertEquals(1, Math.abs(v.x - previous.x) + Math.abs(v.y - previous.y));
					assertEquals(Game.map.gridAt(previous).distance - 1, Game.map.gridAt(v).distance);
				}
				previous = v;
			}
			assertTrue(previous.eqls(Game.map.home));
			// A regular wolf walks one cell a second: from (1, 9), half a second takes it to y =
			// 8.5 with x unchanged.
			w.proceed(0.5f);
			assertEquals(1f, w.position.x);
			assertEquals(8.5f, w.position.y, 1e-4f);
		});
	}

	@Test
	void wolvesGoRoundARackOrAttackItWhenNoWayIsLeft(){
		run(() -> {
			game(0);
			Wolf w = new RegularWolf(1, 5);
			Game.wolves.add(w);
			Game.insertRack(8, 5);
			// The rack is in the lowground corridor, so a regular wolf's path bends round it.
			for(V2i v : w._path)
				assertFalse(v.eqls(new V2i(8, 5)));
			// Hacking wolves take the short way through racks all the same.
			boolean through = false;
			for(V2i v : new HackingWolf(1, 5)._path)
				through |= v.eqls(new V2i(8, 5));
			assertTrue(through);

			// With a rack at (15, 5) next to home, the two wolves at (14, 5) reach it within 0.6 s
			// and attack in the next 0.1 s; together they take 30 off the rack's 100.
			Game.insertRack(15, 5);
			Rack rack = Game.map.grid[15][5].rack;
			Wolf regular = new RegularWolf(14, 5), hacking = new HackingWolf(14, 5);
			for(Wolf attacker : new Wolf[]{regular, hacking}){
				attacker.proceed(0.6f);
				attacker.proceed(0.1f);
				assertEquals(Wolf.State.attack, attacker.state);
			}
			assertEquals(70, rack.getHealth());
		});
	}

	@Test
	void wolvesStepAsideFromARollingHaystack(){
		run(() -> {
			game(0);
			Game.haystacks.add(new Haystack(12, 5));
			Wolf w = new RegularWolf(9, 5);
			Game.wolves.add(w);
			// A haystack at (12, 5) marks a rolling zone to its left that covers (8, 5) but stops
			// before (7, 5); the wolf at (9, 5) is inside it, dodges, and leaves row 5.
			Game.proceed(0.05f);
			assertTrue(Game.map.grid[8][5].cartZone);
			assertFalse(Game.map.grid[7][5].cartZone);
			assertEquals(Wolf.State.dodge, w.state);
			assertNotEquals(5, w._path.getLast().y);
		});
	}

	@Test
	void towersAimAtWolvesStrictlyInRangeAndTurnTheShorterWay(){
		run(() -> {
			game(0);
			ArrowTower arrow = new ArrowTower(10, 7);
			IceTower ice = new IceTower(10, 7);
			arrow.state = ice.state = Tower.State.idle;
			Wolf w = new RegularWolf(10, 5);
			Game.wolves.add(w);
			// The tower stands at (10, 7): a wolf at y = 3.5 is exactly 3.5 away and is not taken,
			// at 3.6 it is 3.4 away and becomes the target.
			w.position = new V2f(10, 3.5f);
			arrow.find_target();
			assertEquals(Tower.State.idle, arrow.state);
			w.position = new V2f(10, 3.6f);
			arrow.find_target();
			assertEquals(Tower.State.aiming, arrow.state);
			assertSame(w, arrow.target);
			// An ice tower passes over a wolf that is already frozen.
			w.frozen = true;
			ice.find_target();
			assertEquals(Tower.State.idle, ice.state);

			// Straight below: the bow turns a quarter round, within the 5 radians a second it may.
			assertTrue(arrow.rotate(1f));
			assertEquals((float)-Math.PI / 2, arrow.bowAngle, 1e-5f);
			w.position = new V2f(12, 7);
			// The wolf at (12, 7) lies to the right, a quarter turn away, but 0.1 s allows only
			// 0.5 rad, so the bow stops at -pi/2 + 0.5 and rotate returns false.
			assertFalse(arrow.rotate(0.1f));
			assertEquals((float)-Math.PI / 2 + 0.5f, arrow.bowAngle, 1e-5f);
			w.position = new V2f(11, 7.1f);
			// The wolf at (11, 7.1) is at about 0.1 rad, the same as 6.38 rad; from 6.2 the
			// shorter way is upwards, so 0.01 s moves the bow by 0.05 to 6.25 rather than down
			// toward 0.1.
			arrow.bowAngle = 6.2f;
			assertFalse(arrow.rotate(0.01f));
			assertEquals(6.25f, arrow.bowAngle, 1e-5f);
		});
	}

	@Test
	void aTowerShootsOnceAlignedThenRests(){
		run(() -> {
			game(0);
			Game.wolves.add(held(new RegularWolf(10, 5)));
			ArrowTower t = new ArrowTower(10, 7);
			t.state = Tower.State.idle;
			// Up to 1 s of steps: the tower turns, fires one arrow and rests; a rest timer of 0.5
			// s has then ended after another 0.6 s.
			for(int i = 0; i < 10 && t.state != Tower.State.rest; i++)
				t.proceed(0.1f);
			assertEquals(1, Game.bullets.size());
			assertInstanceOf(RegularBullet.class, Game.bullets.getFirst());
			assertEquals(0.5f, t.getTimer());
			t.proceed(0.6f);
			assertEquals(Tower.State.idle, t.state);
		});
	}

	@Test
	void bulletsHitOnArrivalAndIceSlowsAWolf(){
		run(() -> {
			game(0);
			Wolf w = held(new RegularWolf(10, 5));
			RegularBullet arrow = new RegularBullet(10, 7, w);
			// The arrow flies 2 cells at 4 cells a second: after 0.4 s it has not arrived, at 0.5
			// s it hits and takes 10 health.
			arrow.proceed(0.4f);
			assertEquals(100, w.getHealth());
			arrow.proceed(0.1f);
			assertEquals(Bullet.State.dead, arrow.state);
			assertEquals(90, w.getHealth());
			new IceBullet(10, 6, w).proceed(1f);
			assertTrue(w.frozen);
			// The held wolf is set moving again; frozen, it covers 0.5 of a cell in 1 s, half its
			// usual speed, and by 5.5 s after the hit the freeze has worn off.
			w.state = Wolf.State.move;
			w.proceed(1f);
			assertEquals(10.5f, w.position.x, 1e-4f);
			w.proceed(4.5f);
			assertFalse(w.frozen);
		});
	}

	@Test
	void stonesArcOntoTheirTower(){
		run(() -> {
			game(0);
			Tower t = new ArrowTower(10, 7);
			Stone stone = new RegularStone(10, 5, t);
			// The stone travels 2 cells in 0.4 s: after 0.2 s it is halfway, at y = 6 and at a
			// height of 0.6.
			stone.proceed(0.2f);
			assertEquals(6f, stone.position.y, 1e-4f);
			assertEquals(0.6f, stone.position.z, 1e-4f);
			// By 0.45 s it has landed, taking 20 off the tower; a catapult stone takes 10 more.
			stone.proceed(0.25f);
			assertEquals(Stone.State.dead, stone.state);
			assertEquals(80, t.health);
			new CatapultStone(10, 5, t).proceed(1f);
			assertEquals(70, t.health);
		});
	}

	@Test
	void aDeadWolfDropsTheShotsAndAimsAtItThenIsForgotten(){
		run(() -> {
			game(0);
			Wolf w = new RegularWolf(10, 5);
			Game.wolves.add(w);
			ArrowTower t = new ArrowTower(10, 7);
			t.state = Tower.State.aiming;
			t.target = w;
			Game.towers.add(t);
			Bullet b = new RegularBullet(10, 7, w);
			Game.bullets.add(b);
			// Zero health is noticed on the wolf's next step: it dies, the arrow aimed at it ends
			// and the aiming tower returns to idle.
			w.setHealth(0);
			w.proceed(0.1f);
			assertEquals(Wolf.State.dead, w.state);
			assertEquals(Bullet.State.dead, b.state);
			assertEquals(Tower.State.idle, t.state);
			// After another 1.1 s the dead wolf is done, and the next game step drops it from the
			// list.
			w.proceed(1.1f);
			Game.proceed(0.01f);
			assertFalse(Game.wolves.contains(w));
		});
	}

	@Test
	void haystacksRollLeftHitEachWolfOnceAndStopAtARack(){
		run(() -> {
			game(0);
			Wolf w = held(new RegularWolf(11, 5));
			Game.wolves.add(w);
			Haystack h = new Haystack(12, 5);
			// The haystack rolls left at 2 cells a second, from 12 to 11.4 in 0.3 s, and meets the
			// wolf at 11, taking 60 of its health.
			h.proceed(0.3f);
			assertEquals(11.4f, h.x, 1e-4f);
			assertEquals(40, w.getHealth());
			// The wolf stays in contact for the next step but is not hit again; the haystack's own
			// health reads 4 after the one hit.
			h.proceed(0.05f);
			assertEquals(40, w.getHealth());
			assertEquals(4, h.health);
			// A rack at (8, 5) stops the roll within 2 s: the haystack dies before reaching x =
			// 7.5.
			Game.insertRack(8, 5);
			for(int i = 0; i < 20 && h.state != Haystack.State.dead; i++)
				h.proceed(0.1f);
			assertEquals(Haystack.State.dead, h.state);
			assertTrue(h.x > 7.5f);

			// A haystack still under construction does not roll: with its timer still running, one
			// step ends it at once.
			Haystack building = new Haystack(11, 5);
			building.state = Haystack.State.underConstruction;
			building.setTimer(1f);
			building.proceed(0.1f);
			assertEquals(Haystack.State.dead, building.state);
		});
	}

	@Test
	void racksAndTowersRecoverAndFallWithWhatStandsOnThem(){
		run(() -> {
			game(0);
			Game.insertRack(9, 7);
			Game.insertTower(2, 9, 7);
			Rack rack = Game.racks.getFirst();
			Tower skunk = rack.tower;
			skunk.state = Tower.State.idle;
			// Both recover one health point in 1.05 s: 50 becomes 51.
			rack.setHealth(50);
			rack.proceed(1.05f);
			assertEquals(51, rack.getHealth());
			skunk.health = 50;
			skunk.proceed(1.05f);
			assertEquals(51, skunk.health);

			Wolf near = new RegularWolf(9, 6), far = new RegularWolf(9, 3);
			Game.wolves.add(near);
			Game.wolves.add(far);
			Stone stone = new RegularStone(5, 5, skunk);
			Game.stones.add(stone);
			// When the rack falls, the skunk tower on it and the stone aimed at that tower end
			// too; the wolf one cell away is stunned, the one four cells away walks on.
			rack.setHealth(0);
			rack.proceed(0.1f);
			assertEquals(Tower.State.dead, skunk.state);
			assertEquals(Stone.State.dead, stone.state);
			assertEquals(Wolf.State.stunned, near.state);
			assertEquals(Wolf.State.move, far.state);
			// One game step clears the rack's cell and empties the tower list.
			Game.proceed(0.01f);
			assertNull(Game.map.grid[9][7].rack);
			assertTrue(Game.towers.isEmpty());

			Game.insertTower(0, 10, 7);
			Game.towers.getFirst().health = 0;
			// A tower brought to zero health needs two game steps before its cell is cleared.
			Game.proceed(0.01f);
			Game.proceed(0.01f);
			assertNull(Game.map.grid[10][7].tower);
		});
	}

	@Test
	void eachWolfKindMovesAsItsClassSays(){
		run(() -> {
			game(0);
			BabyWolf baby = new BabyWolf(2, 5);
			// A baby wolf walks 3 cells a second: 0.9 of a cell in 0.3 s, from 2 to 2.9.
			baby.proceed(0.3f);
			assertEquals(2.9f, baby.position.x, 1e-4f);

			// Throwing wolves make for the nearest tower and stone it from within 2.5.
			Game.insertTower(0, 10, 7);
			Tower tower = Game.towers.getFirst();
			// The thrower's path ends on a lowground cell one step from the tower's highground
			// cell (10, 7).
			assertEquals(1, Game.map.gridAt(new ThrowingWolf(1, 5)._path.getLast()).distanceTower);
			// From (9, 6) the tower is about 1.41 away, within 2.5, so the first step already
			// throws a regular stone.
			ThrowingWolf thrower = new ThrowingWolf(9, 6);
			thrower.proceed(0.1f);
			assertEquals(Wolf.State.fire, thrower.state);
			assertInstanceOf(RegularStone.class, Game.stones.getLast());

			// A suicidal wolf's death hurts racks and towers the more, the nearer.
			Game.insertRack(9, 5);
			Game.insertTower(0, 12, 7);
			// Distance sets the blast: the rack at (9, 5), 1 away, loses 60; the tower at (10, 7),
			// about 1.41 away, loses 43; the tower at (12, 7), about 3.16 away, loses nothing.
			SuicidalWolf suicidal = new SuicidalWolf(9, 6);
			suicidal.setHealth(0);
			suicidal.proceed(0.1f);
			assertEquals(40, Game.map.grid[9][5].rack.getHealth());
			assertEquals(57, tower.health);
			assertEquals(100, Game.map.grid[12][7].tower.health);

			// Catapult wolves stone towers within 8.5, once past the left column.
			int stones = Game.stones.size();
			// At (1, 5) the catapult wolf throws nothing in 0.5 s; at (3, 5) the tower at (10, 7)
			// is about 7.28 away, within 8.5, so it fires a catapult stone at once.
			CatapultWolf entering = new CatapultWolf(1, 5);
			entering.proceed(0.5f);
			assertEquals(stones, Game.stones.size());
			CatapultWolf catapult = new CatapultWolf(3, 5);
			catapult.proceed(0.1f);
			assertEquals(Wolf.State.fire, catapult.state);
			assertInstanceOf(CatapultStone.class, Game.stones.getLast());
		});
	}
}
