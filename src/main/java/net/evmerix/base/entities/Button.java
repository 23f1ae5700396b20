/*
 * Clickable sprite that tracks a press across frames: Update advances the animation, then
 * InputLogic starts a press when a new touch lands inside the button and ends it when the touch
 * lifts, calling Pressed only if the touch point is still inside. Down and Released swap to the
 * pressed or idle animation and play the click or release sound. Render draws the button and its
 * child elements relative to the button's position and remembers the camera, so the hit test uses
 * the same offset as the last draw.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.AnimationData;
import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.core.Resources;

public class Button extends Entity {
    protected Array<Renderable> _buttonElements;
    protected AnimationData _pressedAnimation;
    protected AnimationData _idleAnimation;
    protected boolean _playSound;
    private boolean _down;
    private Renderer _game;
    private Vector2 _size;
    private Vector2 _adjustedSize;
    private Vector2 _rendercamera;
    private Vector2 _parentCamera;
    private Vector2 _inverseCamera; // when set, rendering and touch checks are offset by this camera

    private GameSound _clickSound;
    private GameSound _releaseSound;

    public Button(Renderer game, Resources resources, AnimationData animationData, float x, float y) {
        super(game,animationData, x, y);
        _playSound = true;
        this._buttonElements = new Array<>();
        // Shifts the position by half the region size so x and y name the button's centre; the
        // halves use integer division, e.g. a 101-pixel width shifts by 50.
        this._position.x -= _currentRegion.getRegionWidth() / 2;
        this._position.y -= _currentRegion.getRegionHeight() / 2;
        _rendercamera = new Vector2();
        _size = new Vector2(_currentRegion.getRegionWidth(),_currentRegion.getRegionHeight());
        _adjustedSize = new Vector2();
        _game = game;
        _clickSound = resources.GetSound("sfx/buttonclick.wav");
        _releaseSound = resources.GetSound("sfx/buttonrelease.wav");
    }

    public void Update() {
        super.Update();
        InputLogic();
    }

    public void AdjustToScale(float scale) {
        super.AdjustToScale(scale);
        _size.x = _currentRegion.getRegionWidth() * scale;
        _size.y = _currentRegion.getRegionHeight() * scale;
        // The sprite scales about its centre, so the hit box grows by half the extra size on each
        // side; e.g. width 100 at scale 1.5 gives size 150 and adjusted 50, and TouchingButton
        // accepts x from position minus 25 to position plus 125.
        if (scale == 1f) {
            _adjustedSize.x = 0;
            _adjustedSize.y = 0;
        } else {
            _adjustedSize.x = _currentRegion.getRegionWidth() * scale - _currentRegion.getRegionWidth();
            _adjustedSize.y = _currentRegion.getRegionHeight() * scale - _currentRegion.getRegionHeight();
        }
    }

    public void SetInverseCamera(Vector2 camera) {
        _inverseCamera = camera;
    }


    @Override
    public void Render(SpriteBatch batch, Vector2 camera) {
        _parentCamera = camera;
        if (_inverseCamera != null) {
            _rendercamera.x = camera.x - _inverseCamera.x;
            _rendercamera.y = camera.y - _inverseCamera.y;
            super.Render(batch, _rendercamera);
            // Children are placed relative to the button: subtracting the position means a child
            // at (0,0) lands at the button's corner.
            _rendercamera.x -= _position.x;
            _rendercamera.y -= _position.y;
            for (Renderable r : _buttonElements) {
                // Child elements are updated here, during rendering, not in Update.
                r.Update();
                r.Render(batch, _rendercamera);
            }
        } else {
            _rendercamera.x = camera.x - _position.x;
            _rendercamera.y = camera.y - _position.y;
            super.Render(batch, camera);
            for (Renderable r : _buttonElements) {
                r.Update();
                r.Render(batch, _rendercamera);
            }
        }
    }

    private void InputLogic() {
        if (Gdx.input.justTouched()) {
            if (TouchingButton()) {
                _game.SetButtonInputTime();
                if (!_down) {
                    Down();
                    _down = true;
                }
            }
        }
        // A release is detected on any frame the screen is no longer touched, wherever the finger
        // ended up.
        if (_down) {
            if (!Gdx.input.isTouched()) {
                Released();
                _down = false;
                if (TouchingButton()) {
                    Pressed();
                }
            }
        }
    }


    protected boolean TouchingButton() {
        Vector3 touchPoint = _game.GetTouchPoint();
        // Before the first Render no camera is known and the raw touch point is tested; afterwards
        // the same camera and inverse offset used for drawing are applied.
        if (_parentCamera != null) {
            touchPoint.x += _parentCamera.x;
            touchPoint.y += _parentCamera.y;
            if (_inverseCamera != null) {
                touchPoint.x -= _inverseCamera.x;
                touchPoint.y -= _inverseCamera.y;
            }
        }
        return touchPoint.x > _position.x - _adjustedSize.x / 2 && touchPoint.x < _position.x - _adjustedSize.x / 2 + _size.x && touchPoint.y < _position.y - _adjustedSize.y / 2 + _size.y && touchPoint.y > _position.y - _adjustedSize.y / 2;
    }

    protected void Pressed() {
    }

    protected void Down() {
        if (_pressedAnimation != null) {
            SetAnimationData(_pressedAnimation);
            if (_playSound) {
                _clickSound.Play();
            }
        }
    }

    protected void Released() {
        if (_idleAnimation != null) {
            SetAnimationData(_idleAnimation);
            if (_playSound) {
                _releaseSound.Play();
            }
        }
    }


}
