/*
 * Keeps a pool and an active list of reusable pickup entities for each type and places new ones
 * into the world as the camera advances. Update does nothing while inactive; otherwise it first
 * rolls timed phase changes (stampede and cloud chance) and refills the coin allowance, then
 * deactivates entities past a camera-relative x limit, then spawns batches at ever more negative x
 * positions. The type is chosen with cumulative weights read from pickup model prefs, with cows
 * forced below a minimum and caps on coins, golden cows and powerups. Entities come back through
 * the typed ReleaseEntity overloads, which the shown subclasses call from Deactivate.
 */
package net.evmerix.ufo.entities;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.HashMap;

import net.evmerix.base.core.Logger;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.data.SpeedTier;

public class EntitySpawner {

    /**
     * Serves as the key for both maps and, through its name, as the string matched against model
     * prefs in SetupWeights.
     */
    private enum PoolType {
        Cow, Coin, Bomb, Agent, GoldCow, Powerup, Cloud
    }

    private final static int _minimumScreenCows = 4;

    /**
     * Counts active entities of every type except Cloud; PoolEntity raises it, ReleaseEntity
     * lowers it, and AddInteractableEntities checks it against the spawn caps.
     */
    private int _totalActiveEntities;
    private OmiGameRenderer _game;
    private boolean _active;
    /**
     * Next x slot for spawning; it only moves toward more negative values until
     * RestartSpawnPosition puts it back to zero.
     */
    private float _spawnPosition;
    /**
     * Coins still allowed before the next refill; each spawned coin uses one.
     */
    private int _coinLimit;
    private float _stampedeChance, _cloudChance;
    private boolean _stampede;
    private ShaderProgram _currentShader;
    /**
     * Millisecond timestamps compared with TimeUtils.millis(); the recoup time starts at zero, so
     * the first phase check fills the coin allowance at once.
     */
    private long _nextPhaseTime, _nextCoinRecoupTime;
    private float _lastCloudSpawned;
    private int _contestKeysCount;
    private float _baseCloudChance;
    /**
     * Added to the base cloud chance in SetCloudChance; the phase offset comes from the current
     * speed tier.
     */
    private float _cloudChanceOffset, _phaseCloudChanceOffset;

	private PoolType[] _poolTypes;
    private HashMap<PoolType, Array<InteractEntity>> _activeEntities, _pools;
    /**
     * Parallel to _weightValues: entry i is the type picked when the roll is at most
     * _weightValues.get(i).
     */
    private Array<PoolType> _weightTypes;
    private Array<Integer> _weightValues;
    private int _totalWeight, _randomInt;

    public EntitySpawner(final OmiGameRenderer game) {
        _game = game;
        _stampedeChance = .25f;
        _cloudChance = 0;
        _stampede = false;
        _currentShader = game.GetResources().GetShaders().GetDefaultShader();
        _activeEntities = new HashMap<PoolType, Array<InteractEntity>>();
        _pools = new HashMap<PoolType, Array<InteractEntity>>();
        _poolTypes = PoolType.values();
        for (PoolType pT : _poolTypes) {
        	_pools.put(pT, new Array<InteractEntity>());
        	_activeEntities.put(pT, new Array<InteractEntity>());
        }
        _nextPhaseTime = TimeUtils.millis() + MathUtils.random(5000, 25000);
        SetupWeights();
        PrePoolEntities();
    }

    public void SetActive(final boolean active) {
        _active = active;
    }

    /**
     * Creates ten idle entities per type up front, except Powerup, which gets one because of the
     * break after its first add.
     */
    private void PrePoolEntities() {
        for (PoolType pT : _poolTypes) {
			for (int i=0; i<10; i++) {
	            _pools.get(pT).add(CreateEntity(pT, 0, 0));
	            if (pT.equals(PoolType.Powerup)) {
	            	break;
	            }
	        }
        }
    }

