/*
 * Base for a scrolling model picker in which each main model is shown with a paired aux model in
 * the same spot. Subclasses supply the model list, the default aux file, the add order, the commit
 * action and the next button. Selecting a model swaps the bottom buttons: play when owned or
 * hidden (locked if hidden), a priced purchase button otherwise. Back and play commit the
 * selection first; a finished purchase sets a flag so the next Update re-runs Enabled to refresh
 * lock and button state.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.base.entities.Renderable;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameResources;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.GachaMachineButton;
import net.evmerix.ufo.ui.buttons.LockedButton;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.elements.SelectableSpineCharacter;

public abstract class CustomizePlayerSelect extends ScrollingModelSelect
{
	/**
	 * Parallel to _models: the aux model at index i belongs to the main model at index i, which
	 * every lookup below relies on.
	 */
	private Array<SelectableSpineCharacter> _auxModels;
	private SpineCharacter _backgroundModel;
	protected String _defaultAuxModel;
	protected boolean _enabled;
	/**
	 * Set by SetBackgroundEnabled; decides whether back returns to the title or to game over, and
	 * is passed to the gacha machine.
	 */
	protected boolean _fromTitleScreen;
	protected LockableButton _nextCustomizationButton;
	/**
	 * Set by TransactionCompleted and cleared in Update, so the refresh happens on the next Update
	 * call.
	 */
	private boolean _refresh;
	protected SpineFileData _selectedAuxModelData;
	protected OmiGameRenderer _omiGame;
	/**
	 * Used by the back button to remove this menu from the UI.
	 */
	private Renderable _thisMenu;
	private LockedButton _lockedButton;
	private PlayButton _playButton;
	private BackButton _backButton;
	protected GameSound _selectSound;
	private GachaMachineButton _gachaMachineButton;
	
	public CustomizePlayerSelect(OmiGameRenderer game)
	{
		super(game);
		this._omiGame = game;
		_thisMenu = this;
		_lockedButton = new LockedButton(game, Renderer.GAME_WIDTH*.5f, -1200)
		{
			protected void Pressed()
			{if(CustomizePlayerSelect.this.ReadyToPress())	{CustomizePlayerSelect.this.PurchaseButtonPressed();}}
		};
		
		_playButton = new PlayButton(game, Renderer.GAME_WIDTH*.5f, -1200)
		{
			protected void Pressed()
			{
				// Play needs an unlocked button and a ready menu; it commits the selection and
				// restarts the game.
				if(!_locked && CustomizePlayerSelect.this.ReadyToPress())
				{
					CustomizePlayerSelect.this._enabled = false;
					CustomizePlayerSelect.this.SelectModel();
					CustomizePlayerSelect.this._game.Restart();
				}
			}
		};
		
		_backButton = new BackButton(game, Renderer.GAME_WIDTH*.75f, -1200)
		{
			protected void Pressed()
			{
				// Back skips the ready check and always commits the current selection before
				// leaving.
				CustomizePlayerSelect.this._enabled = false;
				CustomizePlayerSelect.this.SelectModel();
				if(CustomizePlayerSelect.this._fromTitleScreen)
				{
					CustomizePlayerSelect.this._game.GetUI().GetShipSelect().Disabled();
					CustomizePlayerSelect.this._game.GetUI().RemoveRenderable(CustomizePlayerSelect.this._thisMenu);
					CustomizePlayerSelect.this._game.GetUI().ShowTitle();
				}
				else
				{
					CustomizePlayerSelect.this._game.GetUI().ShowGameOver();
				}
			}
		};
		
		_selectSound = game.GetResources().GetSound("sfx/select01.wav");
		// Must run before the SetInverseCamera calls below, which use the field it assigns.
		SetupNextCustomizationButton();
		_gachaMachineButton = new GachaMachineButton(_omiGame, Renderer.GAME_WIDTH*.75f, -1200)
		{
			@Override
			protected void Pressed()
			{
				CustomizePlayerSelect.this._game.GetUI().GetGachaMachine().SetFromTitle(CustomizePlayerSelect.this._fromTitleScreen);
				super.Pressed();
			}
		};
		
		// Play, back and gacha buttons are only given the camera here; SelectModel and Enabled add
		// them later.
		_nextCustomizationButton.SetInverseCamera(_scrollingCamera);
		_playButton.SetInverseCamera(_scrollingCamera);
		_lockedButton.SetInverseCamera(_scrollingCamera);
		_gachaMachineButton.SetInverseCamera(_scrollingCamera);
		_backButton.SetInverseCamera(_scrollingCamera);
		
		
		AddRenderable(_nextCustomizationButton);
		AddRenderable(_lockedButton);
	}

	@Override
	protected void SetupBackground()
	{
		_backgroundModel = new SpineCharacter(_game, _game.GetResources(),
				"models/ui/startscreen.json", Renderer.GAME_WIDTH/2, -750, 1.06f){@Override public void Render(SpriteBatch batch, Vector2 camera) {super.Render(batch);}};
		_backgroundModel.ForceSetAnimation("idle", true);
		AddRenderable(_backgroundModel);
	}

	public void SetBackgroundEnabled(boolean enabled)
	{
		_fromTitleScreen = enabled;
		_backgroundModel.SetEnabled(enabled);
	}

	public void SwapAuxModels(SpineFileData spineModel)
	{
		// Reloads every aux skeleton only when the new data differs by reference from the current
		// one, but re-applies the deselected look on each call, using the lock state of the main
		// model at the same index.
		for(SelectableSpineCharacter spineCharacter : _auxModels)
		{
			if(_selectedAuxModelData != spineModel)
			{spineCharacter.LoadSkeleton(spineModel);}
			spineCharacter.Deselect(_models.get(_auxModels.indexOf(spineCharacter, true)).IsLocked());
		}
		_selectedAuxModelData = spineModel;
	}
	
	private boolean ModelIsOwned(SelectableSpineCharacter model)
	{return _omiGame.GetGameData().OwnsItem(model.GetSpineModelData().keyName);}

	private void PurchaseButtonPressed()
	{
		// Does nothing for a null or already owned selection. With billing ready it buys the
		// product id in prefs.s3 when present; otherwise it only starts billing setup with all
		// product ids, and no purchase starts on this press.
		if(_selectedModel != null && !ModelIsOwned(_selectedModel))
		{
			if(MainGameAppAdapter.GetAppComponents().BusinessIsReady())
			{
				if(	_selectedModel.GetSpineModelData().modelDetailsData != null && _selectedModel.GetSpineModelData().modelDetailsData.prefs != null
						&& _selectedModel.GetSpineModelData().modelDetailsData.prefs.s3 != null)
				{
					MainGameAppAdapter.GetAppComponents().InitializePurchase(_selectedModel.GetSpineModelData().modelDetailsData.prefs.s3);
				}
			}
			else
			{
				String s3 = null;
				if(	_selectedModel.GetSpineModelData().modelDetailsData != null && _selectedModel.GetSpineModelData().modelDetailsData.prefs != null)
				{s3 = _selectedModel.GetSpineModelData().modelDetailsData.prefs.s3;}
				
				MainGameAppAdapter.GetAppComponents().SetupBusiness(_game.GetResources().GetProductIds());
			}
		}
	}


	@Override
	protected void SetupModels(OmiGameResources resources)
	{
		// Runs first so _defaultAuxModel is set before the loop builds aux models from it.
		SetDefaultAuxModel();

		_auxModels = new Array<SelectableSpineCharacter>();

		// fill each silhouette with its respective other part for dual silhouette
		// effect
		int x = Renderer.GAME_WIDTH / 2;
		int y = -750;
		for (ModelDetailsData modelDetails : _modelDetails)
		{
			SelectableSpineCharacter mainModel = new SelectableSpineCharacter(_game, modelDetails.model, x, y);
			SelectableSpineCharacter auxModel = new SelectableSpineCharacter(_game, _defaultAuxModel, x, y);
			// Overwritten on each pass; every aux model comes from the default file, so the last
			// one's data stands for the current aux.
			_selectedAuxModelData = auxModel.GetSpineModelData();
			_models.add(mainModel);
			_auxModels.add(auxModel);

			auxModel.SetAnimation("menuidle", true);
			mainModel.SetAnimation("menuidle", true);
			// The aux part is hidden when the model's prefs flag b1 is set; without prefs it stays
			// visible.
			auxModel.SetHidden((modelDetails.prefs != null) ? modelDetails.prefs.b1 : false);
			x += 400;

			AddSelectableModels(mainModel, auxModel);
		}
	}
	
	@Override
	public void Enabled()
	{
		super.Enabled();
		// Lookups use identity, matching each aux to its main model by position in the parallel
		// arrays.
		for(SelectableSpineCharacter spineCharacter : _auxModels)
		{spineCharacter.Deselect(_models.get(_auxModels.indexOf(spineCharacter, true)).IsLocked());}
		// Re-selects the current model so its buttons, lock state and aux look are rebuilt.
		if(_selectedModel != null) {SelectModel(_selectedModel, _models.indexOf(_selectedModel, true));}
		// At 100 coins or more the gacha button takes the back button's slot; both sit at the same
		// x.
		if(_game.GetGameData().CoinCount.Get() >= 100) { AddRenderable(_gachaMachineButton); RemoveRenderable(_backButton); }
		else { RemoveRenderable(_gachaMachineButton); AddRenderable(_backButton); }
		// Set last, so the re-selection above is silent unless the menu was already enabled.
		_enabled = true;
	}

	@Override
	protected void DeselectModel(SelectableSpineCharacter model)
	{
		super.DeselectModel(model);
		// Aux models mirror the main model's hidden and grayed state so each pair looks alike.
		_auxModels.get(_models.indexOf(_selectedModel, true)).SetHidden(model.IsHidden());
		_auxModels.get(_models.indexOf(model, true)).Deselect(model.IsGrayedOut());
	}

	@Override
	protected void SelectModel(SelectableSpineCharacter model, int index)
	{
		super.SelectModel(model, index);
		// The paired aux follows the newly selected model's hidden and grayed state.
		_auxModels.get(_models.indexOf(_selectedModel, true)).SetHidden(model.IsHidden());
		_auxModels.get(_models.indexOf(_selectedModel, true)).Select(model.IsGrayedOut());
		
		// Silent while disabled, so selections made during Enabled or after back and play make no
		// sound.
		if(_enabled)
		{_selectSound.Play(0.5f);}
		
		// Hidden models show a locked play button, owned ones an unlocked one, and all others swap
		// to the purchase button.
		if(model.IsHidden())
		{
			RemoveRenderable(_lockedButton);
			AddRenderable(_playButton);
			_playButton.SetLocked(true);
			_nextCustomizationButton.SetLocked(true);
		}
		else if(ModelIsOwned(model))
		{
			RemoveRenderable(_lockedButton);
			AddRenderable(_playButton);
			_playButton.SetLocked(false);
			_nextCustomizationButton.SetLocked(false);
		}
		else
		{
			// Without a product id the purchase button keeps whatever price text it last showed.
			if(_selectedModel.GetSpineModelData().modelDetailsData.prefs != null && _selectedModel.GetSpineModelData().modelDetailsData.prefs.s3 != null)
			{
				String productId = _selectedModel.GetSpineModelData().modelDetailsData.prefs.s3;
				_lockedButton.SetPriceText(MainGameAppAdapter.GetAppComponents().GetPriceString(productId));
			}
			RemoveRenderable(_playButton);
			AddRenderable(_lockedButton);
			_nextCustomizationButton.SetLocked(true);
		}
	}
	
	@Override
	public void Update()
	{
		if(_refresh)
		{
			// Runs Enabled on the update step after a purchase, then clears the flag so it happens
			// once per completion.
			Enabled();
			_refresh = false;
		}
		
		super.Update();
	}
	
	public void TransactionCompleted(String productId)
	{
		// Any completed product triggers a refresh; the id itself is not checked.
		_refresh = true;
	}

	/**
	 * Called at the start of SetupModels and must set _defaultAuxModel.
	 */
	protected abstract void SetDefaultAuxModel();

	protected abstract void UnlockPurchasedModel();
	
	/**
	 * Decides how a main and aux pair joins the group, including which is added first.
	 */
	protected abstract void AddSelectableModels(Renderable main, Renderable aux);

	/**
	 * Commits the current selection; called by play, back and the subclass's next button.
	 */
	protected abstract void SelectModel();

	protected abstract void SetupNextCustomizationButton();
}
