/*
 * Drives the player's ship through a run. Each frame, Update moves it sideways at the current tier
 * speed, eases its height toward a bobbing target, drains health and reads touch input to switch
 * the beam on and off. The collect and damage methods, called from outside, change the shared
 * counters, shield, health and tier speed. Death follows when an unshielded agent is met or health
 * reaches zero; DeathUpdate then drops the ship to the crash height, moves the camera and calls
 * EndRound once after a delay to report the totals to the game. Restart resets the state and drops
 * the ship in from above for the next run.
 */
package net.evmerix.ufo.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.Logger;
import net.evmerix.base.core.ObfInt;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.RenderableShaderGroup;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.data.SpeedTier;

public class Player extends RenderableShaderGroup
{
	/**
	 * Copy of the position at the moment of death, returned by GetCinematicPosition instead of the
	 * live position while dead.
	 */
	private Vector2 _deathPosition;
	/**
	 * Only the y part is used; each frame the ship's height moves a fraction of the way toward it.
	 */
	private Vector2 _targetPosition;
	private Array<SpeedTier> _speedTiers;
	private boolean _beamStarted;

	private float _batteryMultiplier; // scales the speed-based health drain
	private float _fallingVelocity;
	private float _health;
	/**
	 * Seconds left of the hit reaction; while above zero the ship shakes and no beam or idle
	 * animation is set, so the hit animation can play out.
	 */
	private float _hitCooldown;
	private float _lerpSpeed;
	private float _speed;
	private float _time;

	private boolean _deathComplete;
	private boolean _hitAgent;
	private boolean _isBeaming;
	private boolean _isDead;
	private boolean _paused;
	private boolean _roundEnded;
	
	/**
	 * Index into _speedTiers, kept between 0 and the last index by CheckSpeedTiers and
	 * CheckLoseSpeedTier.
	 */
	private int _currentSpeedTier;
	/**
	 * Set only to 1 or 2 in this class; it scales cows counted, damage taken and the value passed
	 * on a coin pickup.
	 */
	private int _multiplierPower;
	/**
	 * Absolute TimeUtils.millis() deadline for the battery powerup, checked only while
	 * _batteryMultiplier differs from 1.
	 */
	private long _batteryTime;
	/**
	 * Millisecond time after which DeathUpdate may call EndRound, set 2500 ms after the ship
	 * lands.
	 */
	private long _delayUiTime;
	/**
	 * Millisecond time before which an agent death keeps the ship in the air, set 1000 ms after
	 * CollectAgent.
	 */
	private long _timeUntilFall;

	private ObfInt _combo;
	private ObfInt _tierCombo;
	private ObfInt _shieldAmount;
	private ObfInt _cowsCollected;
	private ObfInt _goldCows;
	/**
	 * These round totals are passed to the game in EndRound and zeroed there; _bombsPickedUp
	 * counts unshielded hits, plus 10 when a hit kills.
	 */
	private int _agentsPickedUp;
	private int _bombsPickedUp;
	private int _coinsPickedUp;
	private float _shipSpeedOffset;

	private GameSound _startSound;
	private GameSound _powerupSound;
	private GameSound _shieldHitSound;
	private GameSound _longExplosionSound;
	private GameSound _agentSound;
	private GameSound _agentSound2;
	private GameSound _pickupSound;
	private GameSound _hurtSound;
	private GameSound _goldCowSound;
	private GameSound _coinSound;
	private GameSound _startBeamSound;
	private GameSound _beamLoopSound;
	private Array<GameSound> _hitSounds;

	private SpineCharacter _characterModel;
	private SpineCharacter _shipModel;
	private SpineCharacter _forceFieldModel;
	private SpineCharacter _beamModel;
	private SpineCharacter _explosionModel;
	private SpineCharacter _agentFightModel;
	private SpineCharacter _agentDownModel;
	private SpineCharacter _bigExplosionModel;
	private SpineCharacter _wreckModel;
	private Entity _emptySprite;

	private OmiGameRenderer _game;
	