    // Builds cumulative spawn weights from the pickup model prefs
    private void SetupWeights() 
    {
        _totalWeight = 0;
        _weightValues = new Array<Integer>();
        _weightTypes = new Array<PoolType>();
        for (ModelDetailsData mdd : _game.GetResources().GetPickupModelDetails())
        {
        	// Each type is weighted at most once, from the first model detail naming it, and the
        	// break keeps one detail from feeding two types. Example: details for Cow with f1 5.7
        	// and then Coin with f1 3 give values [5, 8] and a total of 8.
        	for (PoolType pT : _poolTypes) {
        		if (!_weightTypes.contains(pT, false)) {
        			if (mdd.prefs.s1 != null && mdd.prefs.s1.equals(pT.toString())) {
        				_totalWeight += MathUtils.floor(mdd.prefs.f1);
        				_weightValues.add(_totalWeight);
        				_weightTypes.add(pT);
        				break;
        			}
        		}
        	}
        }
    }

    /**
     * Returns whether the batch loop added an entity this call; false while inactive or at the
     * spawn cap.
     */
    public boolean Update(Vector2 camera) {
        if (_active) {
            CheckPhaseShift();
            // Removal runs before spawning so entities released now already lower the count the
            // spawn caps check.
            RemoveOffscreenEntities(camera.x);
            return AddInteractableEntities(camera.x);
        }
        return false;
    }
    
    public void SetStampede(boolean stampede) {
        // Restarts the 5 to 25 second timer, so the forced state lasts a full interval before the
        // next random roll.
        _stampede = stampede;
        _nextPhaseTime = TimeUtils.millis() + MathUtils.random(5000, 25000);
    }
    
    public void SetContestKeyCount(int currentContestKeyCount) {
    	Logger.Log("set the contest key count : " + currentContestKeyCount);
		// Each golden cow spawn uses up one key; at zero none can be chosen.
		_contestKeysCount = currentContestKeyCount;
	}

    private void CheckPhaseShift() {
        if (TimeUtils.millis() > _nextPhaseTime) {
            // With the default chance, a phase is a stampede one time in four.
            _stampede = MathUtils.random() <= _stampedeChance;
            Logger.Log("stampeding: " + _stampede);
            _nextPhaseTime = TimeUtils.millis() + MathUtils.random(5000, 25000);
            // Every phase also rerolls the base cloud chance uniformly in 0..1, before offsets are
            // added.
            SetCloudChance(MathUtils.random());
        }
        if (TimeUtils.millis() > _nextCoinRecoupTime) {
            // The coin allowance is reset to four every 20 seconds, not added to.
            _nextCoinRecoupTime = TimeUtils.millis() + 20000;
            _coinLimit = 4;
        }
    }
    
    public void SetCloudChance(final float chance) {
        _baseCloudChance = chance;
    	// Sum of the fixed offset, the base and the speed-tier offset, clamped to 0..1; for
    	// example 0.1 + 0.5 - 0.8 gives 0. The base is stored so SetSpeedTier can recompute with a
    	// new tier offset.
    	_cloudChance = MathUtils.clamp(_cloudChanceOffset + chance + _phaseCloudChanceOffset, 0, 1);
    	Logger.Log("set cloud chance : " + _cloudChance);
    }

    public void SetEntityShader(final String shaderKey) {
        SetEntityShader(_game.GetResources().GetShaders().GetShader(shaderKey));
    }

    public void SetEntityShader(final ShaderProgram shader) {
        // Applied to pooled as well as active entities so reused ones carry the current shader;
        // newly created ones get it in PoolEntity.
        _currentShader = shader;
        for (PoolType pT : _poolTypes) {
			for (InteractEntity iE : _pools.get(pT)) {
				iE.SetShader(_currentShader);
			}
			for (InteractEntity iE : _activeEntities.get(pT)) {
				iE.SetShader(_currentShader);
			}
        }
    }
    
    private InteractEntity PoolEntity(PoolType poolType, final float xcoordinate, final float ycoordinate) {
    	InteractEntity e;
    	// Takes the oldest pooled entity when there is one, else builds a new one; either way
    	// Spawn resets it at the given coordinates before it is listed as active.
    	if (_pools.get(poolType).size > 0) {
    		e = _pools.get(poolType).get(0);
    		_pools.get(poolType).removeIndex(0);
    	} else {
    		e = CreateEntity(poolType, xcoordinate, ycoordinate);
    		e.SetShader(_currentShader);
    	}
    	e.Spawn(xcoordinate, ycoordinate);
    	_activeEntities.get(poolType).add(e);
    	if (poolType != PoolType.Cloud) {
    		_totalActiveEntities++;
    	}
    	return e;
    }
    
