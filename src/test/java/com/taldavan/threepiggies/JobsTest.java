/*
 * Plays each job of the game through its screens: it opens screens, clicks buttons by their
 * translated text, sends back keys, renders frames with chosen time steps and reads pixels of the
 * drawn frame. All steps run on the game's render thread through Play.run, and tests that change
 * which maps are open use runWithLockAfter so the open-map count and its save file are put back
 * afterwards. Several tests open a map with Play.openMap and then control time with frames,
 * sometimes clearing Game.wolves so that nothing interferes; lockAfterAtNextStart reloads Game in
 * a class loader of its own to see what a new start would read.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import java.io.InputStream;

import static com.taldavan.threepiggies.Play.*;
import static org.junit.jupiter.api.Assertions.*;

/** One test for each job the game offers, driven through its screens as a player would. */
class JobsTest{

	private static void openMenu(){
		// A new menu screen, as each test needs a known starting point whatever the previous test
		// left showing.
		ThreePiggies.threePiggies.setScreen(new MenuScreen());
	}

	/** Resizes the current screen again, as a window resize does, to the window's own size. */
	private static void resizeAgain(){
		screen().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	private static Actor clock(){
		for(Actor a : stage().getActors())
			if(a instanceof MainScreen.ClockPanel)
				return a;
		throw new AssertionError("no clock");
	}

	@Test
	void startOpensTheMenuWithItsMusic(){
		run(() -> {
			assertInstanceOf(MenuScreen.class, startScreen);
			// These values were taken by Play when the game first started, before any test changed
			// the screen.
			assertTrue(hasLabel(startStage, text("title")));
			assertTrue(hasLabel(startStage, text("copyright")));
			String shown = "";
			for(Actor a : actors(startStage)){
				if(a instanceof Image)
					shown += "image ";
				if(a instanceof TextButton)
					shown += ((TextButton)a).getText() + " ";
			}
			// The walk is in drawing order, nested actors included, so the text also checks that
			// the buttons come in the order play, help, credit, then the image.
			assertEquals(text("play") + " " + text("help") + " " + text("credit") + " image ", shown);
			assertTrue(startMusicPlaying);
			assertTrue(startMusicLooping);

			// Another resize rebuilds the menu with fonts of its own and releases those it made before.
			openMenu();
			// The managed texture count is unchanged after a resize, so the textures made for the
			// fonts of the earlier layout were released as the new ones were made.
			int textures = Texture.getNumManagedTextures();
			resizeAgain();
			assertEquals(textures, Texture.getNumManagedTextures());
			assertEquals(6, stage().getActors().size);
		});
	}

	@Test
	void helpShowsOneTableAtATimeAndBackReturns(){
		run(() -> {
			openMenu();
			click(button(text("help")));
			assertInstanceOf(HelpScreen.class, screen());
			resizeAgain();
			assertEquals(4, stage().getActors().size);
			Array<Table> tables = new Array<Table>();
			for(Actor a : stage().getActors())
				if(a instanceof Table && !(a instanceof Button))
					tables.add((Table)a);
			// Of the four actors, the tables that are not buttons hold the buildings help first
			// and the enemies help second; neither shows until its button is clicked.
			Table buildings = tables.get(0), enemies = tables.get(1);
			assertFalse(buildings.isVisible() || enemies.isVisible());
			click(button(text("buildings")));
			assertTrue(buildings.isVisible());
			assertFalse(enemies.isVisible());
			assertTrue(hasLabel(stage(), text("help_arrow_tower")));
			click(button(text("enemies")));
			assertFalse(buildings.isVisible());
			assertTrue(enemies.isVisible());
			assertTrue(hasLabel(stage(), text("help_catapult_wolf")));
			stage().keyDown(Input.Keys.BACK);
			assertInstanceOf(MenuScreen.class, screen());
		});
	}

	@Test
	void creditShowsCopyrightAndCreditsAndBackReturns(){
		run(() -> {
			openMenu();
			click(button(text("credit")));
			assertInstanceOf(CreditScreen.class, screen());
			resizeAgain();
			assertEquals(2, stage().getActors().size);
			assertTrue(hasLabel(stage(), text("copyright")));
			boolean credits = false;
			for(Actor a : actors(stage()))
				credits |= a.toString().contains("Background music");
			assertTrue(credits);
			stage().keyDown(Input.Keys.BACK);
			assertInstanceOf(MenuScreen.class, screen());
		});
	}

	@Test
	void chooseMapOffersTheOpenMaps(){
		// With lockAfter at 2, maps 1 to 3 are open and 4 to 10 disabled, so clicking map 4 keeps
		// the choose-map screen.
		runWithLockAfter(2, () -> {
			openMenu();
			click(button(text("play")));
			assertInstanceOf(ChooseMapScreen.class, screen());
			resizeAgain();
			assertEquals(11, stage().getActors().size);
			for(int i = 1; i <= 10; i++)
				assertEquals(i > 3, button(text("map1") + i + text("map2")).isDisabled());
			click(button(text("map1") + 4 + text("map2")));
			assertInstanceOf(ChooseMapScreen.class, screen());
			stage().keyDown(Input.Keys.BACK);
			assertInstanceOf(MenuScreen.class, screen());
			click(button(text("play")));
			click(button(text("map1") + 3 + text("map2")));
			assertInstanceOf(MainScreen.class, screen());
			// The challenge index counts from zero: the map labelled 3 is index 2.
			assertEquals(2, Game.challengeIndex);
		});
	}

	@Test
	void playingAMapFollowsItsIntervals(){
		run(() -> {
			openMenu();
			click(button(text("play")));
			click(button(text("map1") + 1 + text("map2")));
			MainScreen s = (MainScreen)screen();
			assertEquals(GameMap.GridType.home, Game.map.grid[16][5].type);
			// The first frame starts the level; each later frame shows one of the introduction
			// messages in turn.
			frames(1, 0.1f);
			for(String key : new String[]{"introduce_regular_wolf", "introduce_arrow_tower", "introduce_clock"}){
				frames(1, 0.1f);
				assertTrue(s.showingMessageBox);
				assertEquals(text(key), ((Label)dialog().getContentTable().getChildren().first()).getText().toString());
				float time = Game.totalTime;
				// While a message box shows, three frames of 0.1 s leave the game time unchanged.
				frames(3, 0.1f);
				assertEquals(time, Game.totalTime);
				click(button(text("ok")));
				assertFalse(s.showingMessageBox);
			}
			frames(1, 0.1f);
			// After the messages, only the arrow tower is offered; racks and haystacks stay
			// disabled.
			assertTrue(button(text("rack")).isDisabled());
			assertFalse(button(text("arrow_tower")).isDisabled());
			assertTrue(button(text("haystack")).isDisabled());

			// The single wolf of the first timed interval comes at 10 s, in row 4.
			while(Game.wolves.isEmpty() && Game.totalTime < 11)
				frames(1, 0.1f);
			Wolf wolf = Game.wolves.getFirst();
			assertEquals(10f, Game.totalTime, 0.5f);
			assertEquals(1.1f, wolf.position.x, 0.01f);
			assertEquals(5f, wolf.position.y);
			frames(50, 0.1f);
			assertEquals(6f, wolf.position.x, 0.2f);
			assertEquals(5f, wolf.position.y);

			// Then one more single wolf, and regular wolves at 0.15 a second from 20 s to 40 s, each
			// coming in at the left edge.
			int spawned = 0;
			// Each wolf is counted in the frame it appears and then cleared, so none is counted
			// twice and every new one can be checked to start near x = 1.05.
			Game.wolves.clear();
			while(Game.totalTime < 40){
				frames(1, 0.1f);
				for(Wolf w : Game.wolves)
					assertEquals(1.05f, w.position.x, 0.06f);
				spawned += Game.wolves.size();
				Game.wolves.clear();
			}
			assertTrue(spawned == 3 || spawned == 4, "spawned " + spawned);

			// The clock is red over the dangerous interval, from 40 s to 60 s of 70: left of its centre.
			Actor clock = clock();
			// A frame of zero time draws the clock at the current time; the points sampled lie
			// 0.35 of its width left and right of its centre.
			frames(1, 0f);
			Vector2 c = clock.localToStageCoordinates(new Vector2(clock.getWidth() / 2, clock.getHeight() / 2));
			float r = clock.getWidth() * 0.35f;
			assertEquals(Color.RED, pixel(c.x - r, c.y));
			assertNotEquals(Color.RED, pixel(c.x + r, c.y));
		});
	}

	/** Lets the game run n frames of 0.1 s with no wolf left on the board. */
	private static void quietly(int n){
		// Clearing the wolves each frame lets constructions finish without any wolf reaching home
		// or hitting a building.
		for(int i = 0; i < n; i++){
			Game.wolves.clear();
			frames(1, 0.1f);
		}
	}

	@Test
	void buildingFollowsTheCellsRules(){
		run(() -> {
			MainScreen s = openMap(6);
			click(button(text("rack")));
			assertEquals(MainScreen.TouchState.buildRack, s.touchState);

			// A red cross shows where the touched cell refuses a rack, and nothing is built there.
			Vector2 high = cell(s, 4, 9, false);
			// The touch is held on highground (4, 9) while a frame is drawn, which shows the red
			// cross; after release the same point reads green ground again.
			press(high.x, high.y);
			frames(1, 0f);
			Color red = pixel(high.x, high.y);
			assertTrue(red.r > 0.6f && red.g < 0.35f, red.toString());
			release(high.x, high.y);
			frames(1, 0f);
			Color ground = pixel(high.x, high.y);
			assertTrue(ground.g > 0.35f, ground.toString());
			assertTrue(Game.racks.isEmpty());

			touch(s, 5, 5, false);
			assertNotNull(Game.map.grid[5][5].rack);
			// One construction at a time.
			touch(s, 7, 5, false);
			assertNull(Game.map.grid[7][5].rack);
			frames(1, 0.1f);
			assertTrue(button(text("arrow_tower")).isDisabled());
			// 2.5 s without wolves lets the rack finish, and later waits of 5.5 s and 3.5 s let
			// each tower finish before the next build.
			quietly(25);

			click(button(text("arrow_tower")));
			touch(s, 5, 5, true);
			assertInstanceOf(ArrowTower.class, Game.map.grid[5][5].rack.tower);
			quietly(55);
			click(button(text("ice_tower")));
			touch(s, 4, 9, true);
			assertInstanceOf(IceTower.class, Game.map.grid[4][9].tower);
			quietly(55);
			click(button(text("skunk_tower")));
			touch(s, 5, 9, true);
			assertInstanceOf(SkunkTower.class, Game.map.grid[5][9].tower);
			quietly(35);
			click(button(text("haystack")));
			touch(s, 8, 5, false);
			assertEquals(1, Game.haystacks.size());
			assertEquals(8, Game.haystacks.getFirst().x0);
		});
	}

	@Test
	void removeTakesTheTowerFirstThenTheRack(){
		run(() -> {
			MainScreen s = openMap(6);
			Game.insertRack(5, 5);
			Game.insertTower(0, 5, 5);
			Game.insertTower(1, 4, 9);
			click(button(text("remove")));
			touch(s, 5, 5, true);
			// Each removal needs a frame before the cell reads empty; the rack, removed after its
			// tower, needs two.
			frames(1, 0.01f);
			assertNull(Game.map.grid[5][5].rack.tower);
			touch(s, 5, 5, true);
			frames(2, 0.01f);
			assertNull(Game.map.grid[5][5].rack);
			touch(s, 4, 9, true);
			frames(1, 0.01f);
			assertNull(Game.map.grid[4][9].tower);
			assertTrue(Game.towers.isEmpty() && Game.racks.isEmpty());
		});
	}

	@Test
	void towersShootTheWolvesInRange(){
		run(() -> {
			openMap(6);
			Game.insertTower(0, 12, 5);
			Game.insertTower(1, 13, 5);
			for(Tower t : Game.towers)
				t.state = Tower.State.idle;
			Wolf wolf = new RegularWolf(11, 5);
			Game.wolves.add(wolf);
			// One second with an arrow tower and an ice tower beside the wolf leaves it hurt and
			// frozen.
			frames(10, 0.1f);
			assertTrue(wolf.getHealth() < 100);
			assertTrue(wolf.frozen);
		});
	}

	@Test
	void theClockPausesAndResumes(){
		run(() -> {
			MainScreen s = openMap(6);
			Actor clock = clock();
			// A click on the clock toggles the pause: game time stands still and the build and
			// remove buttons are disabled until the second click.
			click(clock);
			assertTrue(s.paused);
			float time = Game.totalTime;
			frames(5, 0.1f);
			assertEquals(time, Game.totalTime);
			assertTrue(button(text("rack")).isDisabled());
			assertTrue(button(text("remove")).isDisabled());
			click(clock);
			assertFalse(s.paused);
			frames(5, 0.1f);
			assertTrue(Game.totalTime > time);
			assertFalse(button(text("rack")).isDisabled());
		});
	}

	@Test
	void backDuringAGameAsksFirst(){
		run(() -> {
			MainScreen s = openMap(6);
			stage().keyDown(Input.Keys.BACK);
			assertTrue(s.showingMessageBox);
			assertNotNull(dialog());
			click(button(text("no")));
			assertFalse(s.showingMessageBox);
			assertSame(s, screen());
			frames(5, 0.1f);
			stage().keyDown(Input.Keys.BACK);
			// Back asks again; yes leaves the game for the menu, where no had kept the same
			// screen.
			click(button(text("yes")));
			assertInstanceOf(MenuScreen.class, screen());
		});
	}

	@Test
	void aWolfAtHomeEndsTheGame(){
		run(() -> {
			MainScreen s = openMap(6);
			// From (15, 5) the wolf is a cell from home; 1.5 s is enough to reach it and end the
			// game.
			Game.wolves.add(new RegularWolf(15, 5));
			frames(15, 0.1f);
			assertTrue(Game.gameover);
			assertTrue(s.showingMessageBox);
			click(button(text("return_to_menu")));
			assertInstanceOf(ChooseMapScreen.class, screen());
		});
	}

	@Test
	void winningTheHighestOpenMapOpensTheNext(){
		runWithLockAfter(6, () -> {
			MainScreen s = openMap(6);
			// Setting the time to the level's length with no wolves on the board wins on the next
			// frame, and the frame after shows the message box.
			Game.totalTime = Game.challenge.getTimeLength();
			frames(1, 0.1f);
			assertTrue(Game.gamewin);
			frames(1, 0.1f);
			assertTrue(s.showingMessageBox);
			// Map index 6 equals lockAfter, so it is the highest open map: winning raises
			// lockAfter to 7 and saves it, which opens map 8 but not map 9.
			assertEquals(7, Game.lockAfter);
			assertEquals("7", Gdx.files.local("lock_after.txt").readString());
			click(button(text("return_to_menu")));
			assertInstanceOf(ChooseMapScreen.class, screen());
			assertFalse(button(text("map1") + 8 + text("map2")).isDisabled());
			assertTrue(button(text("map1") + 9 + text("map2")).isDisabled());
			assertEquals(7, lockAfterAtNextStart());
		});
	}

	/** Loads Game afresh, as a new start would, and reads the lockAfter that its start-up read. */
	static int lockAfterAtNextStart(){
		// The loader defines only Game again, from the same class file, and leaves every other
		// class to its parent, so Game's static start-up runs anew while the rest of the running
		// game stays shared.
		ClassLoader fresh = new ClassLoader(Game.class.getClassLoader()){
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException{
				if(!name.equals(Game.class.getName()))
					return super.loadClass(name, resolve);
				try(InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")){
					byte[] bytes = in.readAllBytes();
					return defineClass(name, bytes, 0, bytes.length);
				}
				catch(java.io.IOException e){
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		try{
			// Initializing the fresh class runs its start-up, which reads lockAfter the way a new
			// start would; the field is static, so it is read with a null instance.
			return Class.forName(Game.class.getName(), true, fresh).getField("lockAfter").getInt(null);
		}
		catch(ReflectiveOperationException e){
			throw new RuntimeException(e);
		}
	}

	@Test
	void pausingTheApplicationPausesTheScreensMusic(){
		run(() -> {
			MainScreen s = openMap(6);
			// A map screen plays a music of its own, which follows pause and resume; on the menu
			// the shared ThreePiggies.music does.
			Music music = get(s, "_music");
			assertTrue(music.isPlaying());
			ThreePiggies.threePiggies.pause();
			assertFalse(music.isPlaying());
			ThreePiggies.threePiggies.resume();
			assertTrue(music.isPlaying());
			openMenu();
			ThreePiggies.threePiggies.pause();
			assertFalse(ThreePiggies.music.isPlaying());
			ThreePiggies.threePiggies.resume();
			assertTrue(ThreePiggies.music.isPlaying());
		});
	}
}
