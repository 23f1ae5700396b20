/*
 * Specialises the shared customisation menu for ships. It supplies ship model details, a fixed
 * character as the auxiliary model, and ownership and award hooks keyed by the ship's key name. It
 * also adds a speedometer whose looping animation reflects the selected ship's speed preference;
 * the speedometer is shown while the menu is enabled and removed by Disabled.
 */
package net.evmerix.ufo.ui.menus;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.Renderable;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameResources;
import net.evmerix.ufo.ui.buttons.CharacterButton;
import net.evmerix.ufo.ui.elements.SelectableSpineCharacter;

public class ShipSelect extends CustomizePlayerSelect {
	private SpineCharacter _shipSpeedModel;

	public ShipSelect(OmiGameRenderer game) {
		super(game);
	}

	@Override
	protected void LoadModelDetails(OmiGameResources resources) {
		_modelDetails = resources.GetShipModelDetails();
	}

	@Override
	protected void SetDefaultAuxModel() {
		_defaultAuxModel = "models/characters/OmiFinal.json";
	}

	@Override
	protected void AddSelectableModels(Renderable main, Renderable aux) {
		AddRenderable(main);
		AddRenderable(aux);
	}

	@Override
	protected void SelectModel(SelectableSpineCharacter model, int index) {
		super.SelectModel(model, index);
		// Buckets the speed pref f3 into six levels 100 apart: above 0 gives speed0, -150 gives
		// speed2 and -450 gives speed5, and with no prefs the level stays 0. _shipSpeedModel is
		// only created in SetupNextCustomizationButton, so that must run before any selection.
		int speedLevel = 0;
		if(model.GetSpineModelData().modelDetailsData.prefs != null) {
			float speed = model.GetSpineModelData().modelDetailsData.prefs.f3;
			if(speed > 0)
				speedLevel = 0;
			else if(speed > -101)
				speedLevel = 1;
			else if(speed > -201)
				speedLevel = 2;
			else if(speed > -301)
				speedLevel = 3;
			else if(speed > -401)
				speedLevel = 4;
			else
				speedLevel = 5;
		}
		_shipSpeedModel.ForceSetAnimation("speed" + speedLevel, true);
	}

	@Override
	protected void SetupNextCustomizationButton() {
		_shipSpeedModel = new SpineCharacter(_game, _game.GetResources(), "models/ui/speedometer.json", Renderer.GAME_WIDTH * 0.5f, -170f);
		_nextCustomizationButton = new CharacterButton(_game, Renderer.GAME_WIDTH * .25f, -1200f) {
			@Override
			protected void Pressed() {
				// Acts only when ready and unlocked. It disables this menu and applies the
				// selection before the base press runs.
				if(ShipSelect.this.ReadyToPress() && !_locked) {
					ShipSelect.this._enabled = false;
					ShipSelect.this.SelectModel();
					super.Pressed();
				}
			}
		};
	}

	@Override
	public void Enabled() {
		super.Enabled();
		_game.GetUI().AddRenderable(_shipSpeedModel);
	}

	public void Disabled() {
		_game.GetUI().RemoveRenderable(_shipSpeedModel);
	}

	@Override
	protected void SelectModel() {
		// Unowned ships can be selected for preview but are never set as the player's ship.
		if(_game.GetGameData().OwnsShip(_selectedModel.GetSpineModelData().keyName))
			_game.SetPlayerShipModel(_selectedModel.GetSpineModelData());
	}

	@Override
	protected void UnlockPurchasedModel() {
		_omiGame.GetGameData().AwardShip(_selectedModel.GetSpineModelData().keyName);
	}
}
