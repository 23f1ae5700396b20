package net.evmerix.base.core;

import com.badlogic.gdx.math.MathUtils;

/**
 * Holds the value plus a random key, and Get subtracts the key. Overflow wraps, but Get still
 * recovers any int value.
 */
public class ObfInt
{
	private int _obfDat;
	private int _obfKey;
	
	
	public ObfInt()
	{
		this(0);
	}

	public ObfInt(int value)
	{
        _obfKey = MathUtils.random(9999, 9999999);
		_obfDat = _obfKey + value;
	}

    /**
     * Reads the value before drawing a new key, then stores it under that key.
     */
    public void Reseed()
    {
		_obfDat = Get();
        _obfKey = MathUtils.random(9999, 9999999);
		Set(_obfDat);
    }

	public int Get()
	{
		return _obfDat - _obfKey;
	}

	/**
	 * Adding to the stored sum changes the value by amount without touching the key.
	 */
	public int Add(int amount)
	{
		_obfDat += amount;
		return Get();
	}
	
	public void Set(int value)
	{
		_obfDat = _obfKey + value;
	}

	@Override
	public String toString()
	{
		return Get() + "";
	}
}
