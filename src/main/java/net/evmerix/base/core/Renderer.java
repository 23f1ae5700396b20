/*
 * Base renderer with two renderable groups, world elements and UI, drawn by one SpriteBatch
 * through an orthographic camera inside an extend viewport 1500 units tall. Update clamps the
 * frame delta, eases the camera's y position and zoom toward their targets, then updates both
 * groups; Render clears to black, draws the world with lighting, then the UI. ApplicationManager
 * calls Update before Render, and Lighting reads the clamped delta back through GetDeltaTime.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.evmerix.base.entities.Renderable;
import net.evmerix.base.entities.RenderableGroup;

public class Renderer
{
    /**
     * Set from the screen's aspect ratio in the constructor; because it is static, the last
     * Renderer built decides it.
     */
    public static int GAME_WIDTH;
    public static final int MAX_GAME_WIDTH = 3000;
    public static final int GAME_HEIGHT = 1500;

    protected Vector2 _camera;
    private Vector3 _touchPoint;

    protected OrthographicCamera _orthoCamera;
    protected Viewport _mainViewport;
    protected float _targetZoom;
    private float _panSpeed;
    private float _zoomSpeed;
    private float _targetY;

    protected RenderableGroup _uiGroup;
    protected RenderableGroup _gameElementGroup;
    private float _worldUnitsPerPixel;
    protected SpriteBatch _batch;
    protected Lighting _lighting;

    /**
     * Clamped frame time set by Update and used for camera easing and the lighting world step.
     */
    protected float _deltaTime;

    public float GetDeltaTime()
    {
        return _deltaTime;
    }

    protected long _buttonPressedFrame;


    public Renderer()
    {
        _camera = new Vector2();
        _touchPoint = new Vector3();

        _orthoCamera = new OrthographicCamera();
        // Minimum width 0 and fixed height GAME_HEIGHT let the visible width follow the screen up
        // to MAX_GAME_WIDTH, and wider screens get bars.
        _mainViewport = new ExtendViewport(0, GAME_HEIGHT, MAX_GAME_WIDTH, GAME_HEIGHT, _orthoCamera);
        _mainViewport.apply();
        _targetZoom = 1f;
        _panSpeed = 3f;
        _zoomSpeed = 3f;

        // World y grows downward as negative values, so the centre of the 1500-tall view is at
        // -750.
        _targetY = -GAME_HEIGHT / 2;

        _uiGroup = new RenderableGroup();
        _gameElementGroup = new RenderableGroup();

        // Example: a 1920x1080 screen gives 1500/1080 ≈ 1.389 world units per pixel and GAME_WIDTH
        // = floor(1920 × 1.389) = 2666; Resize does not recompute it.
        _worldUnitsPerPixel = GAME_HEIGHT / (float)Gdx.graphics.getHeight();
        GAME_WIDTH = MathUtils.floor(Gdx.graphics.getWidth() * _worldUnitsPerPixel);

        _batch = new SpriteBatch();

        // Puts the camera at (GAME_WIDTH/2, -750), the middle of the game area.
        _orthoCamera.position.set(GAME_WIDTH / 2, -(GAME_HEIGHT / 2), 0);
        _orthoCamera.update();
        _batch.setProjectionMatrix(_orthoCamera.combined);

        _lighting = new Lighting(this);
        _lighting.SetEnabled(false);
    }

    public void SetTargetZoom(float zoom)
    {
        _targetZoom = zoom;
    }

    public void SetPanSpeed(float panSpeed)
    {
        _panSpeed = panSpeed;
    }

    public void SetZoomSpeed(float zoomSpeed)
    {
        _zoomSpeed = zoomSpeed;
    }

    public void SetTargetY(float y)
    {
        // y is an offset from the default centre; for example, SetTargetY(200) aims the camera at
        // -550.
        _targetY = -GAME_HEIGHT / 2 + y;
    }

    public void SetShader(ShaderProgram shader)
    {
        _batch.setShader(shader);
    }

    public Lighting GetLighting()
    {
        return _lighting;
    }

    /**
     * Reuses one vector, so the returned point is overwritten by the next call. The viewport
     * unprojects it, so the bars beside a screen wider than MAX_GAME_WIDTH are allowed for.
     */
    public Vector3 GetTouchPoint()
    {
        _touchPoint.x = Gdx.input.getX();
        _touchPoint.y = Gdx.input.getY();
        _touchPoint = _mainViewport.unproject(_touchPoint);

        return _touchPoint;
    }

    public void Render()
    {
        // Set again each frame because Update moves and zooms the camera, which changes the
        // combined matrix.
        _batch.setProjectionMatrix(_orthoCamera.combined);

        ClearScreen();
        RenderGameElements();
        RenderUI();
    }

    protected void ClearScreen()
    {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    protected void RenderGameElements()
    {
        _batch.begin();
        _gameElementGroup.Render(_batch, _camera);
        // Lighting is stepped and drawn only in the world pass and only when enabled, never in the
        // UI pass.
        _lighting.Render(_orthoCamera);
        _batch.end();
    }

    protected void RenderUI()
    {
        _batch.begin();
        _uiGroup.Render(_batch, _camera);
        _batch.end();
    }

    public void Update()
    {
        // Clamping to 0.01–0.035 s bounds each easing step: a 0.1 s hitch counts as 0.035 s and a
        // 0.005 s frame as 0.01 s.
        _deltaTime = MathUtils.clamp(Gdx.graphics.getDeltaTime(), 1f / 100f, 0.035f);

        if (Gdx.graphics.getDeltaTime() > 0.035f)
            Logger.Log("delta time " + Gdx.graphics.getDeltaTime() + " " + _deltaTime);

        // Each frame covers panSpeed × delta of the remaining gap, for example 3 × 0.016 = 4.8%,
        // so the camera approaches the target without overshooting while that factor stays below
        // 1; camera x is never moved here.
        _orthoCamera.position.y += (_targetY - _orthoCamera.position.y) * _panSpeed * _deltaTime;

        // Zoom eases toward its target the same way, at its own speed.
        _orthoCamera.zoom += (_targetZoom - _orthoCamera.zoom) * _zoomSpeed * _deltaTime;
        _orthoCamera.update();

        _uiGroup.Update();
        _gameElementGroup.Update();
    }

    public void AddWorldRenderable(Renderable r)
    {
        _gameElementGroup.AddRenderable(r);
    }

    public void RemoveWorldRenderable(Renderable r)
    {
        _gameElementGroup.RemoveRenderable(r);
    }

    public void AddUiRenderable(Renderable r)
    {
        _uiGroup.AddRenderable(r);
    }

    public void RemoveUiRenderable(Renderable r)
    {
        _uiGroup.RemoveRenderable(r);
    }

    public void Dispose()
    {
        _batch.dispose();
        _lighting.Dispose();
    }

    /**
     * Only the viewport changes; GAME_WIDTH and the camera's x keep their values from
     * construction.
     */
    public void Resize(int width, int height)
    {
        _mainViewport.update(width, height);
    }

    public void SetButtonInputTime()
    {
        // libGDX advances the frame id every frame, so this mark expires by itself without a
        // reset.
        _buttonPressedFrame = Gdx.graphics.getFrameId();
    }

    /**
     * True only during the frame in which SetButtonInputTime was last called.
     */
    public boolean ButtonPressedThisFrame()
    {
        return _buttonPressedFrame == Gdx.graphics.getFrameId();
    }

    public void RewardAdZone(int amount)
    {

    }

    public void TransactionCompleted(String productID)
    {

    }
}
