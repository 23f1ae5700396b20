/*
 * Stand-in for the phone's GL thread and drawing surface, for tests under Robolectric only. Robolectric
 * gives AndroidGraphics no surface, so libGDX would never call create() or render(). This drives the
 * renderer callbacks a phone's GL thread makes: onSurfaceCreated, onSurfaceChanged(w, h), then
 * onDrawFrame once per frame (runnables, input and render() run from there), on the calling thread.
 * It stands in for the view's own GL thread, which Robolectric starts but which never gets a surface: that
 * thread is ended, so every frame is one this class draws.
 * It also gives Robolectric's MediaPlayer the media info a phone reads from a music file.
 */
package net.evmerix.ufo.android.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import com.badlogic.gdx.backends.android.AndroidGraphics;

public class HostSurface {
	private static final int MUSIC_LENGTH_MS = 60000;
	private final AndroidGraphics _graphics;
	private final GL10 _gl;

	/** Call before the activity is created: music loads during create(). */
	public static void InstallMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(MUSIC_LENGTH_MS, 0));
	}

	public HostSurface(AndroidGraphics graphics) {
		_graphics = graphics;
		try {
			Field glThread = GLSurfaceView.class.getDeclaredField("mGLThread");
			glThread.setAccessible(true);
			Object thread = glThread.get(graphics.getView());
			Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
			exit.setAccessible(true);
			exit.invoke(thread);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The GL10 handed to the callbacks: libGDX only asks it for strings; everything else does nothing.
		_gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glGetString")) return GLES20.glGetString((Integer)args[0]);
			Class<?> type = method.getReturnType();
			if (type == int.class) return 0;
			if (type == boolean.class) return false;
			return null;
		});
	}

	/** The surface appears: libGDX sets up GL, then calls create() and resize(w, h). */
	public void Create(int width, int height) {
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), null, configs, 1, new int[1]);
		_graphics.onSurfaceCreated(_gl, configs[0]);
		_graphics.onSurfaceChanged(_gl, width, height);
	}

	public void DrawFrame() {
		_graphics.onDrawFrame(_gl);
	}

	/**
	 * Runs a life-cycle call that waits for the GL thread (AndroidGraphics.pause() waits until a frame
	 * has run the listener's pause(), and destroy(), when the activity finishes, until one has run its
	 * dispose()): a frame is drawn on a second thread each time libGDX asks for one.
	 */
	public void RunWaitingForFrame(Runnable lifeCycleCall) throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				if (Flag("pause") || Flag("destroy")) DrawFrame();
				else Thread.onSpinWait();
			}
		});
		glThread.start();
		lifeCycleCall.run();
		done.set(true);
		glThread.join();
	}

	private boolean Flag(String name) {
		try {
			Field f = AndroidGraphics.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getBoolean(_graphics);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
