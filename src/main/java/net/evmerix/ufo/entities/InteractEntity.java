/*
 * Base behaviour for spawner-managed pickups: a Spine model, tractor-beam detection on each
 * update, a pull toward the player while shrinking and fading, a single Collect call per spawn,
 * and ballistic motion after Explode. Spawn resets all per-life state so a pooled entity can be
 * reused, and takes a point light that Deactivate gives back. Subclasses set the model in their
 * constructor and override EnteredBeam, Collect and Deactivate.
 */
package net.evmerix.ufo.entities;

import box2dLight.PointLight;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.entities.RenderableShaderGroup;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class InteractEntity extends RenderableShaderGroup {

    protected SpineCharacter _spineCharacter;
    private PointLight _pointLight;
    protected OmiGameRenderer _game;
    private float _scale, _alpha;
    /**
     * Used only while exploding.
     */
    private Vector2 _velocity = new Vector2();
    protected Player _player;
    private boolean _collected, _inBeam, _exploding, _paused;
    private Vector2 _lightPosition;
    private GameSound _enterBeamSound;
    private int _beamZoneStart;
    
    public InteractEntity(final OmiGameRenderer game, final float x, final float y) {
    	super(game, game.GetResources(), x, y);
        _game = game;
        _scale = 1;
        _alpha = 1;
        _player = game.GetPlayer();
        _collected = false;
        _lightPosition = new Vector2();
        _enterBeamSound = game.GetResources().GetSound("sfx/beam01.wav");
    }

    protected void SetModel(final String modelFileName) {
        _spineCharacter = new SpineCharacter(_game, _game.GetResources(), modelFileName, 150, 0);
        _spineCharacter.SetAnimation("idle");
        AddRenderable(_spineCharacter);
    }

    @Override
    public void Update() {
    	// Beam and explosion motion stop while paused, but super.Update still runs.
    	if (!_paused) {
	        DetectTractorBeam();
	        if (_exploding) {
	        	_position.x += _velocity.x * _game.GetDeltaTime();
	        	_position.y += _velocity.y * _game.GetDeltaTime();
	        	// Explode starts vy between -1200 and -2400, and this adds 4000 per second, so a
	        	// vy of -2000 reaches zero after half a second and then turns around.
	        	_velocity.y += 4000 * _game.GetDeltaTime();
	        }
    	}
        super.Update();
    }

    @Override
    public void Render(final SpriteBatch spriteBatch, final Vector2 cameraPosition) {
        PositionLight(cameraPosition);
        ActivateShader();
        super.Render(spriteBatch, cameraPosition);
        _game.SetShader(_defaultShader);
    }
    
    protected void PositionLight(final Vector2 cameraPosition) {
        if (_pointLight != null) {
            // Light coordinates are the negated entity position minus the camera position, shifted
            // by 100 on each axis.
            _lightPosition.x = -_position.x - cameraPosition.x + 100;
            _lightPosition.y = -_position.y - cameraPosition.y + 100;
            _pointLight.setPosition(_lightPosition);
        }
    }
    
    protected void Collect() {
    }
    
    protected void EnteredBeam() {
    	_enterBeamSound.Play();
    }
    
    protected boolean IsInBeamZone() {
    	// Open window from player x - 150 to player x + 100; with the player at 1000, x must lie
    	// strictly between 850 and 1100.
    	_beamZoneStart = (int) (_player.GetPosition().x-150);
    	return _beamZoneStart < _position.x && _beamZoneStart+250 > _position.x;
    }
    
    protected void DetectTractorBeam() {
    	if (!_inBeam && _player.IsBeaming() && IsInBeamZone()) {
    		_inBeam = true;
    		EnteredBeam();
    	}
    	// _inBeam stays set for the rest of this life, so the pull continues even if the player
    	// stops beaming.
    	if (_inBeam) {
    		InBeamUpdate();
    	}
    }
    
    protected void InBeamUpdate() {
    	Shrink();
    	// The target sits 70 behind the player plus one frame of player travel; each frame x
    	// covers 25 * dt of the gap, half of it at dt 0.02.
    	int targetX = MathUtils.floor(_player.GetPosition().x - 70 + _player.GetSpeed() * _game.GetDeltaTime());
        _position.x += (targetX - _position.x) * _game.GetDeltaTime() * 25;
    	if (_position.y <= _player.GetPosition().y + 20) {
    		// Once level with the player, x is pushed 1000 further every frame, while _collected
    		// keeps Collect to one call.
    		_position.x += 1000;
    		if (!_collected) {
    			_collected = true;
    			Collect();
    		}
    	} else {
    		_position.y -= 3000 * _game.GetDeltaTime();
    	}
    }

	public void Spawn(float x, float y) {
		_exploding = false;
		// A new light is taken on every spawn, matched by the release in Deactivate.
		_pointLight = _game.GetLighting().GetPointLight();
		_spineCharacter.ForceSetAnimation("idle", true);
        _spineCharacter.Pose();
        _inBeam = false;
		_collected = false;
		_position.x = x;
		_position.y = y;
		_scale = 1;
		_alpha = 1;
	}
	
	public void Deactivate() {
        _game.GetLighting().ReleasePointLight(_pointLight);
	}

	private void Shrink() {
		if (_scale > 0) {
			// Scale stops at 0.5 and alpha at 0, both falling at 3 per second while in the beam.
			_scale = Math.max(0.5f, _scale - _game.GetDeltaTime() * 3);
		}
		_alpha = Math.max(0f, _alpha - _game.GetDeltaTime() * 3);
	}

	public void SetPaused(final boolean paused) {
		_paused = paused;
	}

	public void Explode() {
		_exploding = true;
		_velocity.x = MathUtils.random(-3400f, 3400f);
		_velocity.y = MathUtils.random(-1200f, -2400f);
	}
}
