package com.taldavan.threepiggies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CreditScreen implements Screen
{
    private Stage _stage;


    public CreditScreen()
    {
        _stage = new Stage();

        // The stage takes all input from construction on, which the back key listener relies on.
        Gdx.input.setInputProcessor(_stage);
        Gdx.input.setCatchBackKey(true);
        _stage.addListener(new InputListener()
        {
            @Override
            public boolean keyDown(InputEvent event, int keyCode)
            {
                if (keyCode == Input.Keys.BACK)
                    ThreePiggies.threePiggies.setScreen(new MenuScreen());
                // False leaves the key event unhandled after the screen switch.
                return false;
            }
        });
    }

    @Override
    public void render(float delta)
    {
        // Clear the screen
        Gdx.gl.glClearColor(ThreePiggies.backgroundColor.r, ThreePiggies.backgroundColor.g, ThreePiggies.backgroundColor.b, ThreePiggies.backgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Render stage
        _stage.draw();
    }

    @Override
    public void resize(int width, int height)
    {
        float stageWidth = _stage.getWidth();
        float stageHeight = _stage.getHeight();
        // Largest 3:2 box inside the stage: a 1000x1000 stage gives a 1000x666.7 box with y0 about
        // 166.7.
        float widgetsWidth = Math.min(stageWidth, (stageHeight * 1.5f));
        float widgetsHeight = widgetsWidth / 1.5f;
        float x0 = 0.5f * (stageWidth - widgetsWidth);
        float y0 = 0.5f * (stageHeight - widgetsHeight);

        // Every resize rebuilds the labels, so the old ones go first; the back key listener stays.
        _stage.getRoot().clearChildren();

        // A fresh style holding only the normal font, used just for the credits text, which also
        // gets no font scale.
        Label.LabelStyle normalLabelStyle = new Label.LabelStyle();
        normalLabelStyle.font = ThreePiggies.normalFont;
        Label studioLabel = new Label(ThreePiggies.i18NBundle.get("copyright"), ThreePiggies.normalLabelStyle);
        studioLabel.setFontScale(ThreePiggies.fontScale * 0.8f);
        studioLabel.setColor(Color.WHITE);
        studioLabel.setBounds(x0 + 0.1f * widgetsWidth, y0 + 0.7f * widgetsHeight, 0.8f * widgetsWidth, 0.1f * widgetsHeight);
        studioLabel.setWrap(true);
        _stage.addActor(studioLabel);

        // This text is a literal rather than a bundle entry, so it shows the same in every
        // language.
        Label creditsLabel = new Label("Some of the graphic data in this software are free game resources distributed by REFMAP(http://www.tekepon.net/fsm). You must not use the graphic data in this software, for purposes other than playing this game. When you want to get these resources, go to the website above.\n\nBackground music\nWagon Wheel, Kevin MacLeod (incompetech.com)\nDoh De Oh, Kevin MacLeod (incompetech.com)\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/\n", normalLabelStyle);
        creditsLabel.setColor(Color.WHITE);
        creditsLabel.setBounds(x0 + 0.1f * widgetsWidth, y0 + 0.1f * widgetsHeight, 0.8f * widgetsWidth, 0.8f * widgetsHeight);
        // Wrapping breaks the long text to fit the label's bounds width.
        creditsLabel.setWrap(true);
        _stage.addActor(creditsLabel);
    }

    /** Called when this screen becomes the current screen for a {@link com.badlogic.gdx.Game}. */
    public void show()
    {
        if (!ThreePiggies.music.isPlaying())
            ThreePiggies.music.play();
        ThreePiggies.music.setVolume(0.5f);
        ThreePiggies.music.setLooping(true);
    }

    /** Called when this screen is no longer the current screen for a {@link com.badlogic.gdx.Game}. */
    public void hide(){}

    /**
     * @see com.badlogic.gdx.ApplicationListener#pause()
     */
    public void pause()
    {
        ThreePiggies.music.pause();
    }

    /**
     * @see com.badlogic.gdx.ApplicationListener#resume()
     */
    public void resume()
    {
        // Resume plays the music even if it was paused before the app paused.
        ThreePiggies.music.play();
    }

    /**
     * Called when this screen should release all resources.
     */
    @Override
    public void dispose()
    {
        // Disposing the stage releases its batch; the shared music is left running.
        _stage.dispose();
    }
}
