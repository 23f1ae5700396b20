/*
 * Wraps one libGDX Sound so that every play and loop call is skipped while the shared LocalData
 * has SoundOn false, while Stop always reaches the sound. The no-argument constructor leaves data
 * and sound null, so any call on such an instance throws a NullPointerException.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class GameSound
{
    public Array<String> sounds;

    private Sound _sound;
    private LocalData _data;


    public GameSound()
    {

    }

    public GameSound(LocalData data, Sound sound)
    {
        _data = data;
        _sound = sound;
    }

    public void Play()
    {
        if (_data.SoundOn)
        {
            _sound.play();
        }
    }

    public void Loop()
    {
        Loop(1f);
    }

    public void Loop(float vol)
    {
        if (_data.SoundOn)
            _sound.loop(vol);
    }

    public void Stop()
    {
        _sound.stop();
    }

    public void Play(float vol)
    {
        if (_data.SoundOn)
            _sound.play(vol);
    }

    /**
     * A pan of 0 keeps the sound centred.
     */
    public void Play(float vol, float pitch)
    {
        if (_data.SoundOn)
            _sound.play(vol, pitch, 0f);
    }
}
