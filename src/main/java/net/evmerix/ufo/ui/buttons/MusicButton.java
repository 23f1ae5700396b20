/*
 * Toggle button for background music. Its idle artwork mirrors the MusicOn flag in the game data,
 * and each press flips that flag, refreshes the artwork, and then resumes or stops the music.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.AnimationData;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class MusicButton extends LockableButton {
    private OmiGameRenderer _game;

    private AnimationData _onAnimation;
    private AnimationData _offAnimation;

    public MusicButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("musicbuttonon"), x, y);
        _game = game;
        _onAnimation = game.GetResources().GetAnimation("musicbuttonon");
        _offAnimation = game.GetResources().GetAnimation("musicbuttonoff");
        _pressedAnimation = game.GetResources().GetAnimation("musicbuttonpressed");

        SetStateAnimation();
    }

    /**
     * Picks the on or off artwork from the current flag and applies it at once. The constructor
     * calls it so that a saved off state is shown from the start.
     */
    private void SetStateAnimation() {
        _idleAnimation = _game.GetGameData().MusicOn ? _onAnimation : _offAnimation;
        SetAnimationData(_idleAnimation);
    }

    @Override
    protected void Pressed() {
        // The flag must flip before SetStateAnimation so the icon shows the new state; for
        // example, true becomes false and the off artwork appears.
        _game.GetGameData().MusicOn = !_game.GetGameData().MusicOn;
        SetStateAnimation();

        // The music call follows the already flipped flag, so the sound always matches the icon.
        if (_game.GetGameData().MusicOn) {
            _game.GetResources().ResumeMusic();
        } else {
            _game.GetResources().StopMusic();
        }
    }
}
