/*
 * Builds a help screen with two stat tables, one for buildings and one for wolves, and shows only
 * the one whose button was last clicked. The constructor loads the six wolf sprite sheets, makes
 * the stage the input processor and hooks the back key to return to the menu. Each resize clears
 * the stage and rebuilds both tables and both buttons inside a centred 3:2 area, so the layout
 * follows the stage size. The shared music is started in show, paused and resumed with the app,
 * and the stage and sheets are freed in dispose.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HelpScreen implements Screen {
	private Stage _stage;
	/**
	 * Sheet k supplies the image for wolf row k + 1 in resize, so this order must match the row
	 * order of the wolf stats.
	 */
	private Texture[] _animationTexture;
	/**
	 * Kept as fields so each button's click handler can uncheck the other one.
	 */
	private TextButton _buildingsButton, _enemiesButton;
	public HelpScreen() {
		_animationTexture = new Texture[6];
		_animationTexture[0] = new Texture(Gdx.files.internal(ThreePiggies.path + "regular_wolf.png"));
		_animationTexture[1] = new Texture(Gdx.files.internal(ThreePiggies.path + "baby_wolf.png"));
		_animationTexture[2] = new Texture(Gdx.files.internal(ThreePiggies.path + "throwing_wolf.png"));
		_animationTexture[3] = new Texture(Gdx.files.internal(ThreePiggies.path + "suicidal_wolf.png"));
		_animationTexture[4] = new Texture(Gdx.files.internal(ThreePiggies.path + "hacking_wolf.png"));
		_animationTexture[5] = new Texture(Gdx.files.internal(ThreePiggies.path + "catapult_wolf.png"));
		_stage = new Stage();
		Gdx.input.setInputProcessor(_stage);
		// Makes the back key reach the stage listener below instead of being handled by the
		// system.
		Gdx.input.setCatchBackKey(true);
		_stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keyCode) { 
				// Back opens a new MenuScreen and releases this screen. Returning false leaves the
				// event unhandled for other listeners.
				if(keyCode == Keys.BACK){
					ThreePiggies.threePiggies.setScreen(new MenuScreen());
					dispose();
				}
				return false;
			}
		});
	}
	@Override
	public void show() {
		if (!ThreePiggies.music.isPlaying()) {
			ThreePiggies.music.play();
		}
		// Volume and looping are set on every show, even when the music was already playing.
		ThreePiggies.music.setVolume(0.5f);
		ThreePiggies.music.setLooping(true);
	}
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(ThreePiggies.backgroundColor.r, ThreePiggies.backgroundColor.g, ThreePiggies.backgroundColor.b, ThreePiggies.backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		_stage.draw();
	}
	
	@Override
	public void resize(int arg0, int arg1) {
		// Fits the largest 3:2 box into the stage and centres it, e.g. 1000x500 gives w =
		// min(1000, 750) = 750, h = 500, x = 125, y = 0. The sizes come from the stage, not from
		// the resize arguments.
		float 
		width = _stage.getWidth(), 
		height = _stage.getHeight(), 
		w = Math.min(width, height * 3 / 2), 
		h = w * 2 / 3, 
		x = .5f * (width - w), 
		y = .5f * (height - h);
		// Every resize rebuilds the tables and buttons, so the old ones go first; the back key
		// listener stays.
		_stage.getRoot().clearChildren();

		Table buildingsTable = new Table();
		buildingsTable.setBounds(x + .2f * w, y + .17f * h, .75f * w, .66f * h);
		// Column 0 is never filled, because j starts at 1, so only columns 1 to 5 hold labels. Row
		// 0 is the header and rows 1 to 5 are buildings.
		Label[][] buildingsTableLabel = new Label[6][6];
		for(int i = 0 ; i < 6 ; i++){
			for(int j = 1 ; j < 6 ; j++){
				buildingsTableLabel[i][j] = new Label("", ThreePiggies.normalLabelStyle);
				buildingsTableLabel[i][j].setFontScale(.75f * ThreePiggies.fontScale);
				buildingsTable.add(buildingsTableLabel[i][j]).expand();
			}

			buildingsTable.row();
		}

		buildingsTableLabel[0][1].setText(ThreePiggies.i18NBundle.get("building_name"));
		buildingsTableLabel[0][2].setText(ThreePiggies.i18NBundle.get("building_time"));
		buildingsTableLabel[0][3].setText(ThreePiggies.i18NBundle.get("building_hit_points"));
		buildingsTableLabel[0][4].setText(ThreePiggies.i18NBundle.get("building_range"));
		buildingsTableLabel[0][5].setText(ThreePiggies.i18NBundle.get("building_specialty"));
		for(int i = 1 ; i < 6 ; i++){
			buildingsTableLabel[0][i].setColor(Color.ORANGE);
		}
		
		// Stats are fixed text typed here. The ice tower row's 5 and 3.5 repeat the construction
		// time and range constants in IceTower, so both places must change together.
		buildingsTableLabel[1][1].setText(ThreePiggies.i18NBundle.get("rack"));
		// The number and the localized seconds suffix are joined with no space between them.
		buildingsTableLabel[1][2].setText("2" + ThreePiggies.i18NBundle.get("second"));
		buildingsTableLabel[1][3].setText("100");
		buildingsTableLabel[1][4].setText("");
		buildingsTableLabel[1][5].setText(ThreePiggies.i18NBundle.get("help_rack"));
		
		buildingsTableLabel[2][1].setText(ThreePiggies.i18NBundle.get("arrow_tower"));
		buildingsTableLabel[2][2].setText("5" + ThreePiggies.i18NBundle.get("second"));
		buildingsTableLabel[2][3].setText("100");
		buildingsTableLabel[2][4].setText("3.5");
		buildingsTableLabel[2][5].setText(ThreePiggies.i18NBundle.get("help_arrow_tower"));

		buildingsTableLabel[3][1].setText(ThreePiggies.i18NBundle.get("ice_tower"));
		buildingsTableLabel[3][2].setText("5" + ThreePiggies.i18NBundle.get("second"));
		buildingsTableLabel[3][3].setText("100");
		buildingsTableLabel[3][4].setText("3.5");
		buildingsTableLabel[3][5].setText(ThreePiggies.i18NBundle.get("help_ice_tower"));
		
		buildingsTableLabel[4][1].setText(ThreePiggies.i18NBundle.get("skunk_tower"));
		buildingsTableLabel[4][2].setText("3" + ThreePiggies.i18NBundle.get("second"));
		buildingsTableLabel[4][3].setText("100");
		buildingsTableLabel[4][4].setText("2.5");
		buildingsTableLabel[4][5].setText(ThreePiggies.i18NBundle.get("help_skunk_tower"));
		
		buildingsTableLabel[5][1].setText(ThreePiggies.i18NBundle.get("haystack"));
		buildingsTableLabel[5][2].setText("1" + ThreePiggies.i18NBundle.get("second"));
		buildingsTableLabel[5][3].setText("");
		buildingsTableLabel[5][4].setText("");
		buildingsTableLabel[5][5].setText(ThreePiggies.i18NBundle.get("help_haystack"));
		
		_stage.addActor(buildingsTable);
		// Both tables start hidden and the buttons are rebuilt unchecked, so after every resize
		// nothing is selected until a button is clicked.
		buildingsTable.setVisible(false);
		
		Table wolvesTable = new Table();
		wolvesTable.setBounds(x + .25f * w, y + .17f * h, .65f * w, .66f * h);
		// Each row also starts with one image cell ahead of its four labels. Row 0 gets an empty
		// cell there, so its headers line up with the columns below.
		Label[][] wolvesTableLabel = new Label[7][4];
		Image wolvesImage[] = new Image[6];
		for(int i = 0 ; i < 7 ; i++){
			if(i > 0){
				// Takes the 32x48 region at (32, 96) of sheet i - 1.
				wolvesImage[i - 1]= new Image(new TextureRegion(_animationTexture[i - 1], 32, 96, 32, 48));
				// Scales with stage height, e.g. a height of 400 gives a scale of 0.5, which draws
				// the 32x48 region at 16x24.
				wolvesImage[i - 1].setScale(_stage.getHeight() / 800f);
				wolvesTable.add(wolvesImage[i - 1]);
			}else{
				wolvesTable.add();
			}
			for(int j = 0 ; j < 4 ; j++){
				wolvesTableLabel[i][j] = new Label("", ThreePiggies.normalLabelStyle);
				wolvesTableLabel[i][j].setFontScale(.75f * ThreePiggies.fontScale);
				wolvesTable.add(wolvesTableLabel[i][j]).expand();
			}
			
			wolvesTable.row();
		}
		
		wolvesTableLabel[0][0].setText(ThreePiggies.i18NBundle.get("enemy_hit_points"));
		wolvesTableLabel[0][1].setText(ThreePiggies.i18NBundle.get("enemy_speed"));
		wolvesTableLabel[0][2].setText(ThreePiggies.i18NBundle.get("enemy_range"));
		wolvesTableLabel[0][3].setText(ThreePiggies.i18NBundle.get("enemy_specialty"));
		for(int i = 0 ; i < 4 ; i++){
			wolvesTableLabel[0][i].setColor(Color.ORANGE);
		}

		// Rows 1 to 6 follow the sheet order loaded in the constructor: regular, baby, throwing,
		// suicidal, hacking and catapult wolf.
		wolvesTableLabel[1][0].setText("100");
		wolvesTableLabel[1][1].setText("1");
		wolvesTableLabel[1][2].setText("");
		wolvesTableLabel[1][3].setText("");

		wolvesTableLabel[2][0].setText("50");
		wolvesTableLabel[2][1].setText("3");
		wolvesTableLabel[2][2].setText("");
		wolvesTableLabel[2][3].setText("");
		
		wolvesTableLabel[3][0].setText("50");
		wolvesTableLabel[3][1].setText("1");
		wolvesTableLabel[3][2].setText("2.5");
		wolvesTableLabel[3][3].setText(ThreePiggies.i18NBundle.get("help_throwing_wolf"));
		
		wolvesTableLabel[4][0].setText("20");
		wolvesTableLabel[4][1].setText("2");
		wolvesTableLabel[4][2].setText("2.5");
		wolvesTableLabel[4][3].setText(ThreePiggies.i18NBundle.get("help_suicidal_wolf"));
		
		wolvesTableLabel[5][0].setText("150");
		wolvesTableLabel[5][1].setText("1");
		wolvesTableLabel[5][2].setText("");
		wolvesTableLabel[5][3].setText(ThreePiggies.i18NBundle.get("help_hacking_wolf"));
		
		wolvesTableLabel[6][0].setText("10");
		wolvesTableLabel[6][1].setText("1");
		wolvesTableLabel[6][2].setText("8.5");
		wolvesTableLabel[6][3].setText(ThreePiggies.i18NBundle.get("help_catapult_wolf"));
		
		_stage.addActor(wolvesTable);
		wolvesTable.setVisible(false);

		_buildingsButton = new TextButton(ThreePiggies.i18NBundle.get("buildings"), ThreePiggies.normalTextButtonStyle);
		_buildingsButton.getLabel().setFontScale(ThreePiggies.fontScale);
		_buildingsButton.setBounds(x + .02f * w, y + .75f * h, .11f * w, .1f * h);
		// The handler captures this call's local tables, so it only ever toggles the tables from
		// the latest resize.
		_buildingsButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Shows one table and hides the other, keeping the button check states in step.
				buildingsTable.setVisible(true);
				wolvesTable.setVisible(false);
				_buildingsButton.setChecked(true);
				_enemiesButton.setChecked(false);
			}
		});
		_stage.addActor(_buildingsButton);
		
		_enemiesButton = new TextButton(ThreePiggies.i18NBundle.get("enemies"), ThreePiggies.normalTextButtonStyle);
		_enemiesButton.getLabel().setFontScale(ThreePiggies.fontScale);
		_enemiesButton.setBounds(x + .02f * w, y + .6f * h, .11f * w, .1f * h);
		_enemiesButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				buildingsTable.setVisible(false);
				wolvesTable.setVisible(true);
				_buildingsButton.setChecked(false);
				_enemiesButton.setChecked(true);
			}
		});
		
		_stage.addActor(_enemiesButton);
	}
	@Override
	public void hide() {
		
	}
	@Override
	public void pause() {
		// Pauses the shared music; resume starts it again whether or not it was playing before.
		ThreePiggies.music.pause();
	}
	@Override
	public void resume() {
		ThreePiggies.music.play();
	}

	@Override
	public void dispose() {
		_stage.dispose();
		for(int i = 0 ; i < 6 ; i++){
			// The images built in resize draw from these sheets, so the stage must not be drawn
			// after this.
			_animationTexture[i].dispose();
		}
	}
}
