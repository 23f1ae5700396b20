/*
 * Turns loaded gradient entries into colour lists keyed by sky name, for lookup once Initialize
 * has run. Each entry adds one opaque colour built from f1 to f3 to its s1 key's list, in load
 * order.
 */
package net.evmerix.ufo.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import net.evmerix.base.core.Logger;
import net.evmerix.base.spine.ModelPrefsData;

public class SkyData 
{
	public Array<ModelPrefsData> skygradients;
	
	public HashMap<String, Array<Color>> _skyGradients;
	
	public void Initialize()
	{
		_skyGradients = new HashMap<String, Array<Color>>();
		
		if(skygradients==null)
			return;
		
		for (ModelPrefsData pref : skygradients) {
			// Entries whose key is null or empty are skipped rather than filed under that key.
			if (pref.s1==null || pref.s1.length()<=0) continue;
			if(!_skyGradients.containsKey(pref.s1))
				_skyGradients.put(pref.s1, new Array<Color>());
			_skyGradients.get(pref.s1).add(new Color(pref.f1,pref.f2,pref.f3,1));
			Logger.Log("parsed key: "+pref.s1);
		}
	}

	public Array<Color> GetSkyGradient(String skyKey) 
	{
		return _skyGradients.containsKey(skyKey) ? _skyGradients.get(skyKey) : null;
	}
}
