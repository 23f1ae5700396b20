/*
 * Scenery entity that ignores the tractor beam, because its beam check is overridden with an empty
 * body, and goes back to the spawner when deactivated.
 */
package net.evmerix.ufo.entities;

import net.evmerix.ufo.core.OmiGameRenderer;

public class CloudEntity extends InteractEntity 
{

	public CloudEntity(OmiGameRenderer game, float x, float y) 
	{
		super(game, x, y);
		
		SetModel("models/environment/cloud.json");
	}

	@Override
	protected void DetectTractorBeam()
	{
		
	}
	
	@Override
	public void Deactivate() 
	{
		_game.GetSpawner().ReleaseEntity(this);
		super.Deactivate();
	}

	public void Explode() 
	{
	}

}
