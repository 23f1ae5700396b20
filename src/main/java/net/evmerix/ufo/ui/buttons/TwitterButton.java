/*
 * Shows a button that opens the game's Twitter page. On a press it asks the network manager's
 * links service for the "twitter" link, passing the built-in address along. It then hands the
 * result to libGDX's Gdx.net.openURI.
 */
package net.evmerix.ufo.ui.buttons;

import com.badlogic.gdx.Gdx;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class TwitterButton extends LockableButton {
    
    private static final String _gameTwitterUrl = "http://www.twitter.com/";
    
    private OmiGameRenderer _omiGame;
    
    public TwitterButton(OmiGameRenderer game, float x, float y){
        super(game, game.GetResources(), game.GetResources().GetAnimation("twitterbuttonidle"), x, y);
        _omiGame = game;
        
        _idleAnimation = _omiGame.GetResources().GetAnimation("twitterbuttonidle");
        _pressedAnimation = _omiGame.GetResources().GetAnimation("twitterbuttonpressed");
    }
    
    @Override
    protected void Pressed() {
        // The link is looked up on every press, so changes made by the links service apply without
        // rebuilding the button.
        Gdx.net.openURI(_omiGame.GetNetManager().GetLinksService().GetLink("twitter", _gameTwitterUrl));
    }
    
}
