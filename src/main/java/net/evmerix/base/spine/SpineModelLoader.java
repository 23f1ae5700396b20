/*
 * Static helpers for reading Spine assets. LoadSkeleton checks that the json exists among internal
 * files and derives the key name and the atlas path from it. LoadSkeletonAtlas then loads that
 * atlas through an AssetManager, blocking until done. The returned atlas is not stored on the
 * SpineFileData.
 */
package net.evmerix.base.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import net.evmerix.base.core.Logger;

public class SpineModelLoader {
	
	public static SpineFileData LoadSkeleton( String fileName ){
		
		SpineFileData spineFileData = new SpineFileData();
		spineFileData.skeletonFileName = fileName;
		spineFileData.skeletonFile = Gdx.files.internal( spineFileData.skeletonFileName );
				
		if( !spineFileData.skeletonFile.exists() ){
			Logger.Log( "Failed to skeleton json : " + fileName );
			spineFileData = null;
		} 
		else {
			// For "hero/hero.json" the key is "hero".
			spineFileData.keyName = spineFileData.skeletonFile.nameWithoutExtension();
			// Gives "hero/hero.atlas"; every ".json" in the path is replaced.
			spineFileData.atlasFileName = spineFileData.skeletonFileName.replace( ".json", ".atlas" );
			Logger.Log( "Loaded Skeleton Json: " + fileName );
		}
		
		// Null when the json file does not exist. Otherwise keyName and atlasFileName are filled
		// in.
		return spineFileData;
	}
	
	public static TextureAtlas LoadSkeletonAtlas( SpineFileData spineFileData, AssetManager assetManager ){
		
		assetManager.load( spineFileData.atlasFileName, TextureAtlas.class );
		TextureAtlas atlas = null;
		// Blocks until every asset queued on this manager has loaded, not only this atlas.
		assetManager.finishLoading();
		
		if( assetManager.isLoaded( spineFileData.atlasFileName ) ){
			atlas = assetManager.get( spineFileData.atlasFileName, TextureAtlas.class );
			Logger.Log( "Loaded Spine File Atlas: " + spineFileData.atlasFileName );
		}
		else { Logger.Log( "Failed to load atlas: " + spineFileData.atlasFileName ); }
		
		// Null when loading failed.
		return atlas;
	}
	
}
