/*
 * libGDX drives the game through this adapter. The constructor records the instance in a static
 * field and creates the platform components, and create builds the ApplicationManager. Each
 * lifecycle callback goes to the manager first and then to the components, and render runs Update
 * before Render every frame.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.ApplicationAdapter;

import net.evmerix.platform.AppComponents;

public class MainGameAppAdapter extends ApplicationAdapter
{
    public final static boolean Dev = false;

    private static MainGameAppAdapter _appAdapter;
    private ApplicationManager _gameManager;

    private AppComponents _appComponents;


    /**
     * Both static getters read the last constructed instance, so they throw a NullPointerException
     * before any instance exists, and GetGameManager returns null until create has run.
     */
    public static AppComponents GetAppComponents()
    {
        return _appAdapter._appComponents;
    }

    public static ApplicationManager GetGameManager()
    {
        return _appAdapter._gameManager;
    }

    public MainGameAppAdapter()
    {
        _appAdapter = this;
        _appComponents = new AppComponents();
    }

    @Override
	public void create ()
    {
        _gameManager = new ApplicationManager();
    }

	@Override
	public void render ()
    {
        _gameManager.Update();
        _gameManager.Render();
	}

    @Override
    public void pause()
    {
        // The manager saves the data here before the platform components pause.
        _gameManager.Pause();
        _appComponents.Pause();
    }

    @Override
    public void resume()
    {
        _gameManager.Resume();
        _appComponents.Resume();
    }

    @Override
    public void resize(int width, int height)
    {
        _gameManager.Resize(width, height);
    }

    @Override
    public void dispose()
    {
        _gameManager.Dispose();
        _appComponents.Dispose();
    }
}
