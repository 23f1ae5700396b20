/*
 * Pools box2dLight point lights over a private Box2D world with no gravity and draws them through
 * a RayHandler, using the renderer's clamped delta and the caller's camera. Lighting starts
 * disabled, so GetPointLight returns null and Render does nothing until SetEnabled(true). Lights
 * move between an active and an inactive list instead of being destroyed; Dispose frees only the
 * world and the handler.
 */
package net.evmerix.base.core;

import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class Lighting
{
    private Renderer _renderer;

    private Array<PointLight> _activePointLights;
    private Array<PointLight> _inactivePointLights;

    private boolean _enabled;

    private RayHandler _rayHandler;
    private World _world;


    public void SetEnabled(boolean val)
    {
        _enabled = val;
    }

    public boolean Enabled()
    {
        return _enabled;
    }

    public Lighting(Renderer renderer)
    {
        _renderer = renderer;

        _activePointLights = new Array<PointLight>();
        _inactivePointLights = new Array<PointLight>();

        createLighting();
    }

    private void createLighting()
    {
        _world = new World(new Vector2(0, 0), false);
        _rayHandler = new RayHandler(_world);

        _rayHandler.setAmbientLight(0f, 0f, 0f, .2f);
    }

    /**
     * Reuses the first inactive light when one exists, otherwise creates one; either way the
     * returned light is active and last in the active list.
     */
    public PointLight GetPointLight()
    {
        if (!_enabled)
            return null;

        if (_inactivePointLights.size > 0)
        {
            _activePointLights.add(_inactivePointLights.get(0));
            _inactivePointLights.removeValue(_inactivePointLights.get(0), true);
            _activePointLights.get(_activePointLights.size - 1).setActive(true);
        }
        else
        {
            // New lights get 15 rays, white with alpha 0.9, distance 200, at position (1600,
            // -100).
            _activePointLights.add(new PointLight(_rayHandler, 15, new Color(1,1,1,.9f), 200f, 1600, -100f));
            _activePointLights.get(_activePointLights.size - 1).setActive(true);
        }

        return _activePointLights.get(_activePointLights.size - 1);
    }

    /**
     * Null is ignored; the contains checks keep a light from being listed twice when released
     * again, and a light from outside the pool still joins the inactive list.
     */
    public void ReleasePointLight(PointLight light)
    {
        if (light != null)
        {
            light.setActive(false);

            if (_activePointLights.contains(light, true))
                _activePointLights.removeValue(light, true);

            if (!_inactivePointLights.contains(light, true))
                _inactivePointLights.add(light);
        }
    }

    public void Render(OrthographicCamera cam)
    {
        if (!_enabled)
            return;

        // Steps the world with 8 velocity and 3 position iterations before the lights are updated
        // against the camera's combined matrix.
        _world.step(_renderer.GetDeltaTime(), 8, 3);

        _rayHandler.setCombinedMatrix(cam);
        _rayHandler.updateAndRender();
    }

    public void Dispose()
    {
        _world.dispose();
        _rayHandler.dispose();
    }
}
