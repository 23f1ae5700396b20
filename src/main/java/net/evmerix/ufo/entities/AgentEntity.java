/*
 * Pickup that plays its beam animation when caught in the tractor beam, credits the player with an
 * agent when collected, and returns itself to the spawner on deactivation.
 */
package net.evmerix.ufo.entities;

import net.evmerix.ufo.core.OmiGameRenderer;

public class AgentEntity extends InteractEntity 
{
	public AgentEntity(OmiGameRenderer game, float x, float y) 
	{
		super(game, x, y);
		
		SetModel("models/pickups/agent.json");
	}

	@Override
	protected void EnteredBeam() 
	{
		_spineCharacter.SetAnimation("beam",false);
		super.EnteredBeam();
	}

	@Override
	public void Deactivate() 
	{
		_game.GetSpawner().ReleaseEntity(this);
		super.Deactivate();
	}

	protected void Collect()
	{
		_player.CollectAgent();
	}
	

}
