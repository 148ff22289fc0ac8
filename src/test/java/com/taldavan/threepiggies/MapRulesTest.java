/*
 * Checks the board's distance profiles, the level file with its intervals, and how a game is won
 * or lost, mostly by calling Game and Challenge directly without rendering. Tests that need a
 * running level start one with Play.game and then step Game.proceed by hand; the level file test
 * and the interval test build a Challenge from map/c0.txt on their own. The unlocking test runs
 * under runWithLockAfter so the count of open maps and its save file are restored afterwards.
 */
package com.taldavan.threepiggies;

import org.junit.jupiter.api.Test;

import static com.taldavan.threepiggies.Play.*;
import static org.junit.jupiter.api.Assertions.*;

/** The board's distance profiles, the level file and its intervals, and how a game ends. */
class MapRulesTest{

	@Test
	void distanceProfilesCountStepsAndShortestPaths(){
		run(() -> {
			game(0);
			GameMap.Grid[][] g = Game.map.grid;
			// Home (16, 5) is 0; (1, 5) is 15 steps away along row 5; (16, 6) cannot reach home
			// and reads -1.
			assertEquals(0, g[16][5].distance);
			assertEquals(15, g[1][5].distance);
			assertEquals(-1, g[16][6].distance);
			// Two shortest ways lead home from (14, 4): through (15, 4) and through (14, 5).
			assertEquals(2, g[14][4].degen);

			// A rack makes the way round it longer, but not the way that ignores racks.
			Game.insertRack(10, 5);
			// The rack cell itself reads -1; from (9, 5) the way round takes 9 steps against 7
			// straight through, a detour of 2, while the rack profile starts at 0 on the rack.
			assertEquals(-1, g[10][5].distance);
			assertEquals(9, g[9][5].distance);
			assertEquals(7, g[9][5].distanceIgnoreRack);
			assertEquals(0, g[10][5].distanceRack);
			assertEquals(1, g[9][5].distanceRack);

			// Towers seed their profile on highground, which spreads over lowground only.
			assertEquals(-1, g[9][7].distanceTower);
			Game.insertTower(0, 10, 7);
			// The tower's cell reads 0; lowground (9, 7) and (10, 6) read 1, while highground (11,
			// 7), though adjacent, stays -1.
			assertEquals(0, g[10][7].distanceTower);
			assertEquals(1, g[9][7].distanceTower);
			assertEquals(1, g[10][6].distanceTower);
			assertEquals(-1, g[11][7].distanceTower);
		});
	}

	@Test
	void aLevelFileGivesTheBoardTopRowFirstAndItsIntervals(){
		run(() -> {
			Challenge c = new Challenge("map/c0.txt");
			// The file's coordinates differ from the board's: home is (14, 4) here and (16, 5) on
			// the board.
			assertEquals(GameMap.GridType.highground, c.getType(0, 8));
			assertEquals(GameMap.GridType.lowground, c.getType(0, 6));
			assertEquals(GameMap.GridType.home, c.getType(14, 4));
			assertEquals(9, c.intervals.size());
			assertEquals(70f, c.getTimeLength());

			Challenge.Interval buildings = c.intervals.get(0), message = c.intervals.get(1), single = c.intervals.get(4), rate = c.intervals.get(7);
			// The first interval offers only the second building; the later ones pick a message, a
			// single wolf at 10 s in row 4, and a dangerous stretch at a constant rate.
			assertArrayEquals(new boolean[]{false, true, false, false, false}, buildings.availableBuilding);
			assertEquals("introduce_regular_wolf", message.messageKey);
			assertEquals(Challenge.IntervalType.singleWolf, single.type);
			assertEquals(10f, single.showUpTime);
			assertEquals(4, single.showUpYPosition);
			assertEquals(Challenge.IntervalType.constantRate, rate.type);
			assertTrue(rate.dangerous);
			assertEquals(0.3f, rate.rate[0]);
		});
	}