	// const
	private static final float _aboveScreenPosition = -50.0f;
	/**
	 * Ground height the ship falls to when dead; y grows downward, since falling adds to y.
	 */
	private static final float _crashPosition = 1450f;
	private static final float _defaultPosition = 480f; // default ship height
	/**
	 * Negative, so in AliveUpdate the speed term is subtracted from the per-frame health loss,
	 * whose other part is the delta time.
	 */
	private static final float _healthSpeedMultiplier = -0.75e-4f;
	private static final int _healthUpAmount = 5;
	private static final int _goldenCowHealthUpAmount = 10;
	private static final int _maxHealth = 100;
	private static final int _minHealth = 0;
	
	private static final String _appearAnimationName = "appear";
	private static final String _beamAnimationName = "beam";
	private static final String _beamOffAnimationName = "off";
	private static final String _breakAnimationName = "break";
	private static final String _hitAnimationName = "hit";
	private static final String _idleAnimationName = "idle";
	/**
	 * Chosen by shield level: level n uses entry n-1.
	 */
	private static final String[] _shieldIdleAnimationNames =
			   {"idle1", "idle2", "idle3", "idle4" };
	/**
	 * One of these is picked at random on each InflictDamage.
	 */
	private static final String[] _hitExplosionNames =
			{"hit1", "hit2", "hit3"};
	
	public Player(OmiGameRenderer game)
	{
		// The group starts at x 0 and the default ship height.
		super(game, game.GetResources(), 0, _defaultPosition);
		_deathPosition = new Vector2();
		_targetPosition = new Vector2(0f, _defaultPosition);
		_combo = new ObfInt();
		_tierCombo = new ObfInt();
		_shieldAmount = new ObfInt();
		_cowsCollected = new ObfInt();
		_goldCows = new ObfInt();

		// Falling speed for the death drop, in units per second; Restart sets it to 0 instead, so
		// later drops start from rest.
		_fallingVelocity = 300f;

		_multiplierPower = 1;

		_speedTiers = game.GetResources().GetSpeedTiers();

		_startSound = game.GetResources().GetSound("sfx/zoom01.mp3");
		_powerupSound = game.GetResources().GetSound("sfx/powerup01.wav");
		_shieldHitSound = game.GetResources().GetSound("sfx/shieldhit01.wav");
		_longExplosionSound = game.GetResources().GetSound("sfx/longexplosion01.mp3");
		_agentSound = game.GetResources().GetSound("sfx/agent01.mp3");
		_agentSound2 = game.GetResources().GetSound("sfx/agent02.wav");
		_pickupSound = game.GetResources().GetSound("sfx/xpgain.wav");
		_hurtSound = game.GetResources().GetSound("sfx/hurt01.mp3");
		_goldCowSound = game.GetResources().GetSound("sfx/goldcow.mp3");
		_coinSound = game.GetResources().GetSound("sfx/coin.mp3");
		_startBeamSound = game.GetResources().GetSound("sfx/beam02.wav");
		_beamLoopSound = game.GetResources().GetSound("sfx/beam03.wav");
		_hitSounds = new Array<>();
		_hitSounds.add(game.GetResources().GetSound("sfx/hit01.wav"));
		_hitSounds.add(game.GetResources().GetSound("sfx/hit02.wav"));
		_hitSounds.add(game.GetResources().GetSound("sfx/hit03.wav"));

		_game = game;
		_batteryMultiplier = 1f;
		_lerpSpeed = 1f;
		_health = _maxHealth;
		_currentSpeedTier = 0;
		// _shipSpeedOffset is still 0 here, since only SetShipSpeedOffset sets it; the offset
		// takes effect on the next tier change or Restart.
		_speed = _speedTiers.get(_currentSpeedTier).speed + _shipSpeedOffset;

		_characterModel = new SpineCharacter(game, game.GetResources(), "models/characters/OmiFinal.json",
				150f, 120f);
		_shipModel = new SpineCharacter(game, game.GetResources(), "models/ships/shipdefault.json",
				150f, 120f);
		_forceFieldModel = new SpineCharacter(game, game.GetResources(), "models/powerups/forcefield.json",
				150f, 200f);
		_beamModel = new SpineCharacter(game, game.GetResources(), "models/effects/beam.json",
				150f, 130f,1f, "magenta");
		_explosionModel = new SpineCharacter(game, game.GetResources(), "models/effects/explosion.json",
				150f, 130f,1f);
		_agentFightModel = new SpineCharacter(game, game.GetResources(), "models/effects/agentfightcloud.json",
				150f, 130f,1f);
		_agentDownModel = new SpineCharacter(game, game.GetResources(), "models/pickups/agentdown.json",
				150f, 0f,1f);
		_bigExplosionModel = new SpineCharacter(game, game.GetResources(), "models/effects/bigexplosion.json",
				150f, 0f,1f);
		_wreckModel = new SpineCharacter(game, game.GetResources(), "models/effects/wreck.json",
				150f, 70f,1f);
		PoseModels();
		// The models that are only shown on death start disabled; Restart disables them again.
		_agentFightModel.SetEnabled(false);
		_agentDownModel.SetEnabled(false);
		_bigExplosionModel.SetEnabled(false);
		_wreckModel.SetEnabled(false);
		_emptySprite = new Entity(game, game.GetResources().GetTextureRegion("ui/bar1"));
		_emptySprite.setAlpha(0f);

		// Character and ship come from the current selection in the game data; SetShipModel also
		// applies that ship's beam skin.
		_characterModel.LoadSkeleton(game.GetResources()
				.GetSpineDataFromKeyName(game.GetGameData().SelectedCharacter));
		SetShipModel(game.GetResources()
				.GetSpineDataFromKeyName(game.GetGameData().SelectedShip));

		// Every model, including those disabled above, joins the group once here; later code only
		// enables, disables or animates them.
		AddRenderable(_beamModel);
		AddRenderable(_shipModel);
		AddRenderable(_characterModel);
		AddRenderable(_explosionModel);
		AddRenderable(_bigExplosionModel);
		AddRenderable(_forceFieldModel);
		AddRenderable(_agentDownModel);
		AddRenderable(_agentFightModel);
		AddRenderable(_wreckModel);
		AddRenderable(_emptySprite);
	}

