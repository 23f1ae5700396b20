/*
 * Owns the persisted data, the resources and the renderer, and passes lifecycle and platform
 * events on to them. The constructor builds them in a fixed order: data first, then resources,
 * which take the data, then the renderer, which takes both. Pause and Dispose both save the data.
 */
package net.evmerix.base.core;

import net.evmerix.ufo.core.OmiGameData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameResources;

public class ApplicationManager
{
    private Renderer _renderer;
    private Resources _resources;

    private LocalData _localData;


    /**
     * The casts to the concrete types hold because the fields were assigned those types just
     * above.
     */
    public ApplicationManager()
    {
        _localData = new OmiGameData();
        _localData.Load();

        _resources = new OmiGameResources(_localData);
        _renderer = new OmiGameRenderer((OmiGameResources)_resources,(OmiGameData)_localData);
    }

    /**
     * Data is saved before resources and renderer are released.
     */
    public void Dispose()
    {
        _localData.Save();
        _resources.Dispose();
        _renderer.Dispose();
    }

    public void Update()
    {
        _renderer.Update();
    }

    public void Render()
    {
        _renderer.Render();
    }

    public void Resume()
    {

    }

    public void Pause()
    {
        _localData.Save();
    }

    public void Resize(int w, int h)
    {
        _renderer.Resize(w, h);
    }

    public Resources GetResources()
    {
        return _resources;
    }

    /**
     * Goes to the renderer, whose base version does nothing.
     */
    public void RewardAdZone(int amount)
    {
        _renderer.RewardAdZone(amount);
    }

    public void PauseMusic()
    {
        _resources.PauseMusic();
    }

    public void ResumePausedMusic()
    {
        _resources.ResumePausedMusic();
    }

    /**
     * Only the flag in memory changes; it is written out on the next Pause or Dispose.
     */
    public void SetGameCenterLoggedIn(boolean hasLoggedIn)
    {
        _localData.GameCenterHasLoggedIn = hasLoggedIn;
    }

    public void TransactionCompleted(String productID)
    {
        _renderer.TransactionCompleted(productID);
    }
}