	@Test
	void everyMapLetsTheWolvesHomeFromTheLeftEdgeWithinThreeMinutes(){
		run(() -> {
			for(int c = 0; c < 10; c++){
				Game.init(c);
				// Each row is checked from column 1, the left edge where wolves come in, and must
				// have a way home.
				for(int y = 1; y <= GameMap.SIZE_Y; y++)
					assertTrue(Game.map.grid[1][y].distance > 0, "map " + c + " row " + y);
				assertTrue(Game.challenge.getTimeLength() >= 60 && Game.challenge.getTimeLength() <= 180, "map " + c);
				assertEquals(Challenge.IntervalType.changeAvailableBuilding, Game.challenge.currentInterval.type);
			}
		});
	}

	@Test
	void intervalsAdvanceOneAtATimeAndCarryTheirLeftoverTime(){
		run(() -> {
			Challenge c = new Challenge("map/c0.txt");
			// Building changes and messages pass at once, whatever the time.
			for(int i = 0; i < 4; i++)
				c.proceed(5f);
			assertEquals(Challenge.IntervalType.singleWolf, c.currentInterval.type);
			assertEquals(0f, c.currentIntervalTime);
			// 11.5 s keeps the single-wolf interval; 1 s more passes it with 0.5 s left over, so
			// it lasts 12 s.
			c.proceed(11.5f);
			assertSame(c.intervals.get(4), c.currentInterval);
			c.proceed(1f);
			assertSame(c.intervals.get(5), c.currentInterval);
			assertEquals(0.5f, c.currentIntervalTime, 1e-5f);
			// The next interval takes 8 of the 100.5 s, leaving 92.5 s carried into the one after.
			c.proceed(100f);
			assertSame(c.intervals.get(6), c.currentInterval);
			assertEquals(92.5f, c.currentIntervalTime, 1e-4f);
			// Each call, even with no time, passes one more interval with that leftover; after the
			// last one there is no current interval, and further calls keep it so.
			for(int i = 0; i < 3; i++)
				c.proceed(0f);
			assertNull(c.currentInterval);
			c.proceed(1f);
			assertNull(c.currentInterval);
		});
	}

	@Test
	void theGameIsWonPastItsLengthOnlyWithNoWolfLeft(){
		run(() -> {
			game(0);
			Game.totalTime = Game.challenge.getTimeLength();
			Game.wolves.add(new RegularWolf(2, 5));
			// The level's time is up, but one wolf still on the board keeps the game from being
			// won.
			Game.proceed(0.1f);
			assertFalse(Game.gamewin);
			Game.wolves.clear();
			Game.proceed(0.1f);
			assertTrue(Game.gamewin);
		});
	}

	@Test
	void onlyWinningTheHighestOpenMapUnlocksOneMore(){
		runWithLockAfter(3, () -> {
			// Index 1 is below lockAfter 3, so winning it changes nothing and saves no file.
			game(1);
			Game.gamewin = true;
			Game.proceed(0.1f);
			assertEquals(3, Game.lockAfter);
			assertFalse(com.badlogic.gdx.Gdx.files.local("lock_after.txt").exists());
			// Index 3 equals lockAfter, the highest open map: after two steps lockAfter is 4 and
			// the file holds "4".
			game(3);
			Game.gamewin = true;
			Game.proceed(0.1f);
			Game.proceed(0.1f);
			assertEquals(4, Game.lockAfter);
			assertEquals("4", com.badlogic.gdx.Gdx.files.local("lock_after.txt").readString());
		});
	}

	@Test
	void aWolfAtHomeEndsTheGameAndTimeStops(){
		run(() -> {
			game(0);
			// Two cells from home at a cell a second, 2.5 s of steps is enough; after that, game
			// steps no longer add to the total time.
			Game.wolves.add(new RegularWolf(14, 5));
			for(int i = 0; i < 25; i++)
				Game.proceed(0.1f);
			assertTrue(Game.gameover);
			float time = Game.totalTime;
			Game.proceed(1f);
			assertEquals(time, Game.totalTime);
		});
	}
}
