/*
 * Holds the running match as static state. init builds a fresh map, entity lists and challenge,
 * and proceed advances one step: haystacks, wolves, towers, racks, bullets, stones, then the
 * challenge. Entities mark themselves dead or forgotten and are unlinked on a later step. Tower
 * and rack changes rebuild the map's distance profiles and notify each wolf. The highest unlocked
 * challenge index is kept in a local file.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Scanner;

public final class Game {

	public static final float FRAME_TIME = 0.12f;
	/**
	 * Must run before proceed. The lists are created before the challenge loads because
	 * syncChallenge builds tower and rack profiles from Game.towers and Game.racks.
	 */
	public static void init(int c) {
		challengeIndex = c;
		Game.random = new Random();
		gameover = false;
		gamewin = false;

		Game.totalTime = 0f;
		construction = false;

		Game.map = new GameMap();

		Game.racks = new LinkedList<Rack>();
		Game.towers = new LinkedList<Tower>();
		Game.wolves = new LinkedList<Wolf>();
		Game.haystacks = new LinkedList<Haystack>();
		Game.bullets = new LinkedList<Bullet>();
		Game.stones = new LinkedList<Stone>();

		challenge = new Challenge("map/c" + c + ".txt");
		map.syncChallenge(challenge);
	}

	public static void proceed(float time) {
		if (Game.gameover)
			return;
		if(Game.gamewin){
			// unlock the next challenge once this one is won
			if (challengeIndex == lockAfter) {
				// After this increment challengeIndex no longer equals lockAfter, so the frames
				// that follow a win leave the file alone.
				++lockAfter;
				FileHandle fileHandle = Gdx.files.local("lock_after.txt");
				fileHandle.writeString(Integer.toString(lockAfter), false);
			}
			return;
		}
		totalTime += time;
		// A wolf stays in the list until its state is forgotten, so victory waits for every wolf
		// to be gone and for the challenge time to pass.
		if (totalTime > challenge.getTimeLength() && Game.wolves.isEmpty()) {
			Game.gamewin = true;
		    return;
        }
		if (Game.construction) {
			constructionTimer -= time;
			if (constructionTimer < 0)
				Game.construction = false;
		}

		/* clean */
		for (int i = 1; i < GameMap.SIZE_X + 2; ++i)
			for (int j = 1; j < GameMap.SIZE_Y + 1; ++j)
				map.grid[i][j].cartZone = false;

		Iterator<Haystack> i_haystack = Game.haystacks.iterator();
		while (i_haystack.hasNext()) {
			Haystack h = i_haystack.next();
			if (h.state == Haystack.State.dead) {
				i_haystack.remove();
				continue;
			}

			h.proceed(time);

			if (h.state != Haystack.State.normal)
				continue;

			// A normal haystack marks its own column and up to four to its left. It stops at
			// column 0, at a cell that is not lowground, or at a rack. For example, x = 7.4 marks
			// columns 7, 6, 5, 4 and 3 when all are open.
			for (int i = 0; i < 5; ++i) {
				if (Math.round(h.x - i) < 0)
					break;
				if (map.grid[Math.round(h.x - i)][h.y].type == GameMap.GridType.lowground
						&& map.grid[Math.round(h.x - i)][h.y].rack == null)
					map.grid[Math.round(h.x - i)][h.y].cartZone = true;
				else
					break;
			}
		}

		/* wolves */
		Iterator<Wolf> i_wolf = Game.wolves.iterator();
		while (i_wolf.hasNext()) {
			Wolf w = i_wolf.next();
			if (w.state == Wolf.State.forgotten) {
				i_wolf.remove();
				continue;
			}

			w.proceed(time);
		}

		/* tower */
		Iterator<Tower> i_tower = Game.towers.iterator();
		while (i_tower.hasNext()) {
			Tower t = i_tower.next();
			if (t.state == Tower.State.dead) {
				// A highground tower is held by its cell; otherwise it sits on the rack in that
				// cell.
				if (map.grid[t.position.x][t.position.y].type == GameMap.GridType.highground)
					map.grid[t.position.x][t.position.y].tower = null;
				else
					map.grid[t.position.x][t.position.y].rack.tower = null;
				// Unlinked before the rebuild, since the tower profile seeds from Game.towers.
				i_tower.remove();
				map.createDistanceTowerProfile();

				for (Wolf i : Game.wolves)
					i.onTowerChange();
				continue;
			}

			t.proceed(time);
		}

		/* rack */
		Iterator<Rack> i_rack = Game.racks.iterator();
		while (i_rack.hasNext()) {
			Rack r = i_rack.next();
			if (r.state == Rack.State.dead) {
				// The rack must leave both the cell and the list first: the walking and tower
				// profiles treat racks as walls, and the rack profile seeds from the list.
				map.gridAt(r.position).rack = null;
				i_rack.remove();
				map.createDistanceProfile();
				map.createDistanceTowerProfile();
				map.createDistanceRackProfile();
				for (Wolf i : Game.wolves)
					i.onRackChange();
				continue;
			}

			r.proceed(time);
		}

		/* bullet */
		Iterator<Bullet> i_bullet = Game.bullets.iterator();
		while (i_bullet.hasNext()) {
			Bullet b = i_bullet.next();
			if (b.state == Bullet.State.dead) {
				i_bullet.remove();
				continue;
			}

			b.proceed(time);
		}

		/* stone */
		Iterator<Stone> i_stone = Game.stones.iterator();
		while (i_stone.hasNext()) {
			Stone s = i_stone.next();
			if (s.state == Stone.State.dead) {
				i_stone.remove();
				continue;
			}

			s.proceed(time);
		}

		/* challenge */
		challenge.proceed(time);
	}

	public static void insertTower(int type, int x, int y) {
		Tower t;

		// Type 0 gives an arrow tower, 1 an ice tower, any other value a skunk tower.
		if (type == 0)
			t = new ArrowTower(x, y);
		else if (type == 1)
			t = new IceTower(x, y);
		else
			t = new SkunkTower(x, y);
		// Added before createDistanceTowerProfile so the new tower is a source. Off highground,
		// the cell must already hold a rack.
		Game.towers.addLast(t);
		t.state = Tower.State.underConstruction;
		t.setTimer(t.constructionTime);
		// A new placement restarts the single shared construction countdown with this structure's
		// time.
		Game.construction = true;
		Game.constructionTimer = t.constructionTime;

		if (map.grid[x][y].type == GameMap.GridType.highground) {
			map.grid[x][y].tower = t;

		} else
			map.grid[x][y].rack.tower = t;

		map.createDistanceTowerProfile();

		for (Wolf i : Game.wolves)
			i.onTowerChange();

	}

	static public void insertRack(int x, int y) {
		Rack r = new Rack(x, y);
		Game.racks.addLast(r);
		r.state = Rack.State.underConstruction;
		r.setTimer(Rack.CONSTRUCTION_TIME);
		Game.construction = true;
		Game.constructionTimer = Rack.CONSTRUCTION_TIME;

		map.grid[x][y].rack = r;
		map.createDistanceProfile();
		map.createDistanceTowerProfile();
		map.createDistanceRackProfile();
		for (Wolf i : Game.wolves)
			i.onRackChange();

	}

	static public void insertHaystack(int x, int y) {
		Haystack h = new Haystack(x, y);
		Game.haystacks.addLast(h);
		h.state = Haystack.State.underConstruction;
		h.setTimer(Haystack.CONSTRUCTION_TIME);
		Game.construction = true;
		Game.constructionTimer = Haystack.CONSTRUCTION_TIME;

	}

	public static Random random;
	public static GameMap map;
	public static LinkedList<Rack> racks;
	public static LinkedList<Tower> towers;
	public static LinkedList<Wolf> wolves;
	public static LinkedList<Haystack> haystacks;
	public static Challenge challenge;
	public static LinkedList<Bullet> bullets;
	public static LinkedList<Stone> stones;
	public static boolean gameover;
	public static boolean gamewin;
	public static int challengeIndex;
	public static int lockAfter;
	static {
		// Runs once at class load: reads the first integer of lock_after.txt, or starts at 0
		// without the file.
		FileHandle fileHandle = Gdx.files.local("lock_after.txt");
		if (fileHandle.exists()) {
			Scanner s = new Scanner(fileHandle.readString());
			lockAfter = s.nextInt();
		}
		else 
			lockAfter = 0;
	}
	
	public static float totalTime;
	public static boolean construction;
	public static float constructionTimer;

}
