/*
 * Holds the player's saved progress and loads or saves it through the preference store inherited
 * from LocalData. Load rebuilds every counter and setting, using defaults for missing keys. It
 * decodes the coin count, the next gift time and the owned ships and characters through Decrypt,
 * then ensures the default ship and character are owned and the selections are valid. Save writes
 * the same keys back, joining each owned list with semicolons and passing the coin, gift-time and
 * ownership strings through Encrypt. The Award and Owns methods change and query the owned lists
 * between those calls.
 */
package net.evmerix.ufo.core;

import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.LocalData;
import net.evmerix.base.core.Logger;
import net.evmerix.base.core.ObfInt;

public class OmiGameData extends LocalData
{
	private static final String _charsName = "732u4hjrwlmds";
	private static final String _shipsName = "lk67yfddtev";
	private static final String _coinCountStringName = "1R8K";
	private static final String _freeGiftsOpenedName = "freeGiftsOpened";
	private static final String _nextGiftTimeStringName = "ngf";
	private static final String _minimumNextAdTimeName = "minNextAdTime";
	
	public ObfInt CowCount;
	public ObfInt CoinCount;
	public ObfInt GoldenCowCount;
	public ObfInt BombCount;
	public ObfInt Best;
	public int ShipTaps;
	public int FreeGiftsOpened;
	public int CurrentRoundsPlayed;
	public long NextGiftTime;
	public long NextAdTime;
	public String SelectedShip;
	public String SelectedCharacter;
	public boolean TutorialViewed;
	
	/**
	 * Owned ids are built by Load and are null until it runs, so the Owns and Award methods need
	 * Load first.
	 */
	private Array<String> _ownedShips;
	private Array<String> _ownedCharacters;
	private String NextGiftTimeString;
	private String CoinsString;
	
	private static final String _defaultShip = "shipdefault";
	private static final String _defaultCharacter = "OmiFinal";
	
	private static final String _bestCountName = "bestCount";
	private static final String _bombCountName = "bombCount";
	private static final String _cowCountName = "cows";
	private static final String _goldenCowCountName = "goldenCows";
	private static final String _shipTapsCountName = "shipTapsCount";
	private static final String _selectedShipName = "selectedShip";
	private static final String _selectedCharacterName = "selectedCharacter";
	private static final String _tutorialViewedName = "tutorialViewed";
	
	public OmiGameData()
	{
	}
	
	@Override
	public void Load()
	{
		_ownedShips = new Array<String>();
		_ownedCharacters = new Array<String>();
		Best = new ObfInt();
		CowCount = new ObfInt();
		CoinCount = new ObfInt();
		GoldenCowCount = new ObfInt();
		BombCount = new ObfInt();
		
		CowCount.Set(_gameDataPreference.getInteger(_cowCountName, 0));
		GoldenCowCount.Set(_gameDataPreference.getInteger(_goldenCowCountName, 0));
		Best.Set(_gameDataPreference.getInteger(_bestCountName, 0));
		BombCount.Set(_gameDataPreference.getInteger(_bombCountName, 0));
		ShipTaps = _gameDataPreference.getInteger(_shipTapsCountName, 0);
		FreeGiftsOpened = _gameDataPreference.getInteger(_freeGiftsOpenedName, 0);
		NextAdTime = _gameDataPreference.getLong(_minimumNextAdTimeName, 0);
		
		// A saved selection is read here but replaced below if its id is not among the owned ones.
		SelectedShip = _gameDataPreference.getString(_selectedShipName, _defaultShip);
		SelectedCharacter = _gameDataPreference.getString(_selectedCharacterName, _defaultCharacter);
		TutorialViewed = _gameDataPreference.getBoolean(_tutorialViewedName, false);
		
		// A value that does not parse falls back to 0 below, since parseLong throws on anything
		// that is not a whole number.
		NextGiftTimeString = Decrypt(_gameDataPreference.getString(_nextGiftTimeStringName, ""));
		
		try {
			NextGiftTime = Long.parseLong(NextGiftTimeString);
		} 
		catch (Exception e) {
			NextGiftTime = 0;
		}
		
		CoinsString = Decrypt(_gameDataPreference.getString(_coinCountStringName, ""));
		
		try
		{
			// Likewise, a coin string that fails to parse as an int, including one outside the int
			// range, yields 0 coins.
			CoinCount.Set(Integer.parseInt(CoinsString));
		} 
		catch (Exception e) 
		{
			CoinCount.Set(0);
		}
		
		final String shipsSaved = Decrypt(_gameDataPreference.getString(_shipsName, ""));

		// Entries of one character or less are skipped, which drops empty pieces from the split;
		// "shipdefault;shipX;" yields shipdefault and shipX.
		String[] shipIds = shipsSaved.split(";");
				
		for (String shipid : shipIds) 
		{
			if(shipid.length() > 1)
			{
				_ownedShips.add(shipid);
				Logger.Log("Loaded ship ownership: " + shipid);
			}
		}
				
		final String charsSaved = Decrypt(_gameDataPreference.getString(_charsName, ""));
	
		String[] characterIds = charsSaved.split(";");
		
		for (String characterId : characterIds) 
		{
			if(characterId.length() > 1)
			{
				_ownedCharacters.add(characterId);
				Logger.Log("Loaded character ownership: " + characterId);
			}
		}
		
		// Check for default ship & character
		if(!_ownedCharacters.contains(_defaultCharacter, false))
		{
			_ownedCharacters.add(_defaultCharacter);
		}
		if(!_ownedShips.contains(_defaultShip, false))
		{
			_ownedShips.add(_defaultShip);
		}
		
		if(!_ownedCharacters.contains(SelectedCharacter, false))
		{
			SelectedCharacter = _defaultCharacter;
		}
		
		if(!_ownedShips.contains(SelectedShip, false))
		{
			SelectedShip = _defaultShip;
		}
		
		Logger.Log("Loaded selected ship : " + SelectedShip);
		Logger.Log("Loaded selected character : " + SelectedCharacter);
		Logger.Log("Loaded Best Count : " + Best);
		Logger.Log("Loaded Cow Count : " + CowCount);
		Logger.Log("Loaded Coin Count : " + CoinCount);
		Logger.Log("Loaded Bomb Count : " + BombCount);
		Logger.Log("Loaded Ship Taps Count : " + ShipTaps);
		Logger.Log("Loaded Golden Cow Count : " + GoldenCowCount);
		
		super.Load();
	}
	
