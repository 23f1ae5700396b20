/*
 * Tiles one atlas region into four side-by-side copies and shifts the strip by whole tile steps as
 * the camera scrolls, so the copies keep lining up. A step is the region width less 2, plus
 * spacing. With overrideWidth the width is 0, so only spacing separates copies.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.Renderer;

public class RepeatingEntity extends RenderableGroup {
    private int _cameraScrollingIndex;
    private int _tempCameraScrollingIndex;
    private Renderer _renderer;
    private int _startX;
    private boolean _overrideWidth;
    private Array<Entity> _elements;
    private int _spacing;
    private int _width;

    /**
     * Builds no copies and leaves the step at zero; RandomPlacementEntity uses it and replaces
     * UpdateScrollPosition.
     */
    public RepeatingEntity(float x, float y) {
        super(x, y);
    }

    public RepeatingEntity(Renderer renderer, TextureAtlas.AtlasRegion atlasRegion, int x, int y) {
        this(renderer, atlasRegion, x, y, 0, false);
    }

    public RepeatingEntity(Renderer renderer, TextureAtlas.AtlasRegion atlasRegion, int x, int y, int spacing) {
        this(renderer, atlasRegion, x, y, spacing, false);
    }

    public RepeatingEntity(Renderer renderer, TextureAtlas.AtlasRegion atlasRegion, int x, int y, int spacing, boolean overrideWidth) {
        super(x, y);
        this._renderer = renderer;
        this._startX = x;
        this._overrideWidth = overrideWidth;
        this._elements = new Array<Entity>();
        this._spacing = spacing;

        this._width = !this._overrideWidth ? atlasRegion.getRegionWidth() - 2 : 0;

        // Copies sit at steps -1, 0, 1 and 2, leaving a spare tile on each side of the middle two.
        this._elements.add(new Entity(this._renderer, atlasRegion, -(this._width + this._spacing), 0));
        this._elements.add(new Entity(this._renderer, atlasRegion, 0, 0));
        this._elements.add(new Entity(this._renderer, atlasRegion, this._width + this._spacing, 0));
        this._elements.add(new Entity(this._renderer, atlasRegion, 2*(this._width + this._spacing), 0));

        // Add to Renderables
        for (Renderable renderable :this._elements) {
            this.AddRenderable(renderable);
        }
    }

    public void UpdateScrollPosition(Vector2 camera) {
        // Example: region 258 wide, spacing 0, startX 0, parallax 0.5 and camera.x 1024 give a
        // step of 256 and index floor(512/256)=2. So x becomes -512, and the render offset of
        // 1024*0.5 puts the strip back at 0.
        this._tempCameraScrollingIndex = MathUtils.floor((camera.x - this._startX)*this._parallax / (this._width+this._spacing));
        if(this._cameraScrollingIndex != this._tempCameraScrollingIndex) {
            this._cameraScrollingIndex = this._tempCameraScrollingIndex;
            this._position.x = this._cameraScrollingIndex*-(this._width+this._spacing)+this._startX;
        }
    }

    public void Reset() {
        //Not implemented here
    }
}
