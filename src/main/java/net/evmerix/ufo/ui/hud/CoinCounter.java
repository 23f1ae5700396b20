/*
 * A HUD group showing a coin icon from the shared counters skeleton next to a text count, which
 * SetCoins rewrites as the plain decimal of the given int.
 */
package net.evmerix.ufo.ui.hud;

import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class CoinCounter extends RenderableGroup
{
	private TextEntity _countText;
	private SpineCharacter _coinModel;
	
	public CoinCounter(OmiGameRenderer game, float x, float y)
	{
		super(-x, -y);
		_countText = new TextEntity(game.GetResources(), "0", 150, 130);
		_countText.SetScale(1.25f);
		_coinModel = new SpineCharacter(game, game.GetResources(), "models/ui/counters.json", -40, 120, 1f, "coin");
		_coinModel.SetAnimation("idle", true);
		AddRenderable(_coinModel); 
		AddRenderable(_countText);
	}
	
	public void AnimateIcon()
	{
		_coinModel.ForceSetAnimation("point", false);
		// Queued after the forced one-shot point animation, so the icon drops back to looping idle
		// once pointing finishes.
		_coinModel.QueueAnimation("idle", true, 0);
	}
	
	public void SetCoins(int coins)
	{
		_countText.SetText("" + coins);
	}
}
