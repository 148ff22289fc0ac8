package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.taldavan.threepiggies.desktop.DesktopLauncher;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game once for the whole run through its desktop launcher, on a thread of its own, and
 * runs each test step on the game's render thread.
 */
final class Play{
	/** What the launcher showed first: the screen, its stage, and whether the music played and looped. */
	static Screen startScreen;
	static Stage startStage;
	static boolean startMusicPlaying, startMusicLooping;

	private static boolean _started;

	private Play(){
	}

	/** Runs the step on the render thread and waits for it; a failure inside is thrown here. */
	static void run(Runnable step){
		start();
		CompletableFuture<Void> done = new CompletableFuture<Void>();
		Gdx.app.postRunnable(() -> {
			try{
				step.run();
				done.complete(null);
			}
			catch(Throwable t){
				done.completeExceptionally(t);
			}
		});
		try{
			done.get(60, TimeUnit.SECONDS);
		}
		catch(ExecutionException e){
			if(e.getCause() instanceof Error)
				throw (Error)e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/** Runs the step with Game.lockAfter set to the value, then restores it and removes the saved lock file. */
	static void runWithLockAfter(int lockAfter, Runnable step){
		run(() -> {
			int saved = Game.lockAfter;
			try{
				Game.lockAfter = lockAfter;
				step.run();
			}
			finally{
				Game.lockAfter = saved;
				Gdx.files.local("lock_after.txt").delete();
			}
		});
	}

	private static synchronized void start(){
		if(_started)
			return;
		_started = true;
		Thread game = new Thread(() -> DesktopLauncher.main(new String[0]), "game");
		game.setDaemon(true);
		game.start();
		long end = System.currentTimeMillis() + 60000;
		while(ThreePiggies.threePiggies == null || ThreePiggies.threePiggies.getScreen() == null){
			if(System.currentTimeMillis() > end)
				throw new AssertionError("the game did not start");
			try{
				Thread.sleep(50);
			}
			catch(InterruptedException e){
				throw new RuntimeException(e);
			}
		}
		run(() -> {
			startScreen = ThreePiggies.threePiggies.getScreen();
			startStage = stage();
			startMusicPlaying = ThreePiggies.music.isPlaying();
			startMusicLooping = ThreePiggies.music.isLooping();
		});
	}

	static Stage stage(){
		return (Stage)Gdx.input.getInputProcessor();
	}

	static Screen screen(){
		return ThreePiggies.threePiggies.getScreen();
	}

	static String text(String key){
		return ThreePiggies.i18NBundle.get(key);
	}

	/** Every actor of the stage, nested ones included, in drawing order. */
	static Array<Actor> actors(Stage stage){
		Array<Actor> all = new Array<Actor>();
		collect(stage.getRoot(), all);
		return all;
	}

	private static void collect(Group group, Array<Actor> all){
		for(Actor a : group.getChildren()){
			all.add(a);
			if(a instanceof Group)
				collect((Group)a, all);
		}
	}

	static TextButton button(String label){
		TextButton found = null;
		for(Actor a : actors(stage()))
			if(a instanceof TextButton && ((TextButton)a).getText().toString().equals(label))
				found = (TextButton)a;
		if(found == null)
			throw new AssertionError("no button " + label);
		return found;
	}

	static boolean hasLabel(Stage stage, String text){
		for(Actor a : actors(stage))
			if(a instanceof Label && ((Label)a).getText().toString().equals(text))
				return true;
		return false;
	}

	/** The newest dialog on the current stage, or null. */
	static Dialog dialog(){
		Dialog found = null;
		for(Actor a : stage().getActors())
			if(a instanceof Dialog)
				found = (Dialog)a;
		return found;
	}

	static void click(Actor actor){
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		press(centre.x, centre.y);
		release(centre.x, centre.y);
	}

	static void press(float stageX, float stageY){
		Stage stage = stage();
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
		stage.touchDown((int)p.x, (int)p.y, 0, 0);
	}

	static void release(float stageX, float stageY){
		Stage stage = stage();
		Vector2 p = stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
		stage.touchUp((int)p.x, (int)p.y, 0, 0);
	}

	/** Renders the current screen n times with the given frame time. */
	static void frames(int n, float delta){
		for(int i = 0; i < n; i++)
			screen().render(delta);
	}

	/** Opens map c on the game screen, as Choose map does, and renders its first frame. */
	static MainScreen openMap(int c){
		MainScreen s = new MainScreen(c);
		ThreePiggies.threePiggies.setScreen(s);
		frames(1, 0.01f);
		return s;
	}

	/** Starts map c as the game screen does, then shows the menu, so that only the test moves the game. */
	static MainScreen game(int c){
		MainScreen s = openMap(c);
		ThreePiggies.threePiggies.setScreen(new MenuScreen());
		return s;
	}

	static GamePanel panel(MainScreen s){
		return get(s, "_gamePanel");
	}

	/** Stage point of map cell (x, y); towers are aimed nearly half a cell higher, as they are drawn. */
	static Vector2 cell(MainScreen s, int x, int y, boolean tower){
		GamePanel panel = panel(s);
		float size = get(panel, "_gridSize");
		float x0 = get(panel, "_x0");
		float y0 = get(panel, "_y0");
		return new Vector2(x0 + (x - 1.5f) * size, y0 + (y - 0.5f + (tower ? 0.4f : 0f)) * size);
	}

	/** Touches map cell (x, y) on the game panel, through the stage. */
	static void touch(MainScreen s, int x, int y, boolean tower){
		Vector2 p = cell(s, x, y, tower);
		press(p.x, p.y);
		release(p.x, p.y);
	}

	/** The colour drawn at a stage point in the frame just rendered. */
	static Color pixel(float stageX, float stageY){
		Pixmap pixmap = Pixmap.createFromFrameBuffer((int)stageX, (int)stageY, 1, 1);
		Color c = new Color(pixmap.getPixel(0, 0));
		pixmap.dispose();
		return c;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name){
		try{
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(o);
		}
		catch(ReflectiveOperationException e){
			throw new RuntimeException(e);
		}
	}
}
