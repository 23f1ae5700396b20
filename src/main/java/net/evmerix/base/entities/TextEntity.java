/*
 * Draws a string in a bitmap font, centred on its position, and caches the glyph layout and its
 * measured size. Scale is written into the font's data before every layout and draw. This way,
 * measuring and drawing both use this entity's scale even if the font's scale changed in between.
 * SetText and SetScale re-measure. The constructor starts with the troika font in white.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.core.Resources;

public class TextEntity implements Renderable {
    private Vector2 _inverseCamera;
    private String _text;
    private float _scale;
    private Vector2 _size;
    protected Resources _resources;
    private Vector2 _position;
    private BitmapFont _font;
    private GlyphLayout _glyphLayout;
    private Color _color;

    public TextEntity(Resources resources, String text, float x, float y) {
        this(resources, text, x, y, 1.0f);
    }

    public TextEntity(Resources resources, String text, float x, float y, float scale) {
        this._text = text;
        this._scale = scale;
        this._size = new Vector2();

        this._resources = resources;
        this._position = new Vector2(x, y);
        this._font = this._resources.GetFont("troika");
        this._glyphLayout = new GlyphLayout();
        this._glyphLayout.setText(this._font, text);
        this._color = Color.WHITE;

        this.SetText(this._text);
    }

    public void ChangeFont(String fontName) {
        // A name that yields a null font leaves the current font in place.
        if(this._resources.GetFont(fontName) != null)  {
            this._font = this._resources.GetFont(fontName);
            this._font.getData().setScale(this._scale);
            this._glyphLayout.setText(this._font, this._text);
        }
    }

    private void RefreshSize() {
        // Scale must be set before the layout, because the layout's width and height follow the
        // font's current scale.
        this._font.getData().setScale(this._scale);
        this._glyphLayout.setText(this._font, this._text);
        this._size.x = this._glyphLayout.width;
        this._size.y = this._glyphLayout.height;
    }

    public void SetInverseCamera(Vector2 camera) {
        this._inverseCamera = camera;
    }

    public void Update() {

    }

    @Override
    public void Render(SpriteBatch spriteBatch) {
        this._font.setColor(this._color);

        this._font.getData().setScale(this._scale);

        // draw takes the top-left of the text, so shifting by half the size centres it. A 100x20
        // text at (400,300) is drawn from (350,310).
        this._font.draw(spriteBatch, this._glyphLayout, this._position.x - this._size.x / 2, this._position.y + this._size.y / 2);
    }

    public void Render(SpriteBatch spriteBatch, Vector2 camera) {
        this._font.setColor(this._color);

        this._font.getData().setScale(this._scale);

        // The inverse camera is held by reference, so later changes to that vector move the text.
        // When set, it is added on top of the usual camera subtraction.
        if(this._inverseCamera != null) {
            this._font.draw(spriteBatch, this._glyphLayout, this._inverseCamera.x - camera.x + this._position.x - this._size.x / 2, this._inverseCamera.y + this._position.y - camera.y + this._size.y / 2);
        } else {
            this._font.draw(spriteBatch, this._glyphLayout, this._position.x - camera.x - this._size.x / 2, this._position.y - camera.y + this._size.y / 2);
        }
    }

    public void SetText(String text) {
        this._text = text;
        this._glyphLayout.setText(this._font, this._text);
        this.RefreshSize();
    }

    public void SetScale(float scale) {
        this._scale = scale;
        this.RefreshSize();
    }

    public void SetColor(Color color) {
        this._color = color;
    }

    /**
     * Returns the live vector that RefreshSize overwrites, not a copy.
     */
    public Vector2 GetSize() {
        return this._size;
    }

    public void SetPosition(float x, float y) {
        this._position.x = x;
        this._position.y = y;
    }
}
