/*
 * Shows a bar that offers a rewarded ad. IsReady checks ad availability, the NextAdTime cooldown
 * and a coin flip, and locks or unlocks the ad button to match. Pressing the button requests the
 * ad through the base ViewAdButton, then locks the button and hides the bar.
 */
package net.evmerix.ufo.ui.elements;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.HorizontalBar;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.ViewAdButton;

public class ViewAdBar extends HorizontalBar {

    /**
     * This holds the result of the last IsReady call.
     */
    private boolean _ready;

    private OmiGameRenderer _game;
    private ViewAdButton _viewAdButton;
    private TextEntity _text;
    
    public ViewAdBar(OmiGameRenderer game, float y) {
        super(game, game.GetResources(), "ui/bar4", y);

        _game = game;
        _viewAdButton = new ViewAdButton(game, Renderer.GAME_WIDTH * 0.25f, 105) {
            @Override
            protected void Pressed() {
                // The base Pressed does nothing while the button is locked, but the bar is locked
                // and hidden after any press.
                super.Pressed();
                SetLocked(true);
                ViewAdBar.this.Hide();
            }
        };
        _text = new TextEntity(game.GetResources(), _game.GetResources().GetLanguage().GetString("earn_bar"), 0, 110f);
        _text.SetScale(1.8f);
        
        AddRenderable(_viewAdButton);
        AddRenderable(_text);
    }
    
    @Override
    public void LanguageChanged(){
        _text.SetText(_game.GetResources().GetLanguage().GetString("earn_bar"));
    }

    public boolean IsReady(){
        // All three must hold: an ad is ready, NextAdTime has passed, and a 50% random roll
        // succeeds. The roll is made again on every call.
        _ready = MainGameAppAdapter.GetAppComponents().AdIsReady(0) && TimeUtils.millis() >= _game.GetGameData().NextAdTime && MathUtils.randomBoolean();
        // Locking the button here keeps a press from requesting an ad when IsReady returned false.
        _viewAdButton.SetLocked(!_ready);
        return _ready;
    }
    
}
