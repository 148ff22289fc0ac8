/*
 * Keeps a padded grid of cells and fills four distance fields by layered breadth-first search.
 * These are steps to home with racks as walls, steps to home ignoring racks, steps to the nearest
 * tower, and steps to the nearest rack. Each distance has a matching degen field counting the
 * shortest paths that reach the cell. syncChallenge loads the cell types and builds all four
 * fields; Game rebuilds the others as structures change.
 */
package com.taldavan.threepiggies;

import java.util.LinkedList;

public class GameMap {

	public GameMap() {
		// The challenge area is SIZE_X by SIZE_Y. Around it is a ring of rock plus one extra
		// lowground column at index 1, so neighbour lookups from any lowground cell stay inside
		// the array.
		grid = new Grid[SIZE_X + 3][SIZE_Y + 2];
		for (int i = 0; i < SIZE_X + 3; ++i)
			for (int j = 0; j < SIZE_Y + 2; ++j) {
				grid[i][j] = new Grid();
				grid[i][j].type = GridType.lowground;
			}
		
		for(int i = 0; i < SIZE_X + 3; ++i){
			grid[i][0].type = GridType.rock;
			grid[i][SIZE_Y + 1].type = GridType.rock;
		}
		for(int i = 0; i < SIZE_Y + 2; ++i){
			grid[0][i].type = GridType.rock;
			grid[SIZE_X + 2][i].type = GridType.rock;
		}
	}

	public Grid gridAt(V2i p) {
		return grid[p.x][p.y];
	}

	public void syncChallenge(Challenge c) {
		for (int i = 0; i < SIZE_X; ++i)
			for (int j = 0; j < SIZE_Y; ++j) {
				// Challenge cell (i, j) lands at (i + 2, j + 1). If several cells are home, the
				// last one scanned, column by column, becomes home.
				grid[i + 2][j + 1].type = c.getType(i, j);
				if (grid[i + 2][j + 1].type == GridType.home) {
					home.x = i + 2;
					home.y = j + 1;
				}

			}
		createDistanceProfile();
		createDistanceIgnoreRackProfile();
		createDistanceTowerProfile();
		createDistanceRackProfile();
	}

	public void createDistanceProfile() {
		for (int i = 0; i < SIZE_X + 3; ++i)
			for (int j = 0; j < SIZE_Y + 2; ++j) {
				// -1 means the search has not reached the cell; cells still at -1 afterwards are
				// unreachable.
				grid[i][j].distance = -1;
				grid[i][j].degen = 0;
			}

		int x0 = home.x;
		int y0 = home.y;

		int currentDist = 0;
		grid[x0][y0].distance = currentDist;
		grid[x0][y0].degen = 1;
		LinkedList<V2i> currentLayer = new LinkedList<V2i>();
		LinkedList<V2i> nextLayer = new LinkedList<V2i>();

		currentLayer.addLast(new V2i(x0, y0));
		while (!currentLayer.isEmpty()) {
			// Only lowground cells enter the search, so home, highground and the rock border are
			// never walked into.
			for (V2i i : currentLayer)
				for (V2i n : NEIGHBORS)
					if (gridAt(i.add(n)).type == GridType.lowground
							&& gridAt(i.add(n)).rack == null
							&& gridAt(i.add(n)).distance == -1) {
						nextLayer.addLast(i.add(n));
						gridAt(i.add(n)).distance = currentDist + 1;

						// Every cell of the current layer already has its final distance, so
						// summing degen over neighbours one step closer counts shortest paths. For
						// example, with home at (5,5) and open cells around it, (6,6) gets 1 from
						// (6,5) and 1 from (5,6), giving degen 2.
						for (V2i m : NEIGHBORS)
							if (gridAt(i.add(n).add(m)).distance == currentDist)
								gridAt(i.add(n)).degen += gridAt(i.add(n).add(m)).degen;

					}

			currentLayer = nextLayer;
			nextLayer = new LinkedList<V2i>();
			++currentDist;
		}

	}

