/*
 * Level selection screen: a title and ten buttons in two rows of five, laid out in a 3:2 box
 * centered on the stage. Buttons up to Game.lockAfter open MainScreen for that level, and the rest
 * are disabled. The constructor routes input to the stage and sends the back key to MenuScreen.
 * resize rebuilds all widgets from the current stage size, and the lifecycle methods keep the
 * shared music looping at half volume, pausing and resuming it with the app.
 */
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ChooseMapScreen implements Screen
{
    private Stage _stage;
    /**
     * Number of level buttons; the index passed to MainScreen is zero-based.
     */
    private final int _N_LEVEL = 10;

    public ChooseMapScreen()
    {
        _stage = new Stage();

        Gdx.input.setInputProcessor(_stage);
        // Catching the back key lets the stage listener handle it instead of the system.
        Gdx.input.setCatchBackKey(true);
        _stage.addListener(new InputListener()
        {
            @Override
            public boolean keyDown(InputEvent event, int keyCode)
            {
                if (keyCode == Input.Keys.BACK)
                    ThreePiggies.threePiggies.setScreen(new MenuScreen());
                // Returning false leaves the event marked unhandled even after switching screens.
                return false;
            }
        });

    }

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
        // Fits the largest 3:2 box inside the stage. A 1600x900 stage gives a 1350x900 box with x0
        // 125 and y0 0.
        float widgetsWidth = Math.min(stageWidth, (stageHeight * 1.5f));
        float widgetsHeight = widgetsWidth / 1.5f;
        float x0 = 0.5f * (stageWidth - widgetsWidth);
        float y0 = 0.5f * (stageHeight - widgetsHeight);

        // Every resize rebuilds the widgets, so the old ones go first; the back key listener stays.
        _stage.getRoot().clearChildren();

        Label titleLabel = new Label(ThreePiggies.i18NBundle.get("choose_map"), ThreePiggies.normalLabelStyle);
        titleLabel.setFontScale(ThreePiggies.fontScale);
        titleLabel.setColor(Color.WHITE);
        titleLabel.setPosition(x0 + 0.15f * widgetsWidth, y0 + 0.7f * widgetsHeight);
        _stage.addActor(titleLabel);

        TextButton[] mapButtons = new TextButton[_N_LEVEL];

        for (int i = 0; i < _N_LEVEL; i++)
        {
            // The caption is the bundle's map1 text, the one-based level number, then map2.
            mapButtons[i] = new TextButton(ThreePiggies.i18NBundle.get("map1") + Integer.toString(i + 1) + ThreePiggies.i18NBundle.get("map2"), ThreePiggies.normalTextButtonStyle);
            mapButtons[i].getLabel().setFontScale(ThreePiggies.fontScale);
            // Column and row in the five-wide grid. For i = 7 this gives column 2, row 1, so the
            // button sits at 0.47 of the width and 0.35 of the height.
            int ix = i % 5;
            int iy = i / 5;
            mapButtons[i].setBounds(x0 + (0.15f + 0.16f * ix) * widgetsWidth, y0 + (0.65f - 0.15f * (iy + 1)) * widgetsHeight, 0.13f * widgetsWidth, 0.11f * widgetsHeight);
            // lockAfter is the last unlocked index: a value of 2 enables the first three buttons.
            // Disabled buttons get no click listener.
            if (i > Game.lockAfter)
                mapButtons[i].setDisabled(true);
            else
            {
                mapButtons[i].setDisabled(false);
                // A final copy is needed because the anonymous listener cannot capture the
                // changing loop variable.
                final int index = i;
                mapButtons[i].addListener(new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y)
                    {
                        ThreePiggies.threePiggies.setScreen(new MainScreen(index));
                    }
                });
            }
            _stage.addActor(mapButtons[i]);
        }
    }

    /** Called when this screen becomes the current screen for a {@link com.badlogic.gdx.Game}. */
    public void show()
    {
        // Only starting the music when it is silent avoids restarting the track when arriving from
        // another screen.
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
        // Plays the music on resume whether or not it was playing before the pause.
        ThreePiggies.music.play();
    }

    /**
     * Called when this screen should release all resources.
     */
    @Override
    public void dispose()
    {
        _stage.dispose();
    }
}
