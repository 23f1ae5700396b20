/*
 * Animated bar that grows and slides in or out horizontally. Enabled resets it off to the side
 * with zero height and a start time; each Update applies the current height to the bar sprite and
 * then either grows the height to full and eases the private camera to zero, or slides it away and
 * then shrinks the height. Render ignores the caller's camera and draws with this bar's own
 * camera.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.core.Resources;

public class HorizontalBar extends RenderableGroup {
    private Vector2 _camera;
    private Renderer _renderer;
    private long _delay;
    private float _scale;
    private boolean _hide;
    
    private Entity _barEntity;

    public HorizontalBar(Renderer game, Resources resources, String barSprite, float y) {
        super(-Renderer.GAME_WIDTH*0.5f, -y);
        _renderer = game;
        _scale = 0;
        _camera = new Vector2();
        _barEntity = new Entity(game, resources.GetTextureRegion(barSprite));
        _barEntity.setScale(60, _scale);

        AddRenderable(_barEntity);
    }


    public void Update() {

        _barEntity.setScale(300, _scale);

        if (!_hide) {
            ShowBar();
        } else {
            HideBar();
        }
        super.Update();
    }


    private void HideBar() {
        if (_camera.x < Renderer.GAME_WIDTH - 2) {
            // Eases toward twice the game width, which lies beyond the stop point, so the bar
            // keeps moving until it passes GAME_WIDTH - 2 instead of slowing to a halt short of
            // it.
            _camera.x += (Renderer.GAME_WIDTH*2 - _camera.x) * _renderer.GetDeltaTime() * 3;
        } else {
            if (_scale > 0) {
                _scale = Math.max(_scale - _renderer.GetDeltaTime() * 5, 0);
            }
        }
    }


    private void ShowBar() {
        // Until the delay set in Enabled has passed, the bar stays at zero height.
        if (TimeUtils.millis() >= _delay) {
            if (_scale < 1) {
                // At 5 per second the height reaches full in 0.2 s, after which the slide begins.
                _scale = Math.min(_scale + _renderer.GetDeltaTime() * 5, 1);
            } else {
                if (_camera.x > 0) {
                    _camera.x += (0 - _camera.x) * _renderer.GetDeltaTime() * 6;
                }
            }
        }
    }

    protected void Hide() {
        this._hide = true;
    }

    public void Enabled() {
        Enabled(0);
    }

    public void Enabled(long delay) {
        this._hide = false;
        this._scale = 0;
        _delay = TimeUtils.millis() + delay;
        _camera.x = Renderer.GAME_WIDTH*2;
        _barEntity.setScale(300, _scale);
    }

    public void Render(SpriteBatch spriteBatch, Vector2 camera) {
        super.Render(spriteBatch, _camera);
    }

    public void LanguageChanged() {
    }
}
