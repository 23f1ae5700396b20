/*
 * Cow pickup with its own spine model and moo sound. Beaming it up plays its beam animation, and
 * collecting it counts a cow for the player. Deactivating it hands it back to the spawner.
 */
package net.evmerix.ufo.entities;

import com.badlogic.gdx.math.MathUtils;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class CowEntity extends InteractEntity 
{
	private GameSound _cowSound;
	
	public CowEntity(OmiGameRenderer game, float x, float y) 
	{
		super(game, x, y);
		
		// Creates the spine character here, then starts its idle loop and registers it for
		// drawing.
		_spineCharacter = new SpineCharacter(game, game.GetResources(), "models/pickups/Cow.json", 150, 0);	
		_spineCharacter.SetAnimation("idle");

		_cowSound = game.GetResources().GetSound("sfx/moo1.wav");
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
		_player.CollectedCow();
		// About one collection in ten plays the moo, with the second Play argument drawn from 0.9
		// to 1.5 so repeated moos vary.
		if (MathUtils.random() < 0.1f)
			_cowSound.Play(0.5f,MathUtils.random(0.9f, 1.5f));
	}	
}
