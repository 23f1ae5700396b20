/*
 * Same layout as the coin counter but with the cow skin: a group placed at the negated x and y,
 * holding the animated icon and a text count that SetCowScore rewrites.
 */
package net.evmerix.ufo.ui.hud;

import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class CowCounter extends RenderableGroup
{
	private TextEntity _countText;
	private SpineCharacter _cowModel;
	
	public CowCounter(OmiGameRenderer game, float x, float y)
	{
		super(-x, -y);
		_countText = new TextEntity(game.GetResources(), "0", 150, 130);
		_countText.SetScale(1.25f);
		_cowModel = new SpineCharacter(game, game.GetResources(), "models/ui/counters.json", -40, 120, 1f, "cow");
		_cowModel.SetAnimation("idle", true);
		AddRenderable(_cowModel); 
		AddRenderable(_countText);
	}
	
	public void SetCowScore(int cows)
	{
		_countText.SetText("" + cows);
	}
	
	public void AnimateIcon()
	{
		_cowModel.ForceSetAnimation("point", false);
		// Point plays once because it is forced without looping; the queued idle then takes over
		// and loops.
		_cowModel.QueueAnimation("idle", true, 0);
	}
}