	/**
	 * Returns the hit explosion, beam and force field to a resting pose; used at construction and
	 * by Restart so effects left from the last run are reset.
	 */
	private void PoseModels()
	{
		_explosionModel.ForceSetAnimation(_hitExplosionNames[0], false);
		_explosionModel.Pose();
		_beamModel.ForceSetAnimation(_beamOffAnimationName, false);
		_beamModel.Pose();
		_forceFieldModel.SetAnimation(_breakAnimationName, false);
		_forceFieldModel.Pose();
	}

	public void SetShipSpeedOffset(float shipSpeedOffset) { _shipSpeedOffset = shipSpeedOffset; }

	public SpineCharacter GetCharacterModel() { return _characterModel; }
	public SpineCharacter GetShipModel() { return _shipModel; }

	/**
	 * The idle animation is forced so the new skeleton starts looping at once.
	 */
	public void SetCharacterModel(SpineFileData char_data)
	{
		_characterModel.LoadSkeleton(char_data);
		_characterModel.ForceSetAnimation(_idleAnimationName, true);
	}

	public void SetShipModel(SpineFileData ship_data)
	{
		_shipModel.LoadSkeleton(ship_data);
		_shipModel.ForceSetAnimation(_idleAnimationName, true);
		SetBeamSkin(ship_data);
	}

	/**
	 * Any missing link in modelDetailsData.prefs.s2 leaves the beam's current skin in place.
	 */
	private void SetBeamSkin(SpineFileData data)
	{
		if (data.modelDetailsData == null || data.modelDetailsData.prefs == null
				|| data.modelDetailsData.prefs.s2 == null)
			return;
		_beamModel.SetSkin(data.modelDetailsData.prefs.s2);
	}

