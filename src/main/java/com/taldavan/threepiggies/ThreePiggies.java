/*
 * Application entry point for a libGDX game: create loads shared fonts, the texture atlas, the
 * i18n bundle, UI styles and music into static fields that the screens read, then opens the menu
 * screen. Render only delegates to the active screen, and dispose frees the loaded resources. The
 * statics, including the instance itself, hold values only after create has run.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class ThreePiggies extends com.badlogic.gdx.Game{
	/* the root directory and default resources */
	public static ThreePiggies threePiggies;
	/**
	 * Create prefixes every asset file name with this, so it needs its value before create runs.
	 */
	public static String path;
	public static TextureAtlas textureAtlas;

	/* i18n related resources */
	public static I18NBundle i18NBundle;
	
	/* multimedia */
	public static Music music;
	
	/* preference */
	public static Color backgroundColor;
	
	public static BitmapFont simCartoon;
	public static BitmapFont twCenMT;
	public static FreeTypeFontGenerator freeTypeFontGenerator;
	public static FreeTypeFontGenerator.FreeTypeFontParameter freeTypeFontParameter;
	
	public static BitmapFont normalFont;
	public static Label.LabelStyle normalLabelStyle;
	public static TextButton.TextButtonStyle normalTextButtonStyle;
	public static Window.WindowStyle normalWindowStyle;
	
	public static float fontScale;
	public static float baseFontScale;

	public void create(){
		threePiggies = this;
		freeTypeFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(path + "TwCenMT.ttf"));
		freeTypeFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		simCartoon = new BitmapFont(Gdx.files.internal(path + "simcartoon.fnt"));
		twCenMT = new BitmapFont(Gdx.files.internal(path + "TwCenMT64.fnt"));

		FileHandle baseFileHandleEn = Gdx.files.internal(path + "ThreePiggies");
		Locale locale = Locale.getDefault();
		// Picks the bundle for the default locale, falling back to the base bundle when no
		// localized file matches.
		i18NBundle = I18NBundle.createBundle(baseFileHandleEn, locale);
		// Only the China locale uses the simcartoon font at full scale; any other locale uses
		// TwCenMT at 0.8.
		if(locale.equals(Locale.CHINA)){
			normalFont = simCartoon;

			baseFontScale = 1.0f;
		}
		else{
			normalFont = twCenMT;

			baseFontScale = 0.8f;
		}

		normalLabelStyle = new Label.LabelStyle(normalFont, Color.WHITE);
		textureAtlas = new TextureAtlas(Gdx.files.internal(path + "skin.atlas"));

		// Nine-patch regions from the atlas supply the button backgrounds, so the atlas must be
		// loaded first.
		normalTextButtonStyle = new TextButton.TextButtonStyle(new NinePatchDrawable(textureAtlas.createPatch("button_up")),
				new NinePatchDrawable(textureAtlas.createPatch("button_disabled")),
				new NinePatchDrawable(textureAtlas.createPatch("button_highlighted")),
				normalFont);
		normalTextButtonStyle.fontColor = Color.WHITE;
		normalTextButtonStyle.disabledFontColor = Color.LIGHT_GRAY;
		backgroundColor = new Color(0.2745f, 0.5099f, 0.7059f, 1.0f);

		normalWindowStyle = new Window.WindowStyle(simCartoon, Color.BLACK, new NinePatchDrawable(textureAtlas.createPatch("dialog")));

		music = Gdx.audio.newMusic(Gdx.files.internal(path + "music/doh_de_oh.mp3"));
		setScreen(new MenuScreen());
	}

	public void render(){
		super.render();
	}

	/**
	 * Releases the generator, both bitmap fonts, the atlas and the music; normalFont is one of
	 * these fonts, so nothing may draw with it afterwards.
	 */
	public void dispose(){
		freeTypeFontGenerator.dispose();
		simCartoon.dispose();
		twCenMT.dispose();
		textureAtlas.dispose();
		music.dispose();
	}
	
}
