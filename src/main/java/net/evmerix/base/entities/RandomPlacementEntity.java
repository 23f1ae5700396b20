/*
 * Single-sprite entity that jumps to a random spot whenever its rendered x passes 1000. Entities
 * with the same position key share a slot in two static tables. Each keyed placement then pushes
 * the next entity with that key at least 400 units further left. SetPositionKey must run before
 * scrolling for a key to apply. ResetLastSpawnedPositions zeroes the shared slots.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.Renderer;

public class RandomPlacementEntity extends RepeatingEntity {
    private static Array<String> _lastSpawnedPositionKeys = new Array<String>();
    private static float[] _cachedPositions = new float[50];

    public static void ResetLastSpawnedPositions() {
        for(int i=0; i<_cachedPositions.length; i++) {
            _cachedPositions[i] = 0;
        }
    }

    private Renderer _renderer;
    private float _minSpace;
    private float _maxSpace;
    private int _positionKeyIndex;

    public RandomPlacementEntity(Renderer renderer, TextureAtlas.AtlasRegion atlasRegion, float x, float y, float minSpace, float maxSpace, String positionKey) {
        this(renderer, atlasRegion, x, y, minSpace, maxSpace);
        this.SetPositionKey(positionKey);
    }

    public RandomPlacementEntity(Renderer renderer, TextureAtlas.AtlasRegion atlasRegion, float x, float y, float minSpace, float maxSpace) {
        super(x, y);
        this._renderer = renderer;
        this._minSpace = minSpace;
        this._maxSpace = maxSpace;
        this._positionKeyIndex = -1;

        this.AddRenderable(new Entity(this._renderer, atlasRegion, 0, 0));
    }

    public void SetPositionKey(String key) {
        if(!_lastSpawnedPositionKeys.contains(key, false)) { _lastSpawnedPositionKeys.add(key); }
        this._positionKeyIndex = _lastSpawnedPositionKeys.indexOf(key, false);
    }

    public void Reset() {
        this._position.x = 3000;
    }

    public void UpdateScrollPosition(Vector2 camera)
    {
        // The x checked here is the one computed by the last Render call, so nothing moves before
        // a first draw.
        if(this.GetPositionalCamera().x > 1000) {
            // Example: camera.x 500 and a random gap of 200 give -700. With the slot at 0, the min
            // keeps -700 and the slot becomes -1100. The next same-key entity, drawn at say -600,
            // is pulled to -1100.
            this._position.x = -camera.x - MathUtils.random(this._minSpace, this._maxSpace);
            if(this._positionKeyIndex > -1) {
                this._position.x = Math.min(this._position.x, _cachedPositions[this._positionKeyIndex]);
                _cachedPositions[this._positionKeyIndex] = this._position.x - 400;
            }
        }
    }
}
