/*
 * Button variant that a lock greys out and silences: SetLocked tints the button grey or white and
 * turns its click and release sounds off or on, leaving _locked for subclasses to check.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.Color;

import net.evmerix.base.core.AnimationData;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.core.Resources;

public class LockableButton extends Button {
    protected boolean _locked;

    public LockableButton(Renderer game, Resources resources, AnimationData animationData, float x, float y) {
        super(game, resources, animationData, x, y);
    }

    public void SetLocked(boolean locked) {
        this._locked = locked;
        setColor(_locked ? Color.GRAY : Color.WHITE);
        _playSound = !_locked;
    }
}
