package net.evmerix.ufo.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.platform.AppComponents;
import net.evmerix.ufo.android.host.HostSurface;
import net.evmerix.ufo.core.OmiGameData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.core.OmiGameUI;
import parsestub.ParseServer;

/**
 * Runs the program's Android start, {@link AndroidLauncher}, under Robolectric (use it from a test with
 * {@code @RunWith(RobolectricTestRunner.class)}), with the frames a phone's GL thread would draw run by the
 * test on the main thread; between frames the main looper runs what was posted to it. Game time follows real
 * time: libGDX measures each frame's delta, and frames are paced at {@link #FrameMillis}.
 * <ul>
 * <li>{@code new GameHost()}: the activity is created, started, resumed and shown; the surface appears
 * (libGDX calls create() and resize), and frames run until the title screen is up with its buttons in place.
 * {@link #WIDTH} x {@link #HEIGHT} pixels, landscape, or the size given to {@code new GameHost(width, height)}.</li>
 * <li>{@link #Frames(int)}, {@link #Seconds(float)}: run frames; {@link #Until(BooleanSupplier, float)} runs
 * frames until a condition holds (false when the seconds run out).</li>
 * <li>{@link #Touch(float, float)}: a tap at game (world) coordinates, turned into screen pixels through the
 * game's viewport and sent to the graphics view as MotionEvents: down, 3 frames, up, 3 frames;
 * {@link #Down(float, float)}, {@link #Move(float, float)} and {@link #Up()} hold and drag a finger across
 * frames (the beam, scrolling).
 * {@link #Press(Sprite)}: a tap on the centre of where an entity (a Button) was last drawn.</li>
 * <li>{@link #Answer(String)}: fills the open text prompt (an AlertDialog) with the text, presses OK and runs
 * frames so the game gets it; {@link #Cancel()} presses Cancel.</li>
 * <li>{@link #Game()}, {@link #Data()}, {@link #UI()}, {@link #Components()}: the game's objects (the player
 * is {@code Game().GetPlayer()}); {@link #Get(Object, String)} reads a private field, {@link #Set(Object, String, Object)} sets one;
 * {@link #Find(Object, Class)} finds a renderable of a type in a menu or group (e.g. the title's Play
 * button: {@code Find(UI().GetTitleScreen(), PlayButton.class)}); {@link #Shown(Object)} tells whether a
 * menu is in the UI.</li>
 * <li>{@link #Pause()}, {@link #Resume()}: the activity's life cycle, reaching the game's pause() and
 * resume() as on a phone. {@link #Activity} and {@link #Controller} for the rest (e.g.
 * {@code shadowOf(host.Activity).getNextStartedActivity()} for started intents and opened links).</li>
 * </ul>
 */
public class GameHost {
	public static final int WIDTH = 1280, HEIGHT = 720;
	public final ActivityController<AndroidLauncher> Controller;
	public final AndroidLauncher Activity;
	/** Each frame starts at least this long after the last, as a 60 Hz display paces them; 0 runs flat out. */
	public long FrameMillis = 16;
	private final HostSurface _surface;
	private final int _height;
	private long _lastFrame, _touchDown;
	private float _touchX, _touchY;

	public GameHost() {
		this(WIDTH, HEIGHT);
	}

	public GameHost(int width, int height) {
		_height = height;
		// No test reaches the real back end: unless a test points the game at the online service stand-in,
		// the game asks a loopback port nobody listens on.
		if (System.getProperty("parse.url") == null)
			System.setProperty("parse.url", "http://127.0.0.1:" + ClosedPort() + "/1/");
		HostSurface.InstallMediaInfo();
		// Robolectric keeps class statics between tests; a phone starts a fresh process.
		BaseMenu.ReleaseForcedFocus();
		Controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().visible();
		Activity = Controller.get();
		_surface = new HostSurface((AndroidGraphics)Activity.getGraphics());
		_surface.Create(width, height);
		RenderableGroup title = UI().GetTitleScreen();
		if (!Until(() -> Shown(title) && Get(title, "_bottomGroup", RenderableGroup.class).GetPosition().y == 0
				&& Get(title, "_topGroup", RenderableGroup.class).GetPosition().y == 0, 10))
			throw new AssertionError("title screen not up");
	}

