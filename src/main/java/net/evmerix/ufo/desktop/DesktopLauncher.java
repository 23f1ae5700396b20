package net.evmerix.ufo.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.evmerix.base.core.MainGameAppAdapter;

/**
 * The start on a computer: the game in a landscape window. No platform helper is registered, so
 * AppComponents leaves those calls undone. Text prompts are asked with a Swing dialog, since the
 * LWJGL3 input cancels every prompt.
 */
public class DesktopLauncher {

	public static void main( String[] args ) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle( "UFO" );
		config.setWindowedMode( 1280, 720 );
		new Lwjgl3Application( new MainGameAppAdapter(), config ) {
			@Override
			public Lwjgl3Input createInput( Lwjgl3Window window ) {
				return new DefaultLwjgl3Input( window ) {
					@Override
					public void getTextInput( TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type ) {
						AskText( listener, title, text );
					}
				};
			}
		};
	}

	/**
	 * Asks on the Swing thread, so frames go on meanwhile; the answer reaches the listener on the
	 * render thread, as on Android.
	 */
	private static void AskText( final Input.TextInputListener listener, final String title, final String text ) {
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				final String answer = (String) JOptionPane.showInputDialog( null, title, title, JOptionPane.PLAIN_MESSAGE, null, null, text );
				Gdx.app.postRunnable( new Runnable() {
					@Override
					public void run() {
						if ( answer != null ) {
							listener.input( answer );
						} else {
							listener.canceled();
						}
					}
				});
			}
		});
	}
}
