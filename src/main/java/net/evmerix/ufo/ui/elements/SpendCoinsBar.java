/*
 * Shows a bar that tracks progress toward 100 coins and offers the gacha machine once that many
 * are held. Refresh reads CoinCount from game data. It shows either how many coins are still
 * needed or the spend message, adds or removes the gacha button to match, and positions the coin
 * model to the left of the text. Enabled runs Refresh each time the bar is shown, so the count is
 * current.
 */
package net.evmerix.ufo.ui.elements;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.HorizontalBar;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.GachaMachineButton;

public class SpendCoinsBar extends HorizontalBar {
    
    private OmiGameRenderer _game;
    private TextEntity _coinsToGoText;
    private SpineCharacter _coinModel;
    private GachaMachineButton _gachaMachineButton;
    
    private final static int _coinPositionY = 15;
    
    public SpendCoinsBar(OmiGameRenderer game, float y) {
        super(game, game.GetResources(), "ui/bar5", y);
        
        _game = game;
        _coinsToGoText = new TextEntity(game.GetResources(), "", 0, 105f);
        _coinModel = new SpineCharacter(game, game.GetResources(), "models/pickups/coin.json", -400, _coinPositionY);
        _coinModel.SetAnimation("idle");
        
        _gachaMachineButton = new GachaMachineButton(game, Renderer.GAME_WIDTH * 0.25f, 105f);
        
        // The countdown is 100 minus the coin count. For example, 60 coins shows "40" followed by
        // the localized "coins to go" text.
        _coinsToGoText.SetText((100 - _game.GetGameData().CoinCount.Get()) + " " + _game.GetResources().GetLanguage().GetString("coins_to_go"));
        _coinsToGoText.SetScale(1.8f);
        
        AddRenderable(_coinsToGoText);
        AddRenderable(_coinModel);
        // The button is always added here, and the first Refresh removes it again if fewer than
        // 100 coins are held.
        AddRenderable(_gachaMachineButton);
    }
    
    public void Refresh(){
        // At 100 coins or more, the spend message replaces the countdown and the button becomes
        // part of the bar.
        if(_game.GetGameData().CoinCount.Get() >= 100){
            _coinsToGoText.SetText(_game.GetResources().GetLanguage().GetString("spend_bar"));
            AddRenderable(_gachaMachineButton);
        }
        else{
            _coinsToGoText.SetText((100 - _game.GetGameData().CoinCount.Get()) + " " + _game.GetResources().GetLanguage().GetString("coins_to_go"));
            RemoveRenderable(_gachaMachineButton);
        }
        // The coin sits 100 units left of the text's left edge. For example, text 300 wide puts
        // the coin at x = -250.
        _coinModel.SetPosition(-100 - (_coinsToGoText.GetSize().x / 2f), _coinPositionY);
    }
    
    @Override
    public void Enabled(long delay) {
        // The base Enabled runs first, and Refresh then sets the text and button for the current
        // coin count.
        super.Enabled(delay);
        Refresh();
    }
    
}
