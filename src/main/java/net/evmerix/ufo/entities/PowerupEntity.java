/*
 * Powerup pickup that rolls one of three rewards on each spawn and gives it to the player when
 * collected, then returns to the spawner's pool on deactivation.
 */
package net.evmerix.ufo.entities;

import com.badlogic.gdx.math.MathUtils;

import net.evmerix.ufo.core.OmiGameRenderer;

public class PowerupEntity extends InteractEntity {

    private int _multiplier;
    private float _battery;
    private int _shields;

    public PowerupEntity(final OmiGameRenderer game, final float x, final float y) {
        super(game, x, y);
        SetModel("models/pickups/powerpod.json");
    }
    
    @Override
    public void Spawn(float x, float y) {
    	super.Spawn(x, y);
    	// All three are cleared first so a reused pod does not keep an earlier reward.
    	_shields = 0;
        _multiplier = 0;
        _battery = 0;
    	// Shield 3 half the time, battery 0.5 a quarter of the time, double time the other
    	// quarter; Collect then grants whichever one is set.
    	if (MathUtils.randomBoolean()) {
    		_shields = 3;
    	} else if (MathUtils.randomBoolean()) {
        	_battery = 0.5f;
    	} else {
    		_multiplier = 2;
    	}
    }
    
    @Override
    protected void EnteredBeam() {
    	_spineCharacter.SetAnimation("beam", false); 
    	super.EnteredBeam();
    }
    
    @Override
    public void Deactivate() {
        _game.GetSpawner().ReleaseEntity(this);
        super.Deactivate();
    }

	@Override
	protected void Collect() {
        if (_shields > 0) {
        	_player.CollectShield(_shields);
        }
        if (_battery > 0) {
        	_player.CollectBattery(_battery);
        }
        if (_multiplier > 0) {
        	_player.CollectDoubleTime();
        }
	}
}
