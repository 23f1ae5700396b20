/*
 * Golden cow pickup that plays its beam animation on entering the beam, returns to the spawner's
 * pool when deactivated, and on collection adds one to the golden cow count and tells the player.
 */
package net.evmerix.ufo.entities;

import net.evmerix.ufo.core.OmiGameRenderer;

public class GoldenCowEntity extends InteractEntity {

    public GoldenCowEntity(final OmiGameRenderer game, final float x, final float y) {
        super(game, x, y);
        SetModel("models/pickups/goldcow.json");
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
		_game.GetGameData().GoldenCowCount.Add(1);
    	_player.CollectedGoldenCow();
	}
}
