/*
 * Holds one animation's name, speed, loop flag, frame names, nested animations and offsets;
 * regions stays null until Process fills it from the frame names.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AnimationData
{
    public String name;
    public float speed;
    public boolean loop;
    public Array<String> frames;
    public Array<AnimationData> animations;
    public Array<Array<Integer>> offsets;
    public Array<TextureAtlas.AtlasRegion> regions;

    /**
     * Rebuilds regions from scratch in frames order with one region per name, so a repeated name
     * gives a repeated region; frames must not be null.
     */
    public void Process(Resources res)
    {
        regions = new Array<TextureAtlas.AtlasRegion>();

        for (String name : frames)
            regions.add(res.GetTextureRegion(name));
    }
}