	/**
	 * A beam press starts only on the frame a touch begins and only if no UI button was pressed
	 * that frame; holding keeps it on, and releasing turns it off. The start sound and loop are
	 * triggered once per press, because _isBeaming is still false on the press's first frame.
	 */
	private void UserInput()
	{
		if (!_isDead)
		{
			if (Gdx.input.justTouched() && !_game.ButtonPressedThisFrame())
				_beamStarted = true;
			if (Gdx.input.isTouched() && _beamStarted)
			{
				if (!_isBeaming)
				{
					_beamModel.ForceSetAnimation(_beamAnimationName, true);
					_startBeamSound.Play();
					_beamLoopSound.Loop(.5f);
				}
				if (_hitCooldown <= 0f)
				{
					// During a hit cooldown the hit animation is left alone; the beam pose resumes
					// once the cooldown ends while the touch is still held.
					_characterModel.SetAnimation(_beamAnimationName);
					_shipModel.SetAnimation(_beamAnimationName);
				}
				_isBeaming = true;
			}
			else
			{
				if (_isBeaming)
				{
					_beamModel.SetAnimation(_beamOffAnimationName, false);
					_beamLoopSound.Stop();
				}
				_beamStarted = false;
				_isBeaming = false;
			}
		}
		// Runs even when dead, so character and ship return to idle after the cooldown when not
		// beaming.
		if (!_isBeaming && _hitCooldown <= 0f)
		{
			_characterModel.SetAnimation(_idleAnimationName);
			_shipModel.SetAnimation(_idleAnimationName);
		}
	}

	@Override
	public void Update()
	{
		// Paused frames skip movement, drain and timers; the group's own update still runs.
		if (!_paused)
			NormalUpdate();
		else
			PausedUpdate();
		super.Update();
	}

	private void NormalUpdate()
	{
		if (!_isDead)
			AliveUpdate();
		else
			DeathUpdate();
		// Horizontal motion goes on while dead: after Death the speed is negative, so the ship
		// drifts back until landing sets it to 0.
		_position.x += _speed * _game.GetDeltaTime();
		// Closes delta time × _lerpSpeed of the gap each frame; starting at -50 with target 480
		// and a 0.016 s frame, y moves by 530 × 0.016 ≈ 8.5.
		_position.y += (_targetPosition.y - _position.y) * _game.GetDeltaTime() * _lerpSpeed;
		_game.GetUI().GetEnergyBar().SetEnergyBar(_health / _maxHealth);
		UpdateBatteryPowerup();
	}

	private void PausedUpdate()
	{
		// Turns the beam off so its looping sound does not play through the pause, and a new press
		// is needed afterwards.
		if (_isBeaming)
		{
			_beamModel.SetAnimation(_beamOffAnimationName, false);
			_beamLoopSound.Stop();
			_beamStarted = false;
			_isBeaming = false;
		}
	}

	private void AliveUpdate()
	{
		_time += _game.GetDeltaTime();
		// The battery factor scales only the speed term of this loss, not the delta time part.
		_health -= _game.GetDeltaTime() + (_speed * _healthSpeedMultiplier * _batteryMultiplier);
		// The target height follows a sine with a period of 2π seconds, between 420 and 540.
		_targetPosition.y = _defaultPosition + MathUtils.sin(_time) * 60f;
		if (_hitCooldown > 0f)
		{
			_hitCooldown -= _game.GetDeltaTime();
			// Random whole-unit jitter of up to 10 each frame gives the hit shake; easing toward
			// the target pulls the ship back.
			_position.y += MathUtils.random(-10, 10);
		}
		UserInput();
		// Input runs before this check, so a beam held on the frame health runs out is ended at
		// once by Death.
		if (_health <= 0)
		{
			_bigExplosionModel.SetEnabled(true);
			_bigExplosionModel.ForceSetAnimation("enter", false);
			_bigExplosionModel.QueueAnimation(_idleAnimationName, true, 0f);
			Death();
		}
	}

	public Vector2 GetCinematicPosition() { return _isDead ? _deathPosition: _position; }