    private InteractEntity CreateEntity(PoolType poolType, final float xc, final float yc) {
    	InteractEntity e;
    	switch (poolType) {
    	case Coin:
    		e = new CoinEntity(_game, xc, yc);
    		break;
    	case Bomb:
    		e = new BombEntity(_game, xc, yc);
    		break;
    	case Agent:
    		e = new AgentEntity(_game, xc, yc);
    		break;
    	case GoldCow:
    		e = new GoldenCowEntity(_game, xc, yc);
    		break;
    	case Powerup:
    		e = new PowerupEntity(_game, xc, yc);
    		break;
    	case Cloud:
    		e = new CloudEntity(_game, xc, yc);
    		break;
    	default:
    		e = new CowEntity(_game, xc, yc);
    		break;
    	}
    	return e;
    }
    
    private InteractEntity GetNextRandomEntity(final float xcoordinate) {
        return GetNextRandomEntity(xcoordinate, 1430);
    }
    
    private InteractEntity GetNextRandomEntity(final float xcoordinate, float ycoordinate) {
    	// Keep a minimum number of cows around before picking weighted pickups
    	if (_activeEntities.get(PoolType.Cow).size < _minimumScreenCows) {
    		return PoolEntity(PoolType.Cow, xcoordinate, ycoordinate);
    	}
        // MathUtils.random(int) includes both 0 and the total, and the first cumulative value not
        // below the roll wins; with values [5, 8] a roll of 6 picks the second type.
        _randomInt = MathUtils.random(_totalWeight);
        for (int i=0, j=_weightValues.size; i<j; i++) {
            if (_randomInt <= _weightValues.get(i)) {
                switch (_weightTypes.get(i)) {
                case Coin:
                	if (_coinLimit <= 0) {
                		// continue moves on to the next weighted entry, so a blocked type passes
                		// the roll to the entry after it.
                		continue;
                	}
                	_coinLimit--;
                	break;
                case GoldCow:
                	if (_contestKeysCount <= 0) {
                		continue;
                	}
                	_contestKeysCount--;
                	break;
                case Powerup:
                	// At most one powerup is active at a time, and none while the player is
                	// powered up.
                	if (_game.GetPlayer().IsPoweredUp() || _activeEntities.get(PoolType.Powerup).size > 0) {
                		continue;
                	}
                	break;
				default:
					break;
                }
                return PoolEntity(_weightTypes.get(i), xcoordinate, ycoordinate);                
            }
        }
        // Reached when every entry from the roll onward was blocked; the last weighted type is
        // spawned without its limit check.
        return PoolEntity(_weightTypes.get(_weightTypes.size-1), xcoordinate, ycoordinate);
    }

    private void RemoveOffscreenEntities(final float cameraX) {
    	for (PoolType pT : _poolTypes) {
			for (int i=_activeEntities.get(pT).size-1; i>=0; i--) {
	            // Entities whose x is above 500 - cameraX are deactivated; with cameraX -2000 the
	            // limit is 2500. The loop runs backwards because Deactivate can remove the entity
	            // from this same array through ReleaseEntity.
	            if (-(cameraX - 500) < _activeEntities.get(pT).get(i).GetPosition().x) {
	                _activeEntities.get(pT).get(i).Deactivate();
	            }
	        }
    	}
    }
    
    public void RestartSpawnPosition() {
    	// Needed for a new run, since _spawnPosition otherwise only moves toward more negative
    	// values.
    	_spawnPosition = 0;
		_lastCloudSpawned = 0;
    }

    private boolean AddInteractableEntities(final float cameraX) {
        // A batch starts only below ten active entities, or below thirty during a stampede; one
        // batch may go past these caps.
        if (_totalActiveEntities < 10 || (_stampede && _totalActiveEntities < 30)) {
            boolean result = false;
            // The slot is at least as far as -floor(3100 + cameraX): with cameraX -2000 that is
            // -1100, but a slot already at -1500 stays there.
            _spawnPosition = Math.min(_spawnPosition, -MathUtils.floor(3000 + cameraX + 100));
            for (int i = 0; i < MathUtils.random(8); i++) {
                // In a stampede every slot is filled; otherwise each slot has an even chance.
                // Slots are 250 apart whether filled or not.
                if (_stampede || MathUtils.randomBoolean()) {
                    _game.AddWorldRenderable(GetNextRandomEntity(_spawnPosition));
                    result = true;
                }
                _spawnPosition -= 250;
            }
            // A cloud is tried only once the slot has passed the last cloud, kept 250 beyond it,
            // and then with _cloudChance; the cloud and a random pickup share the same x and a
            // height at 40 to 70 percent of the game height. Clouds do not set the return value.
            if (_cloudChance > 0 && _spawnPosition < _lastCloudSpawned && MathUtils.random() <= _cloudChance) {
            	float ycoordinate = Renderer.GAME_HEIGHT * MathUtils.random(0.4f, 0.7f);
            	_game.AddWorldRenderable(GetNextRandomEntity(_spawnPosition, ycoordinate));
            	_game.AddWorldRenderable(PoolEntity(PoolType.Cloud, _spawnPosition, ycoordinate));
            	_lastCloudSpawned = _spawnPosition - 250;
            }
            return result;
        }
        return false;
    }