	public void Frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			long wait = _lastFrame + FrameMillis - System.currentTimeMillis();
			if (wait > 0) Sleep(wait);
			_surface.DrawFrame();
			_lastFrame = System.currentTimeMillis();
		}
	}

	/** Starts the online service stand-in afresh from its seed and points the game at it; call before new GameHost(). */
	public static void StartService() throws IOException {
		System.setProperty("parse.url", "http://127.0.0.1:" + ParseServer.Start(0, "stubs/parse/seed.json") + "/1/");
	}

	public static void StopService() {
		ParseServer.Stop();
		System.clearProperty("parse.url");
	}

	private static int ClosedPort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void Sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void Seconds(float seconds) {
		Until(() -> false, seconds);
	}

	public boolean Until(BooleanSupplier condition, float seconds) {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) return false;
			Frames(1);
		}
		return true;
	}

	public void Touch(float gameX, float gameY) {
		Down(gameX, gameY);
		Frames(3);
		Up();
		Frames(3);
	}

	/** A finger goes down at game coordinates and stays (seen from the next frame on) until {@link #Up()}. */
	public void Down(float gameX, float gameY) {
		_touchDown = SystemClock.uptimeMillis();
		Send(MotionEvent.ACTION_DOWN, gameX, gameY);
	}

	/** The held finger moves to game coordinates (a drag, e.g. to scroll a select screen). */
	public void Move(float gameX, float gameY) {
		Send(MotionEvent.ACTION_MOVE, gameX, gameY);
	}

	private void Send(int action, float gameX, float gameY) {
		Vector3 screen = Get(Game(), "_mainViewport", Viewport.class).project(new Vector3(gameX, gameY, 0));
		_touchX = screen.x;
		_touchY = _height - screen.y - 1;
		Send(action);
	}

	public void Up() {
		Send(MotionEvent.ACTION_UP);
	}

	private void Send(int action) {
		View view = ((AndroidGraphics)Activity.getGraphics()).getView();
		view.dispatchTouchEvent(MotionEvent.obtain(_touchDown, SystemClock.uptimeMillis(), action, _touchX, _touchY, 0));
	}

	public void Press(Sprite entity) {
		Rectangle r = entity.getBoundingRectangle();
		Touch(r.x + r.width / 2, r.y + r.height / 2);
	}

	public void Answer(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Frames(3);
	}

	public void Cancel() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Frames(3);
	}

	public void Pause() throws InterruptedException {
		_surface.RunWaitingForFrame(() -> Controller.pause());
	}

	public void Resume() {
		Controller.resume();
		Frames(1);
	}

	public OmiGameRenderer Game() {
		return Get(MainGameAppAdapter.GetGameManager(), "_renderer", OmiGameRenderer.class);
	}

	public OmiGameData Data() {
		return Game().GetGameData();
	}

	public OmiGameUI UI() {
		return Game().GetUI();
	}

	public AppComponents Components() {
		return MainGameAppAdapter.GetAppComponents();
	}

	public boolean Shown(Object menu) {
		return Children(UI()).contains(menu, true);
	}

	@SuppressWarnings("unchecked")
	public <T> T Find(Object group, Class<T> type) {
		for (Object child : Children(group)) {
			if (type.isInstance(child)) return (T)child;
			if (child instanceof RenderableGroup) {
				T found = Find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static Array<Object> Children(Object group) {
		return Get(group, "_renderables", Array.class);
	}

	public static Object Get(Object target, String field) {
		try {
			return FieldOf(target, field).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void Set(Object target, String field, Object value) {
		try {
			FieldOf(target, field).set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field FieldOf(Object target, String field) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("no field " + field + " in " + target.getClass());
	}

	@SuppressWarnings("unchecked")
	public static <T> T Get(Object target, String field, Class<T> type) {
		return (T)Get(target, field);
	}
}