	private void DeathUpdate()
	{
		// delay if are hit agent and explosions not gone yet
		if (_hitAgent && (TimeUtils.millis() < _timeUntilFall))
			return;
		// fall and check for ground hit
		_fallingVelocity += 1680f * _game.GetDeltaTime();
		// Setting the target to the crash height keeps the easing in NormalUpdate from pulling the
		// ship back up while it falls.
		_targetPosition.y = _crashPosition;
		// move to crash position/ground and stop player action
		if (_position.y < _crashPosition)
		{
			_position.y += _fallingVelocity * _game.GetDeltaTime();
			// Clamped so a large frame step never places the ship below the ground.
			if (_position.y > _crashPosition)
				_position.y = _crashPosition;
		}
		else if (!_deathComplete)
		{
			// move camera down/out to see whole character
			_speed = 0f;
			// Landing is handled once, guarded by _deathComplete; after that only the EndRound
			// timer below is checked.
			_game.SetPanSpeed(3f);
			_game.SetZoomSpeed(3f);
			_game.SetTargetY(-400f);
			_game.SetTargetZoom(0.55f);
			// delay popping up ui
			_delayUiTime = TimeUtils.millis() + 2500;
			// A crash death swaps the ship for the wreck; an agent death swaps it for the
			// downed-agent model as the fight cloud exits.
			if (!_hitAgent)
			{
				_bigExplosionModel.SetEnabled(true);
				_bigExplosionModel.ForceSetAnimation("exit", false);
				_characterModel.SetEnabled(false);
				_shipModel.SetEnabled(false);
				_wreckModel.SetEnabled(true);
				_wreckModel.ForceSetAnimation("enter", false);
				_wreckModel.QueueAnimation(_idleAnimationName, true, 0f);
			}
			else
			{
				_agentSound2.Play();
				_agentFightModel.ForceSetAnimation("exit", false);
				_agentDownModel.SetEnabled(true);
				_agentDownModel.ForceSetAnimation(_idleAnimationName, true);
				_characterModel.SetEnabled(false);
				_shipModel.SetEnabled(false);
			}
			_game.PlayerLanded();
			_deathComplete = true;
			_position.y = _crashPosition;
		}
		// _roundEnded makes EndRound run once per death, 2500 ms after landing.
		if (_deathComplete && !_roundEnded && (TimeUtils.millis() >= _delayUiTime))
		{
			_roundEnded = true;
			EndRound();
		}
	}

	private void UpdateBatteryPowerup()
	{
		// A multiplier of exactly 1 means no battery is active, so the timer is not checked.
		if (_batteryMultiplier == 1f)
			return;
		if (TimeUtils.millis() > _batteryTime)
		{
			_game.GetUI().GetEnergyBar().SetBattery(false);
			_batteryMultiplier = 1f;
			_batteryTime = 0;
			Logger.Log("ended battery time");
		}
	}

	public void CollectShield(int amount)
	{
		if (_isDead)
			return;
		_powerupSound.Play();
		// A shield no stronger than the current one only plays the sound. For example, amount 3
		// over shield 1 sets level 3 and idle index 2; the clamp keeps amounts above 4 on the last
		// idle and amounts below 1 on the first.
		if (_shieldAmount.Get() < amount)
		{
			_game.GetUI().GetEnergyBar().SetShield(true);
			_shieldAmount.Set(amount);
			int anim_index = MathUtils.clamp(amount - 1, 0, _shieldIdleAnimationNames.length - 1);
			_forceFieldModel.ForceSetAnimation(_shieldIdleAnimationNames[anim_index], false);
			_forceFieldModel.Pose();
			// new shield
			_forceFieldModel.ForceSetAnimation(_appearAnimationName, true);
			_forceFieldModel.QueueAnimation(_shieldIdleAnimationNames[anim_index], true, 0.1f);
		}
	}

	public void CollectedCow()
	{
		if (_isDead)
			return;
		// Pitch rises by 0.002 per combo step: at combo 25 it is 0.95 + 0.05 = 1.0.
		_pickupSound.Play(1f, 0.95f + (_combo.Get() * 0.002f));
		// Under double time each cow counts 2.
		_cowsCollected.Add(_multiplierPower);
		_health = MathUtils.clamp(_health + _healthUpAmount, _minHealth, _maxHealth);
		_game.GetUI().GetCowCounter().SetCowScore(_cowsCollected.Get());
		_game.GetUI().GetCowCounter().AnimateIcon();
		_combo.Add(1);
		_tierCombo.Add(1);
		// Both combos are raised before the tier check, so this cow counts toward the next tier.
		CheckSpeedTiers();
	}

