/*
 * Holds one speed tier's limits, speed, cloud chance offset and lose-tier flag, plus a list of
 * tiers.
 */
package net.evmerix.ufo.data;

import com.badlogic.gdx.utils.Array;

public class SpeedTier 
{
	public int maxCombo;
	public int	maxTotal;
	public float speed;
	public float cloudChanceOffset;
	public boolean canLoseTier;
	
	public Array<SpeedTier> speedTiers;
}
