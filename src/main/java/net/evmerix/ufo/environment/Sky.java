/*
 * Draws one sky-gradient sprite stretched wide, whose colour eases toward the first colour of a
 * named gradient and which can be mirrored vertically.
 */
package net.evmerix.ufo.environment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.RenderableShaderGroup;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameResources;

public class Sky extends RenderableShaderGroup {
    private Entity _skyEntity;

    public Sky(OmiGameRenderer game) {
        super(game, game.GetResources(), -20, 1500);
        _skyEntity = new Entity(game, game.GetResources().GetTextureRegion("world/skygradient"), 0, 300);
        // Stretches the texture 300 times wide; SetGradientFlip keeps this width and only changes
        // the vertical sign.
        _skyEntity.setScale(300, 1);
        _skyEntity.SetColorChangeSpeed(0.1f);
        AddRenderable(_skyEntity);
    }

    public void SetGradientFlip(boolean flip) {
        _skyEntity.setScale(300, flip ? -1 : 1);
    }

    public void SetSkyKey(String key) {
        // The cast requires the resources to be OmiGameResources; only the gradient's first colour
        // is used.
        Array<Color> gradient = ((OmiGameResources)_resources).GetSkyData().GetSkyGradient(key);
        // An unknown key leaves the sky as it is; the sky eases toward the gradient's colour.
        if (gradient != null) {
            _skyEntity.SetTargetColor(gradient.first());
        }
    }

    @Override
    public void Render(SpriteBatch batch, Vector2 camera) {
        // The camera argument is dropped and the single-argument render is called.
        super.Render(batch);
    }
}
