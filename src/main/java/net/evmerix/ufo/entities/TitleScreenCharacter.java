/*
 * Flies a randomly chosen owned character on a randomly chosen owned ship across the title screen,
 * one pass at a time. UpdateModelList fills static lists shared by every instance. Each frame
 * Update moves an active character along x with a sine bob on y; an inactive one calls RandomSetup
 * to pick models, side and speed. Character models leave a shared pool on setup and return on
 * finish, so instances flying together show different characters.
 */
package net.evmerix.ufo.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.entities.RenderableShaderGroup;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.menus.TitleScreen;

public class TitleScreenCharacter extends RenderableShaderGroup {
    private float _time;
    private OmiGameRenderer _game;
    private Vector2 _targetPosition;
    private float _xSpeed;
    private TitleScreen _titleScreen;
    private float _yPosition;
    private SpineCharacter _characterModel;
    private SpineCharacter _shipModel;
    private boolean _active;
    /**
     * Character models not currently flying; RandomSetup removes from it and Update puts back,
     * both by identity.
     */
    private static Array<ModelDetailsData> _availableModels = new Array<ModelDetailsData>();
    private static Array<ModelDetailsData> _characterModels = new Array<ModelDetailsData>();
    private static Array<ModelDetailsData> _shipModels = new Array<ModelDetailsData>();
    public TitleScreenCharacter(OmiGameRenderer game, TitleScreen titleScreen) {
        super(game ,game.GetResources(), 4000, 200);
        _titleScreen = titleScreen;
        _game = game;
        _targetPosition = new Vector2(-3000, 200);
        _characterModel = new SpineCharacter(game, game.GetResources(), "models/characters/OmiFinal.json", 0, 0);
        _shipModel = new SpineCharacter(game, game.GetResources(), "models/ships/shipdefault.json", 0, 0);
        // The ship is added before the character, so the character follows it in the group's
        // order.
        AddRenderable(_shipModel);
        AddRenderable(_characterModel);
    }

    /**
     * Keeps only models the player owns, matched by each model's spine key name; the pool restarts
     * as a full copy of the owned characters.
     */
    public static void UpdateModelList(OmiGameRenderer game) {
        _characterModels.clear();
        _shipModels.clear();
        _availableModels.clear();
        for (ModelDetailsData modelData : game.GetResources().GetCharacterModelDetails()) {
            if (game.GetGameData().OwnsCharacter(game.GetResources().GetSpineData(modelData.model).keyName)) {
                _characterModels.add(modelData);
            }
        }

        for (ModelDetailsData modelData : game.GetResources().GetShipModelDetails()) {
            if (game.GetGameData().OwnsShip(game.GetResources().GetSpineData(modelData.model).keyName)) {
                _shipModels.add(modelData);
            }
        }
        _availableModels.addAll(_characterModels);
    }

    public void RandomSetup() {
        // Runs only when idle with at least one owned ship and one free character; otherwise the
        // instance stays inactive and retries on the next Update.
        if (_characterModels.size > 0 && _shipModels.size > 0 &&  _availableModels.size > 0 && !_active) {
            _active = true;
            int characterModelIndex = MathUtils.random(0, _availableModels.size -1);
            // Ships are not removed from their list, so two instances may share a ship.
            int shipModelIndex = MathUtils.random(0, _shipModels.size -1);
            ModelDetailsData charModel = _availableModels.get(characterModelIndex);
            _availableModels.removeValue(charModel, true);
            _characterModel.LoadSkeleton(_resources, charModel.model);
            _shipModel.LoadSkeleton(_resources, _shipModels.get(shipModelIndex).model);
            // A random start phase keeps instances from bobbing in step.
            _time = MathUtils.random(0f, 100f);
            if (MathUtils.randomBoolean()) {
                _shipModel.SetFlipX(false);
                _characterModel.SetFlipX(false);
                _xSpeed = MathUtils.random(-1000f, -500f);
                _position.x = MathUtils.random(200f, 1200f);
                _position.y = MathUtils.random(200f, 1400f);
                _targetPosition.x = -3000;
                _targetPosition.y = _position.y;
            } else {
                _shipModel.SetFlipX(true);
                _xSpeed = MathUtils.random(500f, 1000f);
                _characterModel.SetFlipX(true);
                _position.x = MathUtils.random(-3500f, -4700f);
                _position.y = MathUtils.random(200f, 1400f);
                _targetPosition.x = 1000;
                _targetPosition.y = _position.y;
            }
            // Odds: idle 1/2, beam 1/4, hit 1/4.
            if (MathUtils.randomBoolean()) {
                _characterModel.ForceSetAnimation("idle", true);
            } else if (MathUtils.randomBoolean()){
                _characterModel.ForceSetAnimation("beam", true);
            } else {
                _characterModel.ForceSetAnimation("hit", true);
            }

            _shipModel.ForceSetAnimation("idle", true);
            // The chosen height becomes the centre line of the bob.
            _yPosition = _targetPosition.y;
            _titleScreen.GetTitleGroup().InsertRenderable(this, -1);
        }
    }

    public boolean FinishedMoving() {
        // Direction comes from the sign of the target x, with 10 units of slack: target -3000 ends
        // at x <= -2990, target 1000 at x >= 990.
        return (_targetPosition.x < 0 && _position.x <= _targetPosition.x + 10) || (_targetPosition.x > 0 && _position.x >= _targetPosition.x - 10);
    }

    @Override
    public void Update()  {
        if (_active) {
            _time += _game.GetDeltaTime();
            _position.x += _xSpeed * _game.GetDeltaTime();
            // The goal swings 60 units either side of the centre line, and y closes a delta-sized
            // share of the gap each frame (0.016 s covers 1.6%), which smooths the bob.
            _targetPosition.y = _yPosition + MathUtils.sin(_time) * 60;
            _position.y += (_targetPosition.y - _position.y) * _game.GetDeltaTime();
            if (FinishedMoving()) {
                _active = false;
                ModelDetailsData currentCharModel = _characterModel.GetSpineModelData().modelDetailsData;
                // Keeps a model from being pooled twice, e.g. when UpdateModelList has already
                // refilled the pool.
                if (!_availableModels.contains(currentCharModel, true)) {
                    _availableModels.add(currentCharModel);
                }
            }
        } else {
            RandomSetup();
        }
        // The group update runs whether or not the character is flying.
        super.Update();
    }
}