	/**
	 * The same search as createDistanceProfile, but racks do not block. Only syncChallenge builds
	 * it; Game does not rebuild it when racks change.
	 */
	public void createDistanceIgnoreRackProfile() {
		for (int i = 0; i < SIZE_X + 3; ++i)
			for (int j = 0; j < SIZE_Y + 2; ++j) {
				grid[i][j].distanceIgnoreRack = -1;
				grid[i][j].degenIgnoreRack = 0;
			}

		int x0 = home.x;
		int y0 = home.y;

		int currentDist = 0;
		grid[x0][y0].distanceIgnoreRack = currentDist;
		grid[x0][y0].degenIgnoreRack = 1;
		LinkedList<V2i> currentLayer = new LinkedList<V2i>();
		LinkedList<V2i> nextLayer = new LinkedList<V2i>();

		currentLayer.addLast(new V2i(x0, y0));
		while (!currentLayer.isEmpty()) {
			for (V2i i : currentLayer)
				for (V2i n : NEIGHBORS)
					if (gridAt(i.add(n)).type == GridType.lowground
							&& gridAt(i.add(n)).distanceIgnoreRack == -1) {
						nextLayer.addLast(i.add(n));
						gridAt(i.add(n)).distanceIgnoreRack = currentDist + 1;

						for (V2i m : NEIGHBORS)
							if (gridAt(i.add(n).add(m)).distanceIgnoreRack == currentDist)
								gridAt(i.add(n)).degenIgnoreRack += gridAt(i.add(n).add(m)).degenIgnoreRack;

					}

			currentLayer = nextLayer;
			nextLayer = new LinkedList<V2i>();
			++currentDist;
		}

	}

	public void createDistanceTowerProfile() {
		for (int i = 0; i < SIZE_X + 3; ++i)
			for (int j = 0; j < SIZE_Y + 2; ++j) {
				grid[i][j].distanceTower = -1;
				grid[i][j].degenTower = 0;
			}

		// With no towers every cell stays at -1 with degenTower 0.
		if (Game.towers.isEmpty())
			return;

		LinkedList<V2i> currentLayer = new LinkedList<V2i>();
		LinkedList<V2i> nextLayer = new LinkedList<V2i>();

		int currentDist = 0;
		// Every tower starts at distance 0, so each cell gets the distance to its nearest tower. A
		// highground tower's cell is a source even though the search walks only lowground.
		for (Tower i : Game.towers) {
			gridAt(i.position).distanceTower = currentDist;
			gridAt(i.position).degenTower = 1;
			currentLayer.addLast(i.position);
		}

		while (!currentLayer.isEmpty()) {
			for (V2i i : currentLayer)
				for (V2i n : NEIGHBORS)
					if (gridAt(i.add(n)).type == GridType.lowground
							&& gridAt(i.add(n)).rack == null
							&& gridAt(i.add(n)).distanceTower == -1) {
						nextLayer.addLast(i.add(n));
						gridAt(i.add(n)).distanceTower = currentDist + 1;

						for (V2i m : NEIGHBORS)
							if (gridAt(i.add(n).add(m)).distanceTower == currentDist)
								gridAt(i.add(n)).degenTower += gridAt(i.add(n).add(m)).degenTower;

					}

			currentLayer = nextLayer;
			nextLayer = new LinkedList<V2i>();
			++currentDist;
		}

	}

	public void createDistanceRackProfile() {
		for (int i = 0; i < SIZE_X + 3; ++i) 
			for (int j = 0; j < SIZE_Y + 2; ++j) {
				grid[i][j].distanceRack = -1;
				grid[i][j].degenRack = 0;
			}

		if (Game.racks.isEmpty())
			return;

		LinkedList<V2i> currentLayer = new LinkedList<V2i>();
		LinkedList<V2i> nextLayer = new LinkedList<V2i>();

		int currentDist = 0;
		// Racks are sources here and do not block, unlike in the tower and walking profiles.
		for (Rack i : Game.racks) {
			gridAt(i.position).distanceRack = currentDist;
			gridAt(i.position).degenRack = 1;
			currentLayer.addLast(i.position);
		}

		while (!currentLayer.isEmpty()) {
			for (V2i i : currentLayer)
				for (V2i n : NEIGHBORS)
					if (gridAt(i.add(n)).type == GridType.lowground
							&& gridAt(i.add(n)).distanceRack == -1) {
						nextLayer.addLast(i.add(n));
						gridAt(i.add(n)).distanceRack = currentDist + 1;

						for (V2i m : NEIGHBORS)
							if (gridAt(i.add(n).add(m)).distanceRack == currentDist)
								gridAt(i.add(n)).degenRack += gridAt(i.add(n).add(m)).degenRack;

					}

			currentLayer = nextLayer;
			nextLayer = new LinkedList<V2i>();
			++currentDist;
		}

	}

	public V2i home = new V2i(0, 0);

	static public enum GridType {
		home, lowground, highground, rock
	}

	public class Grid {
		public GridType type;
		public int distance;
		public int distanceIgnoreRack;
		public int distanceTower;
		public int distanceRack;
		public int degen;
		public int degenIgnoreRack;
		public int degenTower;
		public int degenRack;

		Tower tower;
		Rack rack;
		boolean cartZone;
	}

	public static final int SIZE_X = 16;
	public static final int SIZE_Y = 9;

	public Grid[][] grid;
	/**
	 * Four orthogonal steps; the searches never move diagonally.
	 */
	public static final V2i[] NEIGHBORS = { new V2i(1, 0), new V2i(0, 1),
			new V2i(-1, 0), new V2i(0, -1), };

}
