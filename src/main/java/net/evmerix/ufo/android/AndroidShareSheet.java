/*
 * Captures a frame-buffer region, flips its rows upright, and later shares it as a PNG with a
 * score message through an Android chooser. TakeScreenShot grabs and flips the pixels and marks
 * the capture unsaved. Share then writes it to external storage once and sends that file, so
 * repeated shares reuse the same file until the next screenshot.
 */
package net.evmerix.ufo.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.evmerix.base.core.Logger;
import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.platform.ShareSheetHelper;

public class AndroidShareSheet implements ShareSheetHelper
{
	private Context _context;
	private Pixmap _pixmap;
	private Rectangle _rect;
	private FileHandle _file;
	private boolean _captureSaved;
	private static final String _screenShotFileName = "shot.png";
	
	public AndroidShareSheet(final Context ctx)
	{
		_context = ctx;
		_rect = new Rectangle(0, 0, 0, 0);
	}
	
	@Override
	public void Share(final int score)
	{
		// Save capture if needed
		SaveCapture();
		
		if(_file != null)
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/png");
		
			final String shareText = MainGameAppAdapter.GetGameManager().GetResources().GetLanguage().GetString("share_text");
			final String shareString = shareText + score + " #udderpanic";
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Udder Panic");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
			
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(_file.file()));
			
			_context.startActivity(Intent.createChooser(sendIntent, "Share via"));
		}
	}
	
	@Override
	public void TakeScreenShot(int x, int y, int width, int height) 
	{
		// Clearing the file means Share sends nothing old if saving this new capture fails.
		_file = null;
		_rect.x = x;
		_rect.y = y;
		_rect.width = width;
		_rect.height = height;
		// A capture that was never saved is freed before the new one replaces it.
		if(_pixmap != null) { _pixmap.dispose(); }
		_pixmap = ScreenUtils.getFrameBufferPixmap((int)_rect.x, (int)_rect.y, (int)_rect.width, (int)_rect.height);
		// post proc the capture, once, so a save that is tried again does not flip it back
		FlipPixmap(_pixmap, (int)_rect.x, (int)_rect.y, (int)_rect.width, (int)_rect.height);
		_captureSaved = false;
	}
	
	private void SaveCapture()
	{
		if(!_captureSaved && _pixmap != null)
		{
			// Any earlier shot is deleted before writing, so the new PNG replaces it under the
			// same name.
			if(Gdx.files.external(_screenShotFileName).exists()) 
			{
			    Gdx.files.external(_screenShotFileName).delete();
			}
			
			try
			{
				_file = new FileHandle(Gdx.files.getExternalStoragePath() + _screenShotFileName);
				PixmapIO.writePNG(_file, _pixmap);
				// The pixmap is freed only after a successful write; if writing throws, it stays
				// and the next Share tries to save again.
				_pixmap.dispose();
				_pixmap = null;
				_captureSaved = true;
			}
			catch(Exception ex)
			{
				Logger.Log("Failed to save screen cap: " + ex);
				// Nothing whole was written, so Share offers no file.
				_file = null;
			}
		}
	}
	
	// Reverses the row order of the pixel data (frame buffer rows are bottom-up)
	private static void FlipPixmap(Pixmap pixmap, int x, int y, int w, int h) 
	{
		ByteBuffer pixels = pixmap.getPixels();
		// Assumes four bytes per pixel. With w=2 and h=3 each row is 8 bytes, and row i is read
		// from offset (3-i-1)*8, so i=0 copies bytes 16 to 23 into the start of lines.
		byte[] lines = new byte[w*h*4];
		int numBytes = w * 4;
		for (int i = 0; i < h; i++) {
			((Buffer) pixels).position((h - i - 1) * numBytes);
			pixels.get(lines, i*numBytes, numBytes);
		}
		((Buffer) pixels).clear();
		pixels.put(lines);
		((Buffer) pixels).clear();
	}
}