	@Override
	public void Save()
	{
		_gameDataPreference.putInteger(_cowCountName, CowCount.Get());
		_gameDataPreference.putInteger(_bombCountName, BombCount.Get());
		_gameDataPreference.putInteger(_goldenCowCountName, GoldenCowCount.Get());
		_gameDataPreference.putInteger(_bestCountName, Best.Get());
		_gameDataPreference.putInteger(_shipTapsCountName, ShipTaps);
		_gameDataPreference.putInteger(_freeGiftsOpenedName, FreeGiftsOpened);
		_gameDataPreference.putString(_selectedShipName, SelectedShip);
		_gameDataPreference.putString(_selectedCharacterName, SelectedCharacter);
		_gameDataPreference.putBoolean(_tutorialViewedName, TutorialViewed);
		_gameDataPreference.putLong(_minimumNextAdTimeName, NextAdTime);
		
		// Each owned id is followed by a semicolon, so [shipdefault, shipX] becomes
		// "shipdefault;shipX;", the form Load splits back into ids.
		String shipsSaved = "";
		
		for (String ship : _ownedShips) 
		{
			shipsSaved += ship + ";";
		}
		
		String charsSaved = "";
		
		for (String characterId : _ownedCharacters) 
		{
			charsSaved += characterId + ";";
		}
		
		// coins, gift time and ownership are stored encrypted
		NextGiftTimeString = "" + NextGiftTime;
		CoinsString = "" + CoinCount.Get();
		
		_gameDataPreference.putString(_coinCountStringName, Encrypt(CoinsString));
		_gameDataPreference.putString(_nextGiftTimeStringName, Encrypt(NextGiftTimeString));
		_gameDataPreference.putString(_charsName, Encrypt(charsSaved));
		_gameDataPreference.putString(_shipsName, Encrypt(shipsSaved));
		
		super.Save();
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's edits are written by the next Save.
	 */
	public Array<String> GetOwnedCharacters()
	{
		return _ownedCharacters;
	}
	
	public Array<String> GetOwnedShips()
	{
		return _ownedShips;
	}
	
	public boolean OwnsShip(final String shipid)
	{
		return _ownedShips.contains(shipid, false);
	}
	
	public boolean OwnsCharacter(final String characterId)
	{
		return _ownedCharacters.contains(characterId, false);
	}
	
	public boolean OwnsItem(final String itemid)
	{
		// The non-short-circuit or checks both lists; an id found in either counts as owned.
		return OwnsShip(itemid) | OwnsCharacter(itemid);
	}
	
	/**
	 * Adds the id only if absent, so awarding it twice leaves one entry and Save writes it once.
	 */
	public void AwardCharacter(final String name)
	{
		if(!OwnsCharacter(name))
		{
			_ownedCharacters.add(name);
		}
	}
	
	public void AwardShip(final String name)
	{
		if(!OwnsShip(name))
		{
			_ownedShips.add(name);
		}
	}
}
