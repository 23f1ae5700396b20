/*
 * In-game pause button that pauses only while the game is running. It tints itself green while
 * held and white on release, and it plays no click sound.
 */
package net.evmerix.ufo.ui.buttons;

import com.badlogic.gdx.graphics.Color;

import net.evmerix.base.entities.Button;
import net.evmerix.ufo.core.OmiGameRenderer;

public class PauseButton extends Button {

    private OmiGameRenderer _game;


    public PauseButton(OmiGameRenderer game, float x,float y){
        super(game,game.GetResources(),game.GetResources().GetAnimation("pausebutton"),x,y);
        _game = game;
        _idleAnimation = _game.GetResources().GetAnimation("pausebutton");
        _pressedAnimation = _game.GetResources().GetAnimation("pausebutton");

        _playSound = false;
    }

    @Override
    protected void Pressed() {
        // The IsPaused guard stops a repeat press from toggling the game back to running; the base
        // Pressed runs only after the pause takes effect.
        if (!_game.IsPaused()) {
            _game.TogglePause();
            super.Pressed();
        }
    }

    @Override
    protected void Down() {
        // Released resets the tint to white, so the green from Down lasts only while the button is
        // held.
        this.setColor(Color.GREEN);
        super.Down();
    }

    @Override
    protected void Released() {
        this.setColor(Color.WHITE);
        super.Released();
    }
}
