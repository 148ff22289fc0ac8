/*
 * Runs one play session of a challenge: the constructor starts the shared game state with
 * Game.init, loads sounds and builds a Stage with a game panel on the right and, on the left, a
 * column of build and remove buttons above a clock. Each render frame syncs the buttons' checked
 * and disabled state from touchState, _availableBuilding and the Game flags, then draws the stage.
 * Unless the game is paused or a dialog is open, it then shows win or loss dialogs, applies the
 * current challenge interval and calls Game.proceed(delta). The showingMessageBox flag is shared
 * by the back-key handler, every dialog, the clock click and render, and it gates both building
 * and the simulation.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MainScreen implements Screen{


	// -- Constants -- //
	
	private final static float _BUTTON_WIDTH_HEIGHT_RATIO = 2.0f;

	// ratio of toolbar width and screen width
	private final static float _TOOLBAR_WIDTH = 0.15f;

	
	// -- Variables -- //
	
	// sounds
	public static Sound shootSound;
	public static Sound collapseSound;
	public static Sound explodeSound;
	public static Sound towerFinishSound;
	/**
	 * Created in show and disposed in hide, so pause and resume only work between those two calls.
	 */
	private Music _music;

	/**
	 * One flag per build button, in the order rack, arrow tower, ice tower, skunk tower, haystack,
	 * matching the indices used in render; all start true and are replaced by
	 * changeAvailableBuilding intervals. The remove button has no flag here.
	 */
	private boolean[] _availableBuilding = new boolean[5];
	
	// generic variables for movement purposes
	public int screenWidth;
	public int screenHeight;
	/**
	 * touchPressed and touchPosition are written by the game panel listener; touchPosition stays
	 * null until the first touch on the panel.
	 */
	public boolean touchPressed;
	public V2f touchPosition;
	/**
	 * paused is toggled by clicking the clock; while it is set, spawning and Game.proceed are
	 * skipped and every button is disabled.
	 */
	public boolean paused;
	/**
	 * True while any dialog is open; the back, message and OK dialogs clear it in result, while
	 * the win and loss dialogs replace the screen instead.
	 */
	public boolean showingMessageBox;
	private ShapeRenderer _shapeRenderer;
	
	// game related components
	private Stage _stage;
	private GamePanel _gamePanel;
	private TextButton _rackButton;
	private TextButton _arrowTowerButton;
	private TextButton _iceTowerButton;
	private TextButton _skunkTowerButton;
	private TextButton _haystackButton;
	private TextButton _removeButton;
	private ClockPanel _clockPanel;
	
	// determine what function the player touch will carry out
	public enum TouchState {none, buildRack, buildArrowTower, buildIceTower, buildSkunkTower, buildHaystack, removeBuilding};
	/**
	 * Set by the toolbar buttons and shown as the checked button in render.
	 */
	public TouchState touchState;
	
	// constructor
	public MainScreen(final int challengeIndex){
		
		// Runs first because render and ClockPanel read Game.challenge and the other Game fields.
		Game.init(challengeIndex);
		
		// game generic stuffs
		touchPressed = false;
		paused = false;
		showingMessageBox = false;
		_shapeRenderer = new ShapeRenderer();
		
		// sounds
		shootSound = Gdx.audio.newSound(Gdx.files.internal(ThreePiggies.path + "sound/tower_shoot.ogg"));
		collapseSound = Gdx.audio.newSound(Gdx.files.internal(ThreePiggies.path + "sound/tower_collapse.ogg"));
		explodeSound = Gdx.audio.newSound(Gdx.files.internal(ThreePiggies.path + "sound/explode.mp3"));
		towerFinishSound = Gdx.audio.newSound(Gdx.files.internal(ThreePiggies.path + "sound/tower_finish.mp3"));
		
		// stage
		_stage = new Stage();
		Gdx.input.setInputProcessor(_stage);
		// Keeps the Android back key from leaving the app, so it reaches the keyDown listener
		// below.
		Gdx.input.setCatchBackKey(true);
			
		_stage.addListener(new InputListener(){	
			@Override
            public boolean keyDown(InputEvent event, int keyCode){
				// The showingMessageBox check stops a second back press from stacking another
				// dialog.
				if( keyCode == Input.Keys.BACK && showingMessageBox == false )
				{
					final CustomDialog returnDialog = new CustomDialog(_stage.getWidth())
					{
						protected void result(final Object object)
						{
							// object is the value passed to button(): true leaves for MenuScreen,
							// false only closes the dialog and lets the game run again.
							if( object.equals(true) )
								ThreePiggies.threePiggies.setScreen(new MenuScreen());
							else if( object.equals(false) )
								showingMessageBox = false;
						}
					};
					
					returnDialog.text(ThreePiggies.i18NBundle.get("return_text"));
					returnDialog.button(ThreePiggies.i18NBundle.get("yes"), true);
					returnDialog.button(ThreePiggies.i18NBundle.get("no"), false);
					returnDialog.show(_stage);
					showingMessageBox = true;
				}
		        // Returning false leaves the key event unhandled for other listeners.
		        return false;
            }
		});
		
		// calculate screen sizes
		float screen_width = _stage.getWidth();
		float screen_height = _stage.getHeight();
		// Button height is the smaller of two limits: the toolbar width less a 1.3 margin factor,
		// divided by the ratio, and a height that fits a 9.8-button-tall column. At 800x480, 120 /
		// 1.3 / 2 = 46.15 against 480 / 9.8 = 48.98, so the height is 46.15 and the width 92.3.
		float button_height = Math.min( (screen_width * _TOOLBAR_WIDTH) / 1.3f / _BUTTON_WIDTH_HEIGHT_RATIO, screen_height / 9.8f );
		float button_width = button_height * _BUTTON_WIDTH_HEIGHT_RATIO;
		// x0 centres a button in the toolbar and y0 centres the 9.8-height column vertically; at
		// 800x480 both come to about 13.85.
		float x0 = (_TOOLBAR_WIDTH * screen_width - button_width) / 2.0f;
		float y0 = (screen_height - button_height * 9.8f) / 2.0f;

		_gamePanel = new GamePanel(this);
		// The panel takes the right-hand part of the stage. Its listener receives x and y in the
		// panel's local coordinates.
		_gamePanel.setBounds(_TOOLBAR_WIDTH * screen_width, 0 * screen_height, (1 - _TOOLBAR_WIDTH) * screen_width, 1 * screen_height);
		_gamePanel.addListener(new InputListener(){
			public boolean touchDown(final InputEvent event, final float x, final float y, int pointer, int button)
			{
				touchPressed = true;
				touchPosition = new V2f(x, y);
				// Returning true makes scene2d send the later drag and touchUp events for this
				// pointer to this listener.
				return true;
			}
			public void touchDragged(final InputEvent event, final float x, final float y, int pointer)
			{
				touchPosition = new V2f(x, y);
			}
			public void touchUp(final InputEvent event, final float x, final float y, int pointer, int button)
			{
				// exit clears touchPressed, so a touch that leaves the panel before release never
				// reaches onTouchUp.
				if( touchPressed == true )
				{
					touchPressed = false;
					_gamePanel.onTouchUp(x, y);
				}
			}
			public void exit(final InputEvent event, final float x, final float y, int pointer, Actor toActor)
			{
				touchPressed = false;
			}
		});
		_stage.addActor(_gamePanel);
		
		
		_rackButton = new TextButton(ThreePiggies.i18NBundle.get("rack"), ThreePiggies.normalTextButtonStyle);
		// Buttons go down from the top at 1.3, 2.5, 3.7, 4.9, 6.1 and 7.3 button heights below the
		// column top. That is a 1.2-height pitch, which leaves a 0.2-height gap between buttons.
		_rackButton.setBounds(x0, screen_height - y0 - button_height * 1.3f, button_width, button_height);
		_rackButton.getLabel().setFontScale(ThreePiggies.fontScale * 0.88f);
		_rackButton.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					// The button's own disabled state does not stop an added ClickListener, so
					// this check keeps a disabled button from changing touchState.
					if(!_rackButton.isDisabled())
						touchState = TouchState.buildRack;
				}
			}
		);
		_stage.addActor(_rackButton);
		
		_arrowTowerButton = new TextButton(ThreePiggies.i18NBundle.get("arrow_tower"), ThreePiggies.normalTextButtonStyle);
		_arrowTowerButton.setBounds(x0, screen_height - y0 - button_height * 2.5f, button_width, button_height);
		_arrowTowerButton.getLabel().setFontScale(ThreePiggies.fontScale * 0.88f);
		_arrowTowerButton.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					if(!_arrowTowerButton.isDisabled())
						touchState = TouchState.buildArrowTower;
				}
			}
		);
		_stage.addActor(_arrowTowerButton);
		
		_iceTowerButton = new TextButton(ThreePiggies.i18NBundle.get("ice_tower"), ThreePiggies.normalTextButtonStyle);
		_iceTowerButton.setBounds(x0, screen_height - y0 - button_height * 3.7f, button_width, button_height);
		_iceTowerButton.getLabel().setFontScale(ThreePiggies.fontScale * 0.88f);
		_iceTowerButton.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					if(!_iceTowerButton.isDisabled())
						touchState = TouchState.buildIceTower;
				}
			}
		);
		_stage.addActor(_iceTowerButton);

		_skunkTowerButton = new TextButton(ThreePiggies.i18NBundle.get("skunk_tower"), ThreePiggies.normalTextButtonStyle);
		_skunkTowerButton.setBounds(x0, screen_height - y0 - button_height * 4.9f, button_width, button_height);
		_skunkTowerButton.getLabel().setFontScale(ThreePiggies.fontScale * 0.88f);
		_skunkTowerButton.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					if(!_skunkTowerButton.isDisabled())
						touchState = TouchState.buildSkunkTower;
				}
			}
		);
		_stage.addActor(_skunkTowerButton);

		_haystackButton = new TextButton(ThreePiggies.i18NBundle.get("haystack"), ThreePiggies.normalTextButtonStyle);
		_haystackButton.setBounds(x0, screen_height - y0 - button_height * 6.1f, button_width, button_height);
		_haystackButton.getLabel().setFontScale(ThreePiggies.fontScale * 0.88f);
		_haystackButton.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					if(!_haystackButton.isDisabled())
						touchState = TouchState.buildHaystack;
				}
			}
		);
		_stage.addActor(_haystackButton);
		
		_removeButton = new TextButton(ThreePiggies.i18NBundle.get("remove"), ThreePiggies.normalTextButtonStyle);
		_removeButton.setBounds(x0, screen_height - y0 - button_height * 7.3f, button_width, button_height);
		_removeButton.getLabel().setFontScale(ThreePiggies.fontScale * 0.88f);
		_removeButton.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					if(!_removeButton.isDisabled())
						touchState = TouchState.removeBuilding;
				}
			}
		);
		_stage.addActor(_removeButton);
		
		_clockPanel = new ClockPanel();
		// The clock is square with side button_width and starts 0.3 heights above the column
		// bottom. Its top sits at 2.3 heights, 0.2 below the remove button's bottom at 2.5.
		_clockPanel.setBounds(x0, y0 + button_height * 0.3f, button_width, button_width);
		_clockPanel.addListener(
			new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					// A click does not pause or unpause while a dialog is open.
					if(!showingMessageBox)
						paused = !paused;
				}
			}
		);
		_stage.addActor(_clockPanel);
		
		touchState = TouchState.none;
		
		for(int i = 0; i < _availableBuilding.length; i++)
			_availableBuilding[i] = true;
		
	}
	public void render(float delta) {
		
		// clean up the screen
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Every flag is cleared each frame and only the one matching touchState is set again,
		// which overrides the checked toggle a click would leave; with TouchState.none no button
		// is checked.
		_rackButton.setChecked(false);
		_arrowTowerButton.setChecked(false);
		_iceTowerButton.setChecked(false);
		_skunkTowerButton.setChecked(false);
		_haystackButton.setChecked(false);
		_removeButton.setChecked(false);
		
		// set the button states
		if(touchState == TouchState.buildRack)
			_rackButton.setChecked(true);
		if(touchState == TouchState.buildArrowTower)
			_arrowTowerButton.setChecked(true);
		if(touchState == TouchState.buildIceTower)
			_iceTowerButton.setChecked(true);
		if(touchState == TouchState.buildSkunkTower)
			_skunkTowerButton.setChecked(true);
		if(touchState == TouchState.buildHaystack)
			_haystackButton.setChecked(true);
		if(touchState == TouchState.removeBuilding)
			_removeButton.setChecked(true);

		// set the available buildings
		if(!Game.construction && !paused && !showingMessageBox && !Game.gamewin && !Game.gameover){
			_rackButton.setDisabled(!_availableBuilding[0]);
			_arrowTowerButton.setDisabled(!_availableBuilding[1]);
			_iceTowerButton.setDisabled(!_availableBuilding[2]);
			_skunkTowerButton.setDisabled(!_availableBuilding[3]);
			_haystackButton.setDisabled(!_availableBuilding[4]);
		}
		else{
			_rackButton.setDisabled(true);
			_arrowTowerButton.setDisabled(true);
			_iceTowerButton.setDisabled(true);
			_skunkTowerButton.setDisabled(true);
			_haystackButton.setDisabled(true);
		}
		
		// The remove button ignores Game.construction and _availableBuilding.
		if(paused || showingMessageBox || Game.gamewin || Game.gameover)
			_removeButton.setDisabled(true);
		else
			_removeButton.setDisabled(false);
		
		// Drawing happens before the game logic below, so a dialog opened later in this frame
		// first appears on the next frame.
		_stage.act(delta);
		_stage.draw();
		
		if(!paused && !showingMessageBox){
			
			// check for game over
			if(Game.gameover){
				final CustomDialog gameoverDialog = new CustomDialog(_stage.getWidth()){
					@Override
					protected void result(final Object object){
						ThreePiggies.threePiggies.setScreen(new ChooseMapScreen());						
					}
				};
				
				gameoverDialog.text(ThreePiggies.i18NBundle.get("gameover_text"));
				gameoverDialog.button(ThreePiggies.i18NBundle.get("return_to_menu"), true);
				gameoverDialog.show(_stage);
				showingMessageBox = true;
			}
			// check for game win
			if(Game.gamewin){
				final CustomDialog gamewinDialog = new CustomDialog(_stage.getWidth()){
					@Override
					protected void result(final Object object){
						ThreePiggies.threePiggies.setScreen(new ChooseMapScreen());
					}
				};
				
				gamewinDialog.text(ThreePiggies.i18NBundle.get("gamewin_text"));
				gamewinDialog.button(ThreePiggies.i18NBundle.get("return_to_menu"), true);
				gamewinDialog.show(_stage);
				showingMessageBox = true;
			}
			
			if(Game.challenge.currentInterval != null){
				switch(Game.challenge.currentInterval.type){
					case changeAvailableBuilding:
						for(int i = 0; i < _availableBuilding.length; i++)
							_availableBuilding[i] = Game.challenge.currentInterval.availableBuilding[i];
						break;
					case singleWolf:
						// check whether a new wolf should be appeared
						if(
							Game.challenge.currentIntervalTime + delta > Game.challenge.currentInterval.showUpTime &&
							Game.challenge.currentIntervalTime < Game.challenge.currentInterval.showUpTime
						){
							switch(Game.challenge.currentInterval.wolfId){
								case 0:
									// The interval's showUpYPosition is passed on plus one.
									Game.wolves.addLast(new RegularWolf(1, Game.challenge.currentInterval.showUpYPosition + 1));
									break;
								case 1:
									Game.wolves.addLast(new BabyWolf(1, Game.challenge.currentInterval.showUpYPosition + 1));
									break;
								case 2:	
									Game.wolves.addLast(new ThrowingWolf(1, Game.challenge.currentInterval.showUpYPosition + 1));
									break;
								case 3:
									Game.wolves.addLast(new SuicidalWolf(1, Game.challenge.currentInterval.showUpYPosition + 1));
									break;
								case 4:
									Game.wolves.addLast(new HackingWolf(1, Game.challenge.currentInterval.showUpYPosition + 1));
									break;
								case 5: 
									Game.wolves.addLast(new CatapultWolf(1, Game.challenge.currentInterval.showUpYPosition + 1));
									break;
							}
								
						}
						break;
					case constantRate:
						// spawn a wolf each time the accumulated rate crosses an integer
						if((int) ((Game.challenge.currentIntervalTime + delta) * Game.challenge.currentInterval.rate[0]) - (int)(Game.challenge.currentIntervalTime * Game.challenge.currentInterval.rate[0]) > 0){
							Game.wolves.addLast(new RegularWolf(1, (int)(Game.random.nextDouble() * 9.0) + 1));
						}
						if((int) ((Game.challenge.currentIntervalTime + delta) * Game.challenge.currentInterval.rate[1]) - (int)(Game.challenge.currentIntervalTime * Game.challenge.currentInterval.rate[1]) > 0){
							Game.wolves.addLast(new BabyWolf(1, (int)(Game.random.nextDouble() * 9.0) + 1));
						}
						if((int) ((Game.challenge.currentIntervalTime + delta) * Game.challenge.currentInterval.rate[2]) - (int)(Game.challenge.currentIntervalTime * Game.challenge.currentInterval.rate[2]) > 0){
							Game.wolves.addLast(new ThrowingWolf(1, (int)(Game.random.nextDouble() * 9.0) + 1));
						}
						if((int) ((Game.challenge.currentIntervalTime + delta) * Game.challenge.currentInterval.rate[3]) - (int)(Game.challenge.currentIntervalTime * Game.challenge.currentInterval.rate[3]) > 0){
							Game.wolves.addLast(new SuicidalWolf(1, (int)(Game.random.nextDouble() * 9.0) + 1));
						}
						if((int) ((Game.challenge.currentIntervalTime + delta) * Game.challenge.currentInterval.rate[4]) - (int)(Game.challenge.currentIntervalTime * Game.challenge.currentInterval.rate[4]) > 0){
							Game.wolves.addLast(new HackingWolf(1, (int)(Game.random.nextDouble() * 9.0) + 1));
						}
						if((int) ((Game.challenge.currentIntervalTime + delta) * Game.challenge.currentInterval.rate[5]) - (int)(Game.challenge.currentIntervalTime * Game.challenge.currentInterval.rate[5]) > 0){
							Game.wolves.addLast(new CatapultWolf(1, (int)(Game.random.nextDouble() * 9.0) + 1));
						}
						break;
					case message:
						// showMessage sets showingMessageBox, so this block is skipped on the
						// following frames while the dialog is open.
						showMessage(Game.challenge.currentInterval.messageKey);
						break;
				}
			}
			// proceed the game
			Game.proceed(delta);
			
		}
		
	}
	/**
	 * Only stores the size; the button and panel layout is not recomputed.
	 */
	public void resize(int screen_width, int screen_height) {
		this.screenWidth = screen_width;
		this.screenHeight = screen_height;
	}
	public void show() {
		// Stops the shared menu music before this screen's own looping track starts.
		ThreePiggies.music.stop();
		_music = Gdx.audio.newMusic(Gdx.files.internal(ThreePiggies.path + "music/wagon_wheel.mp3"));
		_music.play();
		_music.setVolume(0.25f);
		_music.setLooping(true);
	}

	public void hide(){
		// The next show builds a new Music, so show and hide must alternate.
		_music.dispose();
	}
	
	public void pause(){
		_music.pause();
	}
	
	public void resume(){
		_music.play();
	}
	
	public void dispose(){
		// _music is not released here, because hide disposes it.
		_stage.dispose();
		_shapeRenderer.dispose();
		shootSound.dispose();
		collapseSound.dispose();
		explodeSound.dispose();
		towerFinishSound.dispose();
		_gamePanel.dispose();
	}
	
	/**
	 * Opens a dialog whose single OK button clears showingMessageBox. Each known key is looked up
	 * in the bundle under the same name. An unlisted key gives a dialog with no text, only the
	 * button.
	 */
	void showMessage(String messageKey){
		
		final CustomDialog messageDialog = new CustomDialog(_stage.getWidth()){
			@Override
			protected void result(final Object object){
				showingMessageBox = false;
			}
		};
		
		if(messageKey.equals("introduce_arrow_tower"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_arrow_tower"));
		if(messageKey.equals("introduce_regular_wolf"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_regular_wolf"));
		if(messageKey.equals("introduce_clock"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_clock"));
		if(messageKey.equals("introduce_ice_tower"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_ice_tower"));
		if(messageKey.equals("introduce_baby_wolf"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_baby_wolf"));
		if(messageKey.equals("introduce_haystack"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_haystack"));
		if(messageKey.equals("introduce_throwing_wolf"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_throwing_wolf"));
		if(messageKey.equals("introduce_rack"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_rack"));
		if(messageKey.equals("introduce_suicidal_wolf"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_suicidal_wolf"));
		if(messageKey.equals("introduce_skunk_tower"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_skunk_tower"));
		if(messageKey.equals("introduce_hacking_wolf"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_hacking_wolf"));
		if(messageKey.equals("introduce_catapult_wolf"))
			messageDialog.text(ThreePiggies.i18NBundle.get("introduce_catapult_wolf"));
		messageDialog.button(ThreePiggies.i18NBundle.get("ok"), true);
		messageDialog.show(_stage);
		showingMessageBox = true;
	}
	
	// -- Classes -- //
	
	public class ClockPanel extends Actor{
		public float getCenterX(){
			return getX() + getWidth() / 2;
		}

		public float getCenterY(){
			return getY() + getHeight() / 2;
		}

		public void draw(Batch batch, float parent_alpha){
			
			final float radius = getWidth() / 2;
			final float originX = getCenterX();
			final float originY = getCenterY();
			// The batch is ended because the ShapeRenderer cannot draw while it is active, and
			// batch.begin at the end gives the stage back an open batch.
			batch.end();
			
			_shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			
			float cumulative_time = 0;
			
			// draw the dangerous areas
			_shapeRenderer.setColor(Color.RED);
			for(Challenge.Interval i : Game.challenge.intervals){
				if(i.type == Challenge.IntervalType.constantRate){
					if(i.dangerous == true){
						// Angles are degrees measured counter-clockwise from the positive x axis,
						// so 90 is 12 o'clock. With a time length of 100 and an interval from 20
						// to 30, the start is 90 - 108 = -18 and the sweep is 36, which covers -18
						// to 18 degrees, the clockwise stretch from 72 to 108 degrees past the
						// top.
						_shapeRenderer.arc(originX, originY, radius * 0.99f, 90 - ((i.cutoffTime + cumulative_time) / Game.challenge.getTimeLength() * 360f), i.cutoffTime / Game.challenge.getTimeLength() * 360f);
					}
				}
				// Time builds up for every interval, dangerous or not, so each sector starts where
				// the earlier intervals end.
				cumulative_time += i.cutoffTime;
			}
			
			// draw the cover
			_shapeRenderer.setColor(Color.WHITE);
			// A small white disc over the centre, a fifth of the 0.99 red radius, that covers
			// where the sectors meet.
			_shapeRenderer.circle(originX, originY, radius * 0.15f);
			
			_shapeRenderer.end();
			
			// draw the border
			_shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			// The line width scales with the clock so the border keeps its proportion at any
			// screen size.
			Gdx.gl20.glLineWidth(radius * 0.05f);
			_shapeRenderer.setColor(Color.WHITE);
			// 100 segments give a smooth outline at toolbar sizes.
			_shapeRenderer.circle(originX, originY, radius, 100);
			
			// draw the hands
			_shapeRenderer.line(
				originX, 
				originY, 
				originX + radius * 0.9f * (float)Math.sin(2 * Math.PI * Game.totalTime / Game.challenge.getTimeLength()),
				originY + radius * 0.9f * (float)Math.cos(2 * Math.PI * Game.totalTime / Game.challenge.getTimeLength())
			);
			
			_shapeRenderer.end();
			
			batch.begin();

		}
	}

}
