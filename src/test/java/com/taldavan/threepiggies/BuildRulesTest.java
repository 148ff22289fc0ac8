/*
 * Checks which board touches build or remove racks, haystacks and towers, by choosing a touch tool
 * on the game screen and sending a release straight to the game panel at the stage point of a
 * cell. Each test sets up map 1 with Play.game, which leaves the menu showing so that only the
 * test moves the game. release clears Game.construction before every touch; touchUp keeps it, and
 * one test uses that to show a running construction blocking the next.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.Test;

import static com.taldavan.threepiggies.MainScreen.TouchState.*;
import static com.taldavan.threepiggies.Play.*;
import static org.junit.jupiter.api.Assertions.*;

/** What a release on the board builds or removes, on map 1: highground at (10, 7), lowground left of it. */
class BuildRulesTest{

	/** Releases the touch on cell (x, y) with the tool chosen; one construction is allowed at a time, so the last one is finished. */
	private static void release(MainScreen s, MainScreen.TouchState tool, int x, int y, boolean tower){
		// Without clearing the flag, the construction started by the previous release would refuse
		// every later build in the same test.
		Game.construction = false;
		touchUp(s, tool, x, y, tower);
	}

	private static void touchUp(MainScreen s, MainScreen.TouchState tool, int x, int y, boolean tower){
		s.touchState = tool;
		GamePanel panel = panel(s);
		Vector2 p = cell(s, x, y, tower);
		// onTouchUp takes panel coordinates, so the stage point from cell() is shifted by the
		// panel's own position.
		panel.onTouchUp(p.x - panel.getX(), p.y - panel.getY());
	}

	@Test
	void racksAndHaystacksNeedEmptyLowground(){
		run(() -> {
			MainScreen s = game(0);
			// Cell (10, 7) is highground, so no rack is built; (9, 7) to its left is lowground and
			// takes one.
			release(s, buildRack, 10, 7, false);
			assertTrue(Game.racks.isEmpty());
			release(s, buildRack, 9, 7, false);
			Rack rack = Game.map.grid[9][7].rack;
			assertEquals(Rack.State.underConstruction, rack.state);
			// A second rack on the same cell is refused: the list still holds one.
			release(s, buildRack, 9, 7, false);
			assertEquals(1, Game.racks.size());
			// Neither a cell holding a rack nor highground takes a haystack; the free lowground
			// cell (8, 7) does, and the haystack keeps x0 = 8 and y = 7.
			release(s, buildHaystack, 9, 7, false);
			release(s, buildHaystack, 10, 7, false);
			assertTrue(Game.haystacks.isEmpty());
			release(s, buildHaystack, 8, 7, false);
			assertEquals(8, Game.haystacks.getFirst().x0);
			assertEquals(7, Game.haystacks.getFirst().y);
		});
	}

	@Test
	void towersNeedEmptyHighgroundOrARackWithoutTower(){
		run(() -> {
			MainScreen s = game(0);
			// The tower flag lifts the touch point 0.4 of a cell, as towers are drawn; lowground
			// (9, 7) without a rack refuses the tower.
			release(s, buildArrowTower, 9, 7, true);
			assertTrue(Game.towers.isEmpty());
			release(s, buildArrowTower, 10, 7, true);
			assertInstanceOf(ArrowTower.class, Game.map.grid[10][7].tower);
			assertEquals(Tower.State.underConstruction, Game.towers.getFirst().state);
			// The highground cell is now taken, so the ice tower is refused and the count stays at
			// one.
			release(s, buildIceTower, 10, 7, true);
			assertEquals(1, Game.towers.size());
			Game.insertRack(9, 7);
			// A rack without a tower takes one; once it has the ice tower, the skunk tower is
			// refused there and goes to free highground (11, 7) instead, for three towers.
			release(s, buildIceTower, 9, 7, true);
			assertInstanceOf(IceTower.class, Game.map.grid[9][7].rack.tower);
			release(s, buildSkunkTower, 9, 7, true);
			release(s, buildSkunkTower, 11, 7, true);
			assertInstanceOf(SkunkTower.class, Game.map.grid[11][7].tower);
			assertEquals(3, Game.towers.size());
		});
	}

	@Test
	void nothingIsBuiltDuringAConstructionOrWhilePaused(){
		run(() -> {
			MainScreen s = game(0);
			// The inserted haystack leaves a construction running, and touchUp does not clear it,
			// so the rack is refused.
			Game.insertHaystack(2, 5);
			touchUp(s, buildRack, 9, 7, false);
			assertTrue(Game.racks.isEmpty());
			// While paused, even a cleared construction flag does not allow a build.
			s.paused = true;
			release(s, buildRack, 9, 7, false);
			assertTrue(Game.racks.isEmpty());
		});
	}

	@Test
	void removeTakesATowerBeforeItsRackAndStopsStonesAimedAtIt(){
		run(() -> {
			MainScreen s = game(0);
			Game.insertRack(9, 7);
			Game.insertTower(0, 9, 7);
			Tower tower = Game.towers.getFirst();
			// The stone is aimed at the tower, so removing the tower must also end the stone in
			// flight.
			Stone stone = new RegularStone(5, 5, tower);
			Game.stones.add(stone);
			release(s, removeBuilding, 9, 7, true);
			assertEquals(Tower.State.dead, tower.state);
			assertEquals(Stone.State.dead, stone.state);
			// The first removal takes only the tower; the rack under it keeps its full health of
			// 100.
			assertEquals(100, Game.map.grid[9][7].rack.getHealth());
			// One game step is needed between the two removals: right after the first, the rack
			// still counts as carrying the dead tower.
			Game.proceed(0.01f);
			release(s, removeBuilding, 9, 7, true);
			assertEquals(0, Game.map.grid[9][7].rack.getHealth());
			// Touching empty ground removes nothing.
			Game.insertTower(1, 10, 7);
			// (10, 5) is empty lowground, so removal there leaves the tower two cells up
			// untouched.
			release(s, removeBuilding, 10, 5, false);
			assertEquals(Tower.State.underConstruction, Game.map.grid[10][7].tower.state);
		});
	}

	@Test
	void touchesOffTheBoardTakeTheNearestEdgeCell(){
		run(() -> {
			MainScreen s = game(0);
			s.touchState = buildRack;
			// cell(s, 2, 5) lies half a cell into the panel, at the first drawn column; x = -500
			// is far left of the panel, yet the rack still lands on (2, 5).
			Vector2 p = cell(s, 2, 5, false);
			panel(s).onTouchUp(-500f, p.y - panel(s).getY());
			assertNotNull(Game.map.grid[2][5].rack);
		});
	}
}
