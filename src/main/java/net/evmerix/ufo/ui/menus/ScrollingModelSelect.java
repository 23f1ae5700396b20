/*
 * Base for a horizontally scrolling picker of Spine models spaced 400 units apart. A subclass
 * fills _modelDetails in LoadModelDetails, and SetupModels then lays out one selectable model per
 * entry. Each Update runs the scroll physics first: these move _scrollingCamera, find the model
 * under it and select it. Render draws everything through _scrollingCamera instead of the caller's
 * camera.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameResources;
import net.evmerix.ufo.ui.elements.SelectableSpineCharacter;

public abstract class ScrollingModelSelect extends BaseMenu
{
	/**
	 * Shown in place of the real name when the selected model reports itself hidden.
	 */
	private static final String HIDDEN_CHARACTER_NAME = "????";
	private int _clampedIndex;
	protected Array<ModelDetailsData> _modelDetails;
	private float _scrollSpeed;
	protected SelectableSpineCharacter _selectedModel;
	private long _pressAllowedTime;
	private float _targetX;
	private int _unClampedIndex;

	protected OmiGameRenderer _game;
	protected Vector2 _scrollingCamera;
	protected Array<SelectableSpineCharacter> _models;
	protected TextEntity _modelNameText;
	private SpineCharacter _menuModel;


	public ScrollingModelSelect(OmiGameRenderer game)
	{
		_game = game;
		_scrollingCamera = new Vector2();
		_models = new Array<SelectableSpineCharacter>();

		_modelNameText = new TextEntity(game.GetResources(), "", Renderer.GAME_WIDTH / 2, -400 + 25);
		_modelNameText.SetScale(2);

		_menuModel = new SpineCharacter(game, game.GetResources(), "models/ui/characterselect.json", Renderer.GAME_WIDTH / 2, -750.0f);
		_menuModel.SetAnimation("enter", false);
		_menuModel.QueueAnimation("idle", true, 0.5f);

		_modelNameText.SetInverseCamera(_scrollingCamera);

		SetupBackground();
		AddRenderable(_menuModel);
		AddRenderable(_modelNameText);
		// Runs inside the superclass constructor, before any subclass field initialisers, and must
		// leave _modelDetails filled because SetupModels iterates it next.
		LoadModelDetails(game.GetResources());
		SetupModels(game.GetResources());

	}

	protected void SetupBackground()
	{

	}

	protected void SetupModels(OmiGameResources resources)
	{
		// Model i sits at half the screen width plus 400 * i, matching the camera target 400 * i
		// used in ScrollingLogic.
		int x = Renderer.GAME_WIDTH / 2;
		int y = -750;
		for (ModelDetailsData modelDetails : _modelDetails)
		{
			SelectableSpineCharacter character = new SelectableSpineCharacter(_game, modelDetails.model, x, y);
			_models.add(character);
			character.SetAnimation("menuidle");
			x += 400;
			AddRenderable(character);
		}
	}


	public void Enabled()
	{
		// ReadyToPress stays false for 250 ms after each Enabled call.
		_pressAllowedTime = TimeUtils.millis() + 250;

		for (SelectableSpineCharacter model: _models)
		{
			model.RefreshIsLocked();
		}
	}

	protected boolean ReadyToPress()
	{
		return TimeUtils.millis() > _pressAllowedTime;
	}


	private void ScrollingLogic()
	{
		if (Gdx.input.isTouched())
		{
			_scrollSpeed += Gdx.input.getDeltaX() * 20;
		}

		// Models are spaced 400 apart; the index under the camera is found from its scroll offset
		_unClampedIndex = MathUtils.floor((100 + _scrollingCamera.x) / 400);
		// Camera x 350 gives floor(450 / 400) = 1. Camera x -150 gives -1, which is clamped to 0
		// for selection, while the unclamped value flags the overscroll.
		_clampedIndex = MathUtils.clamp(_unClampedIndex, 0, _models.size - 1);
		SelectModel(_clampedIndex);

		_targetX = _clampedIndex * 400;

		// Past either end the speed is forced to at least 20 pointing back inward. Because the
		// camera moves by minus the speed, a negative speed raises x and a positive one lowers it.
		if (_unClampedIndex < 0)
		{
			_scrollSpeed = Math.min(_scrollSpeed, -20);
		}
		else if (_unClampedIndex >= _models.size)
		{
			_scrollSpeed = Math.max(_scrollSpeed, 20);
		}

		// Eases toward the target only once the fling has slowed to within 50 and the finger is
		// up, closing delta times 5 of the gap per frame.
		if (_scrollSpeed <= 50 && _scrollSpeed >= -50 && !Gdx.input.isTouched())
		{
			_scrollingCamera.x -= (_scrollingCamera.x - MathUtils.floor(_targetX)) * _game.GetDeltaTime() * 5;
		}

		_scrollingCamera.x -= _scrollSpeed * _game.GetDeltaTime();
		_scrollSpeed += (0 - _scrollSpeed) * _game.GetDeltaTime() * 8;
		_menuModel.SetPosition(_scrollingCamera.x + Renderer.GAME_WIDTH / 2, -750.0f);
	}

	public void SelectModel(SpineFileData spineModelData)
	{
		for(SelectableSpineCharacter spineCharacter: _models)
		{
			if (spineCharacter.GetSpineModelData().equals(spineModelData))
			{
				SelectModel(_models.indexOf(spineCharacter, true));

				_clampedIndex = _models.indexOf(spineCharacter, true);
				_targetX = _clampedIndex * 400;
				// Puts the camera straight on the model's slot with no easing.
				_scrollingCamera.x = _targetX;
				break;
			}
		}
	}

	protected void SelectModel(int index)
	{
		index = MathUtils.clamp(index, 0, _models.size- 1) ;

		// Acts only when the index names a different model, so the per-frame calls from
		// ScrollingLogic do not restart the enter animation.
		if (_models.get(index) != _selectedModel)
		{
			if (_selectedModel != null)
			{
				DeselectModel(_selectedModel);
			}

			_selectedModel = _models.get(index);
			SelectModel(_selectedModel, index);
		}
	}

	protected void DeselectModel(SelectableSpineCharacter selectedModel)
	{
		selectedModel.Deselect();
		selectedModel.RefreshIsLocked();
	}

	/**
	 * Unlike the index overload, this neither checks for a change nor deselects the current model.
	 */
	protected void SelectModel(SelectableSpineCharacter model)
	{
		if (_models.contains(model, true))
		{
			SelectModel(model, _models.indexOf(model, true));
		}
	}
	protected void SelectModel(SelectableSpineCharacter model, int index)
	{
		_modelNameText.SetText(model.IsHidden() ? HIDDEN_CHARACTER_NAME : _modelDetails.get(index).name);

		_menuModel.SetAnimation("enter", false);
		_menuModel.QueueAnimation("idle", true,  0.5f);
		_selectedModel = _models.get(index);
		_selectedModel.Select();
	}


	@Override
	public void Update()
	{
		ScrollingLogic();
		super.Update();
	}

	@Override
	public void Render(SpriteBatch batch, Vector2 camera)
	{
		super.Render(batch, _scrollingCamera);
	}

	protected abstract void LoadModelDetails(OmiGameResources resources);
}