	/**
	 * Moves up one tier when the tier combo reaches the tier's maxCombo or the total reaches its
	 * maxTotal. The tier combo resets even at the top tier, and the game is told the tier each
	 * time a limit is reached.
	 */
	private void CheckSpeedTiers()
	{
		if ((_tierCombo.Get() < _speedTiers.get(_currentSpeedTier).maxCombo) &&
		      (_cowsCollected.Get() < _speedTiers.get(_currentSpeedTier).maxTotal))
			return;
		_tierCombo.Set(0);
		if (_currentSpeedTier < _speedTiers.size - 1)
		{
			_currentSpeedTier++;
			_speed = _speedTiers.get(_currentSpeedTier).speed + _shipSpeedOffset;
			Logger.Log("new tier speed: " + _currentSpeedTier + " : " + _speed);
		}
		_game.SetTier(_currentSpeedTier);
	}

	/**
	 * Called after an unshielded hit; tier 0 and tiers whose canLoseTier is false are kept. For
	 * example, at tier 2 with 40 cows and a tier-1 maxTotal of 50, the ship drops to tier 1; with
	 * 60 cows it stays.
	 */
	private void CheckLoseSpeedTier()
	{
		if (_currentSpeedTier <= 0 || !_speedTiers.get(_currentSpeedTier).canLoseTier)
			return;
		// only drop a tier while the total is still below the lower tier's limit
		if (_speedTiers.get(_currentSpeedTier - 1).maxTotal > _cowsCollected.Get())
		{
			_currentSpeedTier--;
			_speed = _speedTiers.get(_currentSpeedTier).speed + _shipSpeedOffset;
			Logger.Log("lost tier speed: " + _currentSpeedTier + " : " + _speed);
		}
		else
		{
			Logger.Log("cannot lose tier, too many total cows collected.");
		}
	}

	public void CollectedGoldenCow()
	{
		if (_isDead)
			return;
		// A golden cow adds 10 to the count whatever _multiplierPower is, and it neither raises
		// the combo nor checks tiers.
		_cowsCollected.Add(_goldenCowHealthUpAmount);
		_goldCows.Add(1);
		_goldCowSound.Play();
		_game.GetUI().GetCowCounter().SetCowScore(_cowsCollected.Get());
		_health = MathUtils.clamp(_health + _goldenCowHealthUpAmount, _minHealth, _maxHealth);
	}
	public int GetCowsCollected() { return _cowsCollected.Get(); }
	/**
	 * Health is a float from 0 to 100, widened to double.
	 */
	public double GetHealth() { return _health; }
	public boolean IsBeaming() { return _isBeaming && !_isDead; }
	public boolean IsPoweredUp() { return _shieldAmount.Get() > 0 ||
			_batteryMultiplier != 1f || _multiplierPower > 1; }
	public float GetSpeed() { return _speed; }

	public void InflictDamage(float damage)
	{
		if (_isDead)
			return;
		// Double time also doubles damage, so 20 becomes 40; a shield absorbs the hit whatever its
		// size.
		float dmg = damage * _multiplierPower;
		// play a random hit explosion
		_explosionModel.SetAnimation(_hitExplosionNames[MathUtils.random(_hitExplosionNames.length - 1)], false);
		if (_combo.Get() > 0)
			Logger.Log("Lost combo of " + _combo);
		// Any hit, shielded or not, ends the pickup-pitch combo; the tier combo survives a
		// shielded hit.
		_combo.Set(0);
		if (_shieldAmount.Get() > 0)
			ReduceShield();
		else
			HurtPlayer(dmg);
	}

