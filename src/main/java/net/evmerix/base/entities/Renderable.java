/*
 * Contract for objects that update and draw with a sprite batch, optionally camera-offset.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public interface Renderable {
    void Update();
    void Render(SpriteBatch spriteBatch);
    void Render(SpriteBatch spriteBatch, Vector2 camera);
}
