/*
 * Sprite with a world position, a frame-based animation and a colour that can ease toward a
 * target. Update advances the animation by the renderer's delta time and moves the colour; Render
 * copies the world position, minus an optional camera, into the sprite's own position just before
 * drawing, so SetPosition only changes where the next draw lands. The colour setters keep the
 * stored colour and the sprite tint in step.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.core.AnimationData;
import net.evmerix.base.core.Renderer;

public class Entity extends Sprite implements Renderable {
    protected Vector2 _position;
    private Renderer _renderer;
    private AnimationData _animationData;
    protected TextureAtlas.AtlasRegion _currentRegion;
    private float _animationFrame;
    private int _renderFrame;
    private Color _color = new Color(Color.WHITE);
    private Color _targetColor;
    private float _colorChangeSpeed = 1f; // 1 is the normal speed, higher than 1 is quicker

    public Entity(Renderer game, TextureAtlas.AtlasRegion atlasRegion) {
        this(game, atlasRegion, 0, 0);
    }

    public Entity(Renderer game, AnimationData animationData) {
        this(game, animationData, 0, 0);
    }

    public Entity(Renderer game, AnimationData animationData, float x, float y) {
        // Starts on the first region of the animation, so the animation needs at least one region.
        this(game, animationData.regions.get(0), x, y);
        _animationData = animationData;
    }


    public Entity(Renderer game, TextureAtlas.AtlasRegion region, float x, float y) {
        super(region);
        _renderer = game;
        this._currentRegion = region;
        this._position = new Vector2(x, y);
        setPosition(x, y);
    }

    public void AdjustToScale(float scale) {
        this.setScale(scale);
    }

    public void Update() {
        Animate();
        UpdateChangeColor();
    }

    public void Render(SpriteBatch spriteBatch) {
        setPosition(_position.x, _position.y);
        this.draw(spriteBatch);
    }

    public void Render(SpriteBatch spriteBatch, Vector2 camera) {
        setPosition(_position.x - camera.x, _position.y - camera.y);
        this.draw(spriteBatch);
    }

    public void SetPosition(float x, float y) {
        _position.x = x;
        _position.y = y;
    }

    public void SetCurrentColor(Color color) {
        // Keeps the given object itself, not a copy, so later channel updates through this entity
        // write into it.
        this._color = color;
        super.setColor(_color);
    }


    public Color GetColor() {
        return this._color;
    }

    public void SetAnimationData(AnimationData animationData) {
        // Only a different animation resets the shown region; the frame counter is kept, so the
        // next Update picks the region at the current counter, clamped or wrapped if it passes the
        // new length.
        if (_animationData != animationData) {
            this._animationData = animationData;
            this.setRegion(animationData.regions.get(0));
        }
    }


    private void UpdateChangeColor() {
        if (_targetColor != null) {
            // Each channel closes a fraction speed times delta of its remaining gap per frame; at
            // speed 1 and a 0.016 s frame the gap shrinks by 1.6%, so the colour approaches the
            // target with no fixed end time.
            _color.r += (_targetColor.r - _color.r) * _colorChangeSpeed * _renderer.GetDeltaTime();
            _color.g += (_targetColor.g - _color.g) * _colorChangeSpeed * _renderer.GetDeltaTime();
            _color.b += (_targetColor.b - _color.b) * _colorChangeSpeed * _renderer.GetDeltaTime();
            _color.a += (_targetColor.a - _color.a) * _colorChangeSpeed * _renderer.GetDeltaTime();
            super.setColor(_color);
        }
    }

    public void setAlpha(float a) {
        this._color.a = a;
        super.setAlpha(a);
    }

    /**
     * Routes Sprite's setColor(Color) through SetCurrentColor so the stored colour follows the
     * tint.
     */
    public void setColor(Color color) {
        SetCurrentColor(color);
    }


    public void SetTargetColor(Color targetColor) {
        this._targetColor = targetColor;
    }

    public void SetColorChangeSpeed(float speed) {
        this._colorChangeSpeed = speed;
    }

    private void Animate() {
        if (_animationData != null) {
            // The counter advances by speed frames per second; e.g. speed 10 with 4 regions after
            // 0.5 s reaches 5, which on a looping animation shows region 0 and wraps the counter
            // to 1, and on a non-looping one stays on region 3.
            _animationFrame += _renderer.GetDeltaTime() * _animationData.speed;
            _renderFrame = MathUtils.floor(_animationFrame);

            if (_renderFrame >= _animationData.regions.size) {
                if (_animationData.loop) {
                    _renderFrame = 0;
                    _animationFrame = _animationFrame % _animationData.regions.size;
                } else {
                    _renderFrame = _animationData.regions.size - 1;
                    _animationFrame = _renderFrame;
                }
            }
            _currentRegion = _animationData.regions.get(_renderFrame);
            setRegion(_currentRegion);
        }
    }

    public void SetCurrentColor(float r, float g, float b, float a) {
        _color.r = r;
        _color.g = g;
        _color.b = b;
        _color.a = a;
        // Calls Sprite's four-float setColor, which this class does not override, so the stored
        // colour object is not replaced.
        setColor(_color.r, _color.g, _color.b, _color.a);
    }

    public void SetCurrentColor(float r, float g, float b) {
        _color.r = r;
        _color.g = g;
        _color.b = b;
        setColor(_color.r, _color.g, _color.b, _color.a);
    }

    public void SetTargetColor(float r, float g, float b, float a) {
        // Reuses the existing target object when there is one, so a Color passed earlier to
        // SetTargetColor(Color) is changed in place.
        if (_targetColor != null) {
            _targetColor.r = r;
            _targetColor.g = g;
            _targetColor.b = b;
            _targetColor.a = a;
        } else {
            _targetColor = new Color(r, g, b, a);
        }
    }
}
