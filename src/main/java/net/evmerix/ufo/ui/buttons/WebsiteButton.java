/*
 * Shows a button that opens the game's website. On a press it asks the links service for the
 * "gameWeb" link, passing the built-in address along. It then opens the result through libGDX's
 * Gdx.net.openURI.
 */
package net.evmerix.ufo.ui.buttons;

import com.badlogic.gdx.Gdx;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class WebsiteButton extends LockableButton {
    
    private static final String _gameWebsiteUrl = "http://www.studio-site.example/";
    
    private OmiGameRenderer _omiGame;
    
    public WebsiteButton(OmiGameRenderer game, float x, float y){
        super(game, game.GetResources(), game.GetResources().GetAnimation("websitebuttonidle"), x, y);
        _omiGame = game;
        
        _idleAnimation = _omiGame.GetResources().GetAnimation("websitebuttonidle");
        _pressedAnimation = _omiGame.GetResources().GetAnimation("websitebuttonpressed");
    }
    
    @Override
    protected void Pressed() {
        // The link is looked up on every press rather than cached, in the same way as in
        // TwitterButton.
        Gdx.net.openURI(_omiGame.GetNetManager().GetLinksService().GetLink("gameWeb", _gameWebsiteUrl));
    }
    
}
