/*
 * Character version of the customize screen: it supplies character model details, pairs each
 * character with the default ship as its aux model, and turns the next-customization button into a
 * ship button that commits the character before doing its own press action. Purchases are recorded
 * as awarded characters.
 */
package net.evmerix.ufo.ui.menus;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.Renderable;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameResources;
import net.evmerix.ufo.ui.buttons.ShipButton;

public class CharacterSelect extends CustomizePlayerSelect
{

	public CharacterSelect(OmiGameRenderer game)
	{
		super(game);
	}

	@Override
	protected void LoadModelDetails(OmiGameResources resources)
	{
		_modelDetails = resources.GetCharacterModelDetails();
	}

	@Override
	protected void SetDefaultAuxModel()
	{
		_defaultAuxModel = "models/ships/shipdefault.json";
	}

	@Override
	protected void AddSelectableModels(Renderable main, Renderable aux)
	{
		// Aux is added before main, so the ship goes into the group ahead of the character paired
		// with it.
		AddRenderable(aux);
		AddRenderable(main);
	}

	@Override
	protected void SetupNextCustomizationButton()
	{
		_nextCustomizationButton = new ShipButton(_game, Renderer.GAME_WIDTH*.25f, -1200)
		{
			@Override
			protected void Pressed()
			{
				// Ignores presses while the menu is not ready or the button is locked; otherwise
				// it disables the menu, commits the selection and lets the ship button act.
				if(CharacterSelect.this.ReadyToPress() && !_locked)
				{
					CharacterSelect.this._enabled = false;
					CharacterSelect.this.SelectModel();
					super.Pressed();
				}
			}
		};
	}

	@Override
	protected void SelectModel()
	{
		// Only an owned character becomes the player's model; an unowned selection leaves the
		// current one in place.
		if(_game.GetGameData().OwnsCharacter(_selectedModel.GetSpineModelData().keyName))
		{_game.SetPlayerCharacterModel(_selectedModel.GetSpineModelData());}
	}
	
	@Override
	protected void UnlockPurchasedModel()
	{_omiGame.GetGameData().AwardCharacter(_selectedModel.GetSpineModelData().keyName);}

}
