package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The menu of the game.
 *
 * Consists of a play button, a help button and a credit button, a title label, a copyright label and a digging image.
 */

public class MenuScreen implements Screen{
	/**
	 * The stage owns every actor on this screen and is rebuilt in resize; the texture is loaded
	 * once and reused across rebuilds.
	 */
	private Stage _stage;
	private Texture _diggingTexture;

	/**
	 * Makes this stage receive all input. Actors are only built in resize, so nothing is clickable
	 * before the first resize.
	 */
	public MenuScreen(){

		_diggingTexture = new Texture(Gdx.files.internal(ThreePiggies.path + "title_screen.png"));

		_stage = new Stage();
		Gdx.input.setInputProcessor(_stage);
		// With false, the Android back key is left to the system instead of being consumed here.
		Gdx.input.setCatchBackKey(false);
	}

	@Override
	public void render(float delta){
		Gdx.gl.glClearColor(ThreePiggies.backgroundColor.r, ThreePiggies.backgroundColor.g, ThreePiggies.backgroundColor.b, ThreePiggies.backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		_stage.draw();

		return;
	}

	@Override
	public void resize(int width, int height){

		// Every resize rebuilds all actors from scratch, so the old ones are removed first to
		// avoid stacking duplicates.
		_stage.clear();

		// Get the width and height of the stage.
		float stage_width = _stage.getWidth();
		float stage_height = _stage.getHeight();

		// Font scale follows stage width against a 2200-unit reference: a 1100-wide stage with
		// base 0.8 gives 0.4.
		ThreePiggies.fontScale = ThreePiggies.baseFontScale * stage_width / 2200.0f;
		// Calculate the width and height of this active GUI element.
		float width2 = Math.min(stage_width, 1.5f * stage_height);
		float height2 = width2 / 1.5f;

		// Calculate the position of this active GUI element.
		float x0 = 0.5f * (stage_width - width2);
		float y0 = 0.5f * (stage_height - height2);

		// Pixel sizes follow the box width; 0.024 of 1620 gives size 38.
		ThreePiggies.freeTypeFontParameter.size = (int)(0.024f * width2);
		ThreePiggies.normalFont = ThreePiggies.freeTypeFontGenerator.generateFont(ThreePiggies.freeTypeFontParameter);
		ThreePiggies.freeTypeFontParameter.size = (int)(0.035f * width2);
		ThreePiggies.freeTypeFontGenerator.generateFont(ThreePiggies.freeTypeFontParameter);
		ThreePiggies.freeTypeFontParameter.size = (int)(0.020f * width2);
		ThreePiggies.freeTypeFontGenerator.generateFont(ThreePiggies.freeTypeFontParameter);
		Label.LabelStyle normalLabelStyle = new Label.LabelStyle();
		normalLabelStyle.font = ThreePiggies.normalFont;

		final TextButton _buttonPlay = new TextButton(ThreePiggies.i18NBundle.get("play"), ThreePiggies.normalTextButtonStyle);
		_buttonPlay.getLabel().setFontScale(ThreePiggies.fontScale);
		// Positions and sizes are fractions of the box, so the layout keeps its proportions at any
		// aspect ratio.
		_buttonPlay.setBounds(x0 + width2 * 0.2f, y0 + height2 * 0.5f, width2 * 0.2f, height2 * 0.11f);
		_buttonPlay.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				ThreePiggies.threePiggies.setScreen(new ChooseMapScreen());
			}});
		_stage.addActor(_buttonPlay);

		TextButton _buttonHelp = new TextButton(ThreePiggies.i18NBundle.get("help"), ThreePiggies.normalTextButtonStyle);
		_buttonHelp.getLabel().setFontScale(ThreePiggies.fontScale);
		_buttonHelp.setBounds(x0 + width2 * 0.2f, y0 + height2 * 0.35f, width2 * 0.2f, height2 * 0.11f);
		_buttonHelp.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				ThreePiggies.threePiggies.setScreen(new HelpScreen());
			}});
		_stage.addActor(_buttonHelp);

		TextButton _buttonCredit = new TextButton(ThreePiggies.i18NBundle.get("credit"), ThreePiggies.normalTextButtonStyle);
		_buttonCredit.getLabel().setFontScale(ThreePiggies.fontScale);
		_buttonCredit.setBounds(x0 + width2 * 0.2f, y0 + height2 * 0.20f, width2 * 0.2f, height2 * 0.11f);
		_buttonCredit.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				ThreePiggies.threePiggies.setScreen(new CreditScreen());
			}});
		_stage.addActor(_buttonCredit);

		
		Label _labelTitle = new Label(ThreePiggies.i18NBundle.get("title"), ThreePiggies.normalLabelStyle);
		_labelTitle.setFontScale(ThreePiggies.fontScale * 1.5f);
		_labelTitle.setColor(Color.YELLOW);
		_labelTitle.setPosition(x0 + width2 * 0.18f, y0 + height2 * 0.75f);
		_stage.addActor(_labelTitle);
		
		Label _labelCopyRight = new Label(ThreePiggies.i18NBundle.get("copyright"), ThreePiggies.normalLabelStyle);
		_labelCopyRight.setColor(Color.WHITE);
		_labelCopyRight.setFontScale(ThreePiggies.fontScale * 0.8f);
		_labelCopyRight.setPosition(x0 + width2 * 0.67f, y0 + height2 * 0.13f);
		_stage.addActor(_labelCopyRight);

		Image _diggingImage = new Image(_diggingTexture);
		// The texture is drawn at native size when the box is 800 units tall.
		_diggingImage.setScale(height2 / 800.0f);
		_diggingImage.setPosition(x0 + width2 * 0.5f, y0 + height2 * 0.15f);
		_stage.addActor(_diggingImage);
	}

	@Override
	public void show(){
		// Music keeps playing across screens; starting it only when stopped avoids restarting the
		// track on return to the menu.
		if(!ThreePiggies.music.isPlaying()){
			ThreePiggies.music.play();}
		ThreePiggies.music.setVolume(0.5f);
		ThreePiggies.music.setLooping(true);
		return;
	}

	@Override
	public void hide(){
		return;
	}

	@Override
	public void pause(){
		// Music follows the application lifecycle: paused here, resumed in resume().
		ThreePiggies.music.pause();
		return;
	}

	@Override
	public void resume(){
		ThreePiggies.music.play();
		return;
	}

	@Override
	public void dispose(){
		_stage.dispose();
		_diggingTexture.dispose();
		return;
	}
}
