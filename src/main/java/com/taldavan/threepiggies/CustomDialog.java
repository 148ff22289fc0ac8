/*
 * Dialog in the game's window style whose text and buttons use the shared label and button styles
 * and font scale, with padding proportional to the stage width. text and button return this so
 * calls can be chained. Each button's Boolean becomes the object Dialog reports when that button
 * is clicked.
 */
package com.taldavan.threepiggies;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class CustomDialog extends Dialog
{
    private int nButton = 0;
    private float _stageWidth;
    public CustomDialog(float stageWidth)
    {
        super("", ThreePiggies.normalWindowStyle);
        _stageWidth = stageWidth;
        // Padding scales with width over 1.6: a 1600-wide stage gives an outer pad of 25 and inner
        // pads of 20.
        pad(stageWidth * 0.025f / 1.6f);
        getContentTable().pad(stageWidth * 0.02f / 1.6f);
        getButtonTable().pad(stageWidth * 0.02f / 1.6f);
    }

    public CustomDialog text(String string)
    {
        Label label = new Label(string, ThreePiggies.normalLabelStyle);
        label.setFontScale(ThreePiggies.fontScale);
        super.text(label);
        return this;
    }

    public CustomDialog button(String string, Boolean result)
    {
        TextButton button = new TextButton(string, ThreePiggies.normalTextButtonStyle);
        button.getLabel().setFontScale(ThreePiggies.fontScale);
        button.pad(_stageWidth * 0.02f / 1.6f);
        // spacer between consecutive buttons
        if (nButton != 0)
            getButtonTable().add(new Label("   ", ThreePiggies.normalLabelStyle));
        super.button(button, result);
        // Counting buttons is what keeps a spacer from appearing before the first one.
        nButton++;
        return this;
    }
}
