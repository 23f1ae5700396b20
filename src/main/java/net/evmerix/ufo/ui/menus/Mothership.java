/*
 * Menu that shows a single Spine model, the ship interior, built in the constructor and added as
 * its only renderable.
 */
package net.evmerix.ufo.ui.menus;

import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class Mothership extends BaseMenu
{

	private SpineCharacter _shipModel;

	public Mothership(OmiGameRenderer game)
	{
		_shipModel = new SpineCharacter(game, game.GetResources(), "models/ui/shipinterior.json", 0, -1312.5f, 1.225f);
		AddRenderable(_shipModel);
	}
}
