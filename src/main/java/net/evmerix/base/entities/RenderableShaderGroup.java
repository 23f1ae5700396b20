/*
 * Group that switches the renderer to its chosen shader while its children draw, then back to the
 * default shader. The default is taken from Resources at construction. SetShader only picks the
 * shader; it takes effect at the next Render.
 */
package net.evmerix.base.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.core.Resources;

public class RenderableShaderGroup extends RenderableGroup {
    protected Renderer _renderer;
    protected Resources _resources;
    protected ShaderProgram _defaultShader;
    protected ShaderProgram _shader;

    public RenderableShaderGroup(Renderer renderer, Resources resources) {
        this(renderer, resources, 0.0f, 0.0f);
    }

    public RenderableShaderGroup(Renderer renderer, Resources resources, float x, float y) {
        super(x, y);

        //Loads the shader
        this._renderer = renderer;
        this._resources = resources;
        this._defaultShader = this._resources.GetShaders().GetDefaultShader();
        this._shader = this._defaultShader;
    }

    public void SetShader(ShaderProgram shader) {
        this._shader = shader;
    }

    @Override
    public void Render(SpriteBatch spriteBatch, Vector2 camera) {
        // Set before super.Render so every child draws under this shader.
        this.ActivateShader();
        super.Render(spriteBatch, camera);
        // Restoring the default afterwards keeps anything drawn later from inheriting this group's
        // shader.
        this._renderer.SetShader(this._defaultShader);
    }

    @Override
    public void Render(SpriteBatch spriteBatch) {
        this.ActivateShader();
        super.Render(spriteBatch);
        this._renderer.SetShader(this._defaultShader);
    }

    protected void ActivateShader() {
        this._renderer.SetShader(this._shader);
    }
}
