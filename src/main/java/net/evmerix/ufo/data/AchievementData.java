/*
 * Groups achievement entries by the data key they track, then reports every entry whose threshold
 * a given count has reached. Initialize must run before ReportCount, since ReportCount reads the
 * map it builds. Each entry that is met goes to whichever of the two platform helpers is non-null.
 */
package net.evmerix.ufo.data;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import net.evmerix.base.core.Logger;
import net.evmerix.platform.GameCenterHelper;
import net.evmerix.platform.GooglePlayHelper;

public class AchievementData 
{
	public Array<AchievementData> achievements;
	
	public String datakey;
	public String gplayid;
	public String label;
	public int count;

	/**
	 * Built by Initialize in list order, so one key can hold several thresholds; entries already
	 * met are reported again on each later call.
	 */
	public HashMap<String, Array<AchievementData>> Achievements;
	
	public void Initialize()
	{
		Achievements = new HashMap<String, Array<AchievementData>>();
		for(AchievementData a : achievements) {
			if(!Achievements.containsKey(a.datakey))
				Achievements.put(a.datakey, new Array<AchievementData>());
			Achievements.get(a.datakey).add(a);
			Logger.Log(a.datakey+" "+a.count);
		}		
	}
	
	public void ReportCount(GameCenterHelper gchelper, GooglePlayHelper gpHelper, String datakey, int count)
	{
		if(Achievements.containsKey(datakey))
		for(AchievementData a : Achievements.get(datakey)) {
			if(a.count<=count)
			{
				Logger.Log("reporting achievement: "+a.datakey+" "+a.label+" "+a.count);
				if(gchelper!=null)
					gchelper.ReportAchievement(a.label, 100.0);
				if(gpHelper!=null && a.gplayid!=null)
					gpHelper.ReportAchievement(a.gplayid);
			}
		}		
	}
}
