package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Forwards Update and Render to its children in list order. Children are drawn at the group
 * position plus the camera scaled by parallax.
 */
public class RenderableGroup implements Renderable {
    protected float _parallax = 1;
    protected Vector2 _position;
    private Vector2 _positionCamera;
    private Array<Renderable> _renderables;

    public RenderableGroup(float x, float y) {
        this._position = new Vector2(x, y);
        this._positionCamera = new Vector2();
        this._renderables = new Array<Renderable>();
    }

    public RenderableGroup() {
        this(0.0f, 0.0f);
    }

    /**
     * Changes the speed which the group renders on the camera. Rendering group with a smaller parallax speed allows for
     * various backgrounds to be made with parallax
     *
     * @param parallax float value
     */
    public void SetParallax(float parallax) {
        this._parallax = parallax;
    }

    public Vector2 GetPosition() {
        // Returns the live vector, so changing it moves the group.
        return _position;
    }

    /**
     * Adds an object to the end of the list of renderables
     */
    public void AddRenderable(Renderable object) {
        // Identity check, so only the same instance is kept out twice.
        if(!this._renderables.contains(object, true)){this._renderables.add(object);}
    }

    public void InsertRenderable(Renderable object, int index) {
        if (index < 0) {
            // A negative index picks a random existing slot, or slot 0 in an empty group.
            index = MathUtils.random(0, Math.max(0, this._renderables.size - 1));
        }
        // The index is clamped to the current last slot before any removal, so insert can never
        // place an object after the last element. An empty group takes it at 0.
        index = MathUtils.clamp(index, 0, Math.max(0, this._renderables.size - 1));
        if (this._renderables.contains(object, true)) { this._renderables.removeValue(object, true); }
        this._renderables.insert(index, object);
    }

    public void RemoveRenderable(Renderable object) {
        if(this._renderables.contains(object, true)){this._renderables.removeValue(object, true);}
    }

    public void Update() {
        for(Renderable renderableObject : _renderables) {
            renderableObject.Update();
        }
    }

    public void Render(SpriteBatch spriteBatch) {
        // Parallax is ignored when no camera is given.
        this._positionCamera.x = this._position.x;
        this._positionCamera.y = this._position.y;
        for(Renderable renderableObject : _renderables) {
            renderableObject.Render(spriteBatch, this._positionCamera);
        }
    }

    public void Render(SpriteBatch spriteBatch, Vector2 camera) {
        // Position (100,0), camera (-400,0) and parallax 0.5 give children (-100,0).
        this._positionCamera.x = this._position.x + camera.x*this._parallax;
        this._positionCamera.y = this._position.y + camera.y*this._parallax;
        for(Renderable renderableObject : _renderables) {
            renderableObject.Render(spriteBatch, this._positionCamera);
        }
    }

    /**
     * Returns the vector reused by every render, holding the last render's offset.
     */
    protected Vector2 GetPositionalCamera() {
        return this._positionCamera;
    }

    public void SetPosition(float x, float y) {
        this._position.x = x;
        this._position.y = y;
    }
}