    private void ReleaseEntity(final InteractEntity entity, final PoolType poolType) {
        // A second call for the same entity changes nothing more: the count drops only if it was
        // active, and the pool never takes a duplicate.
        if (_activeEntities.get(poolType).contains(entity, true)) {
            _activeEntities.get(poolType).removeValue(entity, true);
            if (poolType != PoolType.Cloud) {
            	_totalActiveEntities--;
            }
        }
        if (!_pools.get(poolType).contains(entity, true)) {
            _pools.get(poolType).add(entity);
        }
        _game.RemoveWorldRenderable(entity);
    }
    
    public void ClearAllEntities() {
    	for (PoolType pT : _poolTypes) {
    		// Runs backwards because Deactivate can remove the entity from this array.
    		for (int i=_activeEntities.get(pT).size-1; i>=0; i--) {
    			_activeEntities.get(pT).get(i).Deactivate();
    		}
    	}
    }
    
    public void TogglePause(final boolean paused) {
    	for (PoolType pT : _poolTypes) {
    		// Pooled entities are paused too, and Spawn does not reset the flag, so ones spawned
    		// during a pause come out paused.
    		for (InteractEntity iE : _pools.get(pT)) {
				iE.SetPaused(paused);
			}
			for (InteractEntity iE : _activeEntities.get(pT)) {
				iE.SetPaused(paused);
			}
    	}
    }
    
    public void ReleaseEntity(final CowEntity entity) {
    	ReleaseEntity(entity, PoolType.Cow);
    }
    
    public void ReleaseEntity(final PowerupEntity entity) {
    	ReleaseEntity(entity, PoolType.Powerup);
    }
    
    public void ReleaseEntity(final GoldenCowEntity entity) {
    	ReleaseEntity(entity, PoolType.GoldCow);
    }
    
    public void ReleaseEntity(final BombEntity entity) {
    	ReleaseEntity(entity, PoolType.Bomb);
    }
    
    public void ReleaseEntity(final CoinEntity entity) {
    	ReleaseEntity(entity, PoolType.Coin);
    }
    
    public void ReleaseEntity(final AgentEntity entity) {
    	ReleaseEntity(entity, PoolType.Agent);
    }
    
    public void ReleaseEntity(final CloudEntity entity) {
    	ReleaseEntity(entity, PoolType.Cloud);
    }

	/**
	 * Every active entity gets a random launch velocity; they stay in the active lists.
	 */
	public void PlayerLanded() {
		for (PoolType pT : _poolTypes) {
			for (int i=_activeEntities.get(pT).size-1; i>=0; i--) {
				_activeEntities.get(pT).get(i).Explode();
			}
		}
	}
	
	/**
	 * Only stored; the effective chance uses it at the next SetCloudChance, from a phase change or
	 * SetSpeedTier.
	 */
	public void SetCloudChanceOffset(float cloudOffset) {
		_cloudChanceOffset = cloudOffset;
		Logger.Log("set cloud chance offset : " + cloudOffset);
	}

	public void SetSpeedTier(final int tierID) {
		Array<SpeedTier> tiers = _game.GetResources().GetSpeedTiers();
		// Ids outside the tier table are clamped; with three tiers an id of 7 uses index 2.
		final int cappedTier = MathUtils.clamp(tierID, 0, tiers.size-1);
		_phaseCloudChanceOffset = tiers.get(cappedTier).cloudChanceOffset;
		Logger.Log("set phase cloud chance : " + _cloudChance);
		SetCloudChance(_baseCloudChance);
	}
}
