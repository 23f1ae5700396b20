/*
 * Shows a bar that offers a hidden prize. The prize is claimed through an overridden free-gift
 * button. IsReady asks the game's prize detector for a prize and stores the result. A later press
 * hands that stored prize to the reveal screen, then locks the button and hides the bar. Enabled
 * unlocks the button again, so IsReady must be called before the bar is shown for a press to do
 * anything.
 */
package net.evmerix.ufo.ui.elements;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.HorizontalBar;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.FreeGiftButton;

public class HiddenPrizeBar extends HorizontalBar {

    /**
     * This is the prize found by the last IsReady call, or null if none was found.
     */
    private ModelDetailsData _prizeFile;
    
    private OmiGameRenderer _game;
    private TextEntity _text;
    private FreeGiftButton _freeGiftButton;
    
    public HiddenPrizeBar(OmiGameRenderer game, float y) {
        super(game, game.GetResources(), "ui/bar2", y);

        _game = game;
        _text = new TextEntity(game.GetResources(), game.GetResources().GetLanguage().GetString("prize_bar"), 0, 100);
        _text.SetScale(1.8f);
        
        _freeGiftButton = new FreeGiftButton(game, Renderer.GAME_WIDTH * 0.25f, 105) {
            @Override
            protected void Pressed() {
                // Presses before a prize has been found are ignored.
                if(HiddenPrizeBar.this._prizeFile == null) return;
                HiddenPrizeBar.this._game.GetUI().ShowRevealPrizeScreen(HiddenPrizeBar.this._prizeFile, false);
                // The button is locked at once so a second press cannot reveal the same prize
                // again before the bar is hidden.
                HiddenPrizeBar.this._freeGiftButton.SetLocked(true);
                HiddenPrizeBar.this.Hide();
            }
        };
        SetText();
        
        AddRenderable(_freeGiftButton);
        AddRenderable(_text);
    }
    
    @Override
    public void Enabled(long delay) {
        // The button is unlocked before the base Enabled runs, undoing the lock from the last
        // press.
        _freeGiftButton.SetLocked(false);
        super.Enabled(delay);
    }

    @Override
    public void LanguageChanged(){
        SetText();
    }
    
    /**
     * This uses the same overrun rule as FreeGiftBar. If half the text width exceeds GAME_WIDTH *
     * 0.25 - 136, the text is shifted left by the excess plus 15.
     */
    private void SetText() {
        _text.SetText(_game.GetResources().GetLanguage().GetString("prize_bar"));
        if(_text.GetSize().x / 2f > Renderer.GAME_WIDTH * 0.25f - 136){
            float newX = _text.GetSize().x / 2f - (Renderer.GAME_WIDTH * 0.25f - 136) + 15f;
            _text.SetPosition(-newX, 100);
        } else {
            _text.SetPosition(0, 100);
        }
    }

    /**
     * This call has a side effect: it replaces _prizeFile on every call, so the prize shown is the
     * one from the most recent check.
     */
    public boolean IsReady(){        
        _prizeFile = _game.GetPrizeDetector().RetrievePrize();
        return _prizeFile != null;
    }
}