	/**
	 * Clears double time and both combos, plays the hit effects and starts a cooldown as long as
	 * the character's hit animation.
	 */
	private void HurtPlayer(float dmg)
	{
		if (_multiplierPower > 1)
			_game.GetUI().GetEnergyBar().SetMultiplier(false);
		_bombsPickedUp++;
		_multiplierPower = 1;
		_combo.Set(0);
		_tierCombo.Set(0);
		_hitSounds.get(MathUtils.random(_hitSounds.size - 1)).Play();
		if (MathUtils.randomBoolean())
			_hurtSound.Play();
		_shipModel.SetAnimation(_hitAnimationName, false);
		_characterModel.SetAnimation(_hitAnimationName, false);
		_hitCooldown = _characterModel.GetAnimationLength(_hitAnimationName);
		_health = MathUtils.clamp(_health - dmg, _minHealth, _maxHealth);
		_game.GetUI().GetEnergyBar().SetEnergyBar(_health / _maxHealth);
		// A fatal hit adds 10 more to the hit count.
		if (_health <= 0)
		{
			_bigExplosionModel.SetEnabled(true);
			_bigExplosionModel.ForceSetAnimation("enter", false);
			_bigExplosionModel.QueueAnimation(_idleAnimationName, true, 0f);
			_bombsPickedUp += 10;
			Death();
		}
		// After a fatal hit, Death has already set the tier to 0, so this returns without change.
		CheckLoseSpeedTier();
	}

	/**
	 * Guarded by _isDead, so repeated calls do nothing. Agent deaths, which set _hitAgent first,
	 * move back more slowly (-400) than crashes (-900). The shield is broken and cleared, the beam
	 * is stopped and the tier drops to 0.
	 */
	public void Death()
	{
		if (_isDead)
			return;
		_game.GetUI().GetEnergyBar().RoundEnded();
		if (_hitAgent)
		{
			_speed = -400f;
			_agentSound.Play();
		}
		else
		{
			_speed = -900f;
			_longExplosionSound.Play();
		}
		_deathPosition.x = _position.x;
		_deathPosition.y = _position.y;
		_combo.Set(0);
		_tierCombo.Set(0);
		_currentSpeedTier = 0;
		_game.SetTier(_currentSpeedTier);
		_beamLoopSound.Stop();
		if (_isBeaming)
			_beamModel.SetAnimation(_beamOffAnimationName, false);
		_isBeaming = false;
		_beamStarted = false;
		_isDead = true;
		if (_shieldAmount.Get() > 0)
			_forceFieldModel.SetAnimation(_breakAnimationName, false);
		_shieldAmount.Set(0);
	}

	/**
	 * Restores full health and resets the camera targets before reporting, then clears the totals;
	 * gold cows are cleared in Restart instead.
	 */
	private void EndRound()
	{
		_game.SetTargetZoom(1f);
		_game.SetTargetY(0f);
		_health = _maxHealth;
		_game.GetUI().SetCowScore(0);
		_game.RoundEnded(_cowsCollected.Get(), _goldCows.Get(),
				_agentsPickedUp, _bombsPickedUp, _coinsPickedUp);
		_cowsCollected.Set(0);
		_agentsPickedUp = 0;
		_bombsPickedUp = 0;
		_coinsPickedUp = 0;
	}

	/**
	 * A shield absorbs the agent at the cost of one level; otherwise the agent ends the run after
	 * a one-second fight and adds 10 more to the agent count.
	 */
	public void CollectAgent()
	{
		if (_isDead)
			return;
		_agentsPickedUp++;
		if (_shieldAmount.Get() > 0)
			ReduceShield();
		else
		{
			_characterModel.SetAnimation(_hitAnimationName, false);
			_shipModel.SetAnimation(_hitAnimationName, false);
			_hitCooldown = 1f;
			// _hitAgent must be set before Death so that Death picks the slower backward speed and
			// the agent sound, and so that DeathUpdate waits for _timeUntilFall.
			_hitAgent = true;
			_timeUntilFall = TimeUtils.millis() + 1000;
			_agentFightModel.SetEnabled(true);
			_agentFightModel.ForceSetAnimation("enter", false);
			_agentFightModel.QueueAnimation(_idleAnimationName, true, 0f);
			_agentsPickedUp += 10;
			Death();
		}
	}

	public void CollectCoin()
	{
		if (_isDead)
			return;
		_coinsPickedUp++;
		_coinSound.Play();
		_game.CoinCollected(_multiplierPower);
	}

