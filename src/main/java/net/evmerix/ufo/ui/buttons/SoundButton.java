/*
 * Shows a button that toggles the game's sound setting. Each press flips the SoundOn flag in the
 * shared game data. Turning sound off also stops every sound that is playing. The idle image is
 * then switched to the "on" or "off" animation so the button matches the flag.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.AnimationData;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class SoundButton extends LockableButton {
    
    private OmiGameRenderer _game;
    private AnimationData _onAnimation;
    private AnimationData _offAnimation;
    
    public SoundButton(OmiGameRenderer game, float x, float y){
        // The base class starts with the "on" animation, and SetStateAnimation below replaces it
        // if sound is currently off.
        super(game, game.GetResources(), game.GetResources().GetAnimation("soundbuttonon"), x, y);
        
        _game = game;
        
        _onAnimation = _game.GetResources().GetAnimation("soundbuttonon");
        _offAnimation = _game.GetResources().GetAnimation("soundbuttonoff");
        _pressedAnimation = _game.GetResources().GetAnimation("soundbuttonpressed");
        
        SetStateAnimation();
    }
    
    /**
     * Copies the chosen animation into _idleAnimation so the base class uses it when it returns to
     * idle, and also applies it right away.
     */
    private void SetStateAnimation(){
        _idleAnimation = _game.GetGameData().SoundOn ? _onAnimation : _offAnimation;
        SetAnimationData(_idleAnimation);
    }
    
    @Override
    protected void Pressed() {
        _game.GetGameData().SoundOn = !_game.GetGameData().SoundOn;
        if(!_game.GetGameData().SoundOn){
            _game.GetResources().StopAllSounds();
        }
        
        SetStateAnimation();
    }

}
