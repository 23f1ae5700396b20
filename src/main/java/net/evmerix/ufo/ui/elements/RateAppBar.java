/*
 * Shows a bar that asks the player to rate the app. It uses a rate button whose press also hides
 * the bar. IsReady decides from game data counters, plus a random roll, whether the bar should
 * appear. The text is re-laid out whenever the language changes.
 */
package net.evmerix.ufo.ui.elements;

import com.badlogic.gdx.math.MathUtils;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.HorizontalBar;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.RateAppButton;

public class RateAppBar extends HorizontalBar {

    private OmiGameRenderer _game;
    private RateAppButton _rateAppButton;
    private TextEntity _text;
    
    public RateAppBar(OmiGameRenderer game, float y) {
        super(game, game.GetResources(), "ui/bar4", y);
        
        _game = game;
        _rateAppButton = new RateAppButton(game, Renderer.GAME_WIDTH * 0.25f, 105) {
            @Override
            protected void Pressed() {
                // The base RateAppButton action runs first, and only then is the bar hidden.
                super.Pressed();
                RateAppBar.this.Hide();
            }
        };

        // The text starts empty and is filled by SetText at the end of the constructor.
        _text = new TextEntity(game.GetResources(), "", 0, 110f);
        _text.SetScale(1.8f);
        
        AddRenderable(_rateAppButton);
        AddRenderable(_text);
        
        SetText();
    }

    /**
     * Every condition must hold: not yet rated, at least 2 gifts opened, more than 3 rounds
     * played, an even round count, and a 30% roll. Example: 4 rounds and 2 gifts passes 30% of the
     * time, while 5 rounds always fails. The roll is made again on each call.
     */
    public boolean IsReady(){
        return !_game.GetGameData().RateAppPressed && _game.GetGameData().FreeGiftsOpened >=2 && _game.GetGameData().CurrentRoundsPlayed > 3 && _game.GetGameData().CurrentRoundsPlayed % 2 == 0 && MathUtils.randomBoolean(0.3f);
    }
    
    /**
     * If the text fits, it stays centred. Otherwise it moves left by half its width minus
     * (GAME_WIDTH * 0.25 - 136), plus 15, so it clears the button.
     */
    private void SetText() {
        _text.SetText(_game.GetResources().GetLanguage().GetString("rate_app"));
        if(_text.GetSize().x / 2f > Renderer.GAME_WIDTH * 0.25f - 136){
            float newX = _text.GetSize().x / 2f - (Renderer.GAME_WIDTH * 0.25f - 136) + 15f;
            _text.SetPosition(-newX, 100);
        } else {
            _text.SetPosition(0, 110f);
        }
    }

    @Override
    public void LanguageChanged(){
        SetText();
    }
    
}