	/**
	 * Brings the ship back for a new run, resetting the death flags, effects, powerups, combos and
	 * tier; the round totals were already cleared by EndRound.
	 */
	public void Restart()
	{
		_position.x = 0;
		_hitAgent = false;
		_game.SetTargetZoom(1f);
		_game.SetTargetY(0f);
		PoseModels();
		_roundEnded = false;
		_timeUntilFall = _delayUiTime = 0;
		_bigExplosionModel.ForceSetAnimation("enter", false);
		_bigExplosionModel.Pose();
		_wreckModel.SetEnabled(false);
		_bigExplosionModel.SetEnabled(false);
		_agentDownModel.SetEnabled(false);
		_agentFightModel.SetEnabled(false);
		_characterModel.SetEnabled(true);
		_shipModel.SetEnabled(true);
		_shieldAmount.Set(0);
		_startSound.Play();
		_multiplierPower = 1;
		_deathComplete = false;
		// Starts the next death fall from rest, unlike the 300 set in the constructor.
		_fallingVelocity = 0f;
		_hitCooldown = 0f;
		_position.y = _aboveScreenPosition; // to get dropping effect
		_targetPosition.y = _defaultPosition;
		// Reseed is called before the counters are set to zero below.
		_combo.Reseed();
		_tierCombo.Reseed();
		_shieldAmount.Reseed();
		_cowsCollected.Reseed();
		_goldCows.Reseed();

		_game.GetUI().GetEnergyBar().SetBattery(false);
		_batteryMultiplier = 1f;
		_batteryTime = 0;

		_goldCows.Set(0);
		_combo.Set(0);
		_tierCombo.Set(0);
		_currentSpeedTier = 0;
		// Speed is recomputed here, which also applies any offset set since construction.
		_speed = _speedTiers.get(_currentSpeedTier).speed + _shipSpeedOffset;
		_game.SetTier(_currentSpeedTier);
		_isDead = false;
		_characterModel.SetAnimation(_idleAnimationName);
	}

	public void SetPaused(boolean paused) { _paused = paused; }

	/**
	 * A result of 0 breaks the field and clears the shield icon; 1 to 3 play the hit and queue the
	 * matching idle; any other value changes no animation.
	 */
	public void ReduceShield()
	{ // drops one shield level and plays the matching animation
		_shieldHitSound.Play();
		_shieldAmount.Add(-1);
		int shield = _shieldAmount.Get();
		if (shield == 0)
		{
			_game.GetUI().GetEnergyBar().SetShield(false);
			_forceFieldModel.ForceSetAnimation(_breakAnimationName, false);
		}
		else if (shield == 1)
		{
			_forceFieldModel.ForceSetAnimation(_hitAnimationName, false);
			_forceFieldModel.QueueAnimation(_shieldIdleAnimationNames[0], true, 0.1f);
		}
		else if (shield == 2)
		{
			_forceFieldModel.ForceSetAnimation(_hitAnimationName, false);
			_forceFieldModel.QueueAnimation(_shieldIdleAnimationNames[1], true, 0.1f);
		}
		else if (shield == 3)
		{
			_forceFieldModel.ForceSetAnimation(_hitAnimationName, false);
			_forceFieldModel.QueueAnimation(_shieldIdleAnimationNames[2], true, 0.1f);
		}
	}

	/**
	 * Stays on until an unshielded hit or Restart sets the power back to 1.
	 */
	public void CollectDoubleTime()
	{
		_powerupSound.Play();
		_game.GetUI().GetEnergyBar().SetMultiplier(true);
		_multiplierPower = 2;
	}

	/**
	 * Refills health and starts a 20000 ms timer; UpdateBatteryPowerup restores the factor of 1
	 * once the timer passes.
	 */
	public void CollectBattery(float multiplier)
	{
		_powerupSound.Play();
		Logger.Log("started battery time");
		_game.GetUI().GetEnergyBar().SetBattery(true);
		_health = _maxHealth;
		_batteryMultiplier = multiplier;
		_batteryTime = TimeUtils.millis() + 20000;
	}
}
