/*
 * Hazard pickup that plays its beam animation when beamed up, and returns to the spawner on
 * deactivation. Collecting it adds one to the bomb total and also damages the player.
 */
package net.evmerix.ufo.entities;

import net.evmerix.ufo.core.OmiGameRenderer;

public class BombEntity extends InteractEntity 
{
	/**
	 * Passed to InflictDamage on every collection.
	 */
	private static final int _bombDamageAmount = 20;
	
	public BombEntity(OmiGameRenderer game, float x, float y) 
	{
		super(game, x, y);
		
		SetModel("models/pickups/bombbull.json");
		AddRenderable(_spineCharacter);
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
		_game.GetGameData().BombCount.Add(1);
		_player.InflictDamage(_bombDamageAmount);
	}	
}
