/*
 * Finds the first unowned character or ship model whose unlock condition the player's stats meet,
 * and awards it. The constructor gathers the character models and then the ship models into one
 * list, which sets the search order. RetrievePrize reads four stats into a list kept parallel to
 * the static key list, and the check matches each model's pref key against those keys. AwardItem
 * grants a model as a character or a ship, depending on which resource list holds it.
 */
package net.evmerix.ufo.data;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import net.evmerix.base.core.Logger;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.ufo.core.OmiGameRenderer;

public class UnlockPrizeDetector 
{
	/**
	 * These are the stat names a model's prefs.s1 may use, and their order must match the values
	 * added in RetrievePrize, because each value is found by its key's index.
	 */
	private static Array<String> _keys;
	static {
		_keys = new Array<String>();
		_keys.add("hs");
		_keys.add("totalbombs");
		_keys.add("totalgoldcows");
		_keys.add("shiptaps");
	}
	private Array<Integer> 			_playerValues;
	private OmiGameRenderer 		_game;
	private Array<ModelDetailsData> _allModels;
	
	public UnlockPrizeDetector(OmiGameRenderer game)
	{
		_game = game;
		
		_playerValues 	= new Array<Integer>();
		_allModels		= new Array<ModelDetailsData>();
		_allModels.addAll(_game.GetResources().GetCharacterModelDetails());
		_allModels.addAll(_game.GetResources().GetShipModelDetails());
	}

	public ModelDetailsData GetPrizeModelDetails(String charKey)
	{
		ModelDetailsData dets = null;
		
		for(ModelDetailsData model : _allModels)
		{
			// Models are matched by spine key name, the same name used for ownership and awards;
			// the method returns null if no model matches.
			if(_game.GetResources().GetSpineData(model.model).keyName.equals(charKey))
			{
				dets = model;
				break;
			}
		}
		
		return dets;
	}
	
	public ModelDetailsData RetrievePrize()
	{
		// player values in the same order as _keys
		_playerValues.clear();
		_playerValues.add(_game.GetGameData().Best.Get());
		_playerValues.add(_game.GetGameData().BombCount.Get());
		_playerValues.add(_game.GetGameData().GoldenCowCount.Get());
		_playerValues.add(_game.GetGameData().ShipTaps);
		
		return CheckModelPreferenceValues(_keys, _playerValues);
	}	
	
	private ModelDetailsData CheckModelPreferenceValues(Array<String> keys, Array<Integer> values) 
	{
		// searches through all models with ModelPrefs and returns the first unowned one whose pref unlock we meet, or null
		ModelDetailsData returnDets = null;
		for(ModelDetailsData modelDets : _allModels)
		{
			// A candidate needs a named key, a positive threshold in f1 and no existing ownership;
			// for example, key "totalbombs" with f1 = 50 qualifies once BombCount reaches 50.
			if(modelDets.prefs!=null && modelDets.prefs.s1!=null && modelDets.prefs.f1>0 && !_game.GetGameData().OwnsItem(_game.GetResources().GetSpineData(modelDets.model).keyName)){
				if(keys.contains(modelDets.prefs.s1, false)){
					if (values.get(keys.indexOf(modelDets.prefs.s1, false)) >= modelDets.prefs.f1){
						Logger.Log("found valid prize for key: " + modelDets.prefs.s1);
						returnDets = modelDets;
						break;
					}
				}
			}
		}
		
		return returnDets;
	}
	
	public void AwardItem(ModelDetailsData model)
	{
		// Membership is tested by identity, so a model found in neither resource list is not
		// awarded.
		if (_game.GetResources().GetCharacterModelDetails().contains(model, true))
		{
			Logger.Log("Awarded character : " + model.name);
			_game.GetGameData().AwardCharacter(_game.GetResources().GetSpineData(model.model).keyName);
		} else if (_game.GetResources().GetShipModelDetails().contains(model, true))
		{
			_game.GetGameData().AwardShip(_game.GetResources().GetSpineData(model.model).keyName);
			Logger.Log ("Awarded ship : " + model.name);
		}
	}
}
