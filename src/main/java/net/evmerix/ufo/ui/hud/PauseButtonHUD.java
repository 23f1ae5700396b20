/*
 * Holds only the pause button, placed at 90, -90 inside a group whose origin is 0, 0, so the HUD
 * can add or remove it as one unit.
 */
package net.evmerix.ufo.ui.hud;

import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.PauseButton;

public class PauseButtonHUD extends RenderableGroup
{
	private PauseButton _pauseButton;
	private OmiGameRenderer _game;
	
	public PauseButtonHUD(OmiGameRenderer game)
	{
		super(0, 0);
		_game = game;
		_pauseButton = new PauseButton(_game, 90, -90);
		AddRenderable(_pauseButton);
	}
}
