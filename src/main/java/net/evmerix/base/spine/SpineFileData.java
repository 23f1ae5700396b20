/*
 * Holds one skeleton's files and atlas, and caches parsed skeleton data per scale. The first
 * request for a scale builds a SkeletonJson over textureAtlas, with that scale, and reads
 * skeletonFile; later requests for the same scale reuse the result. The first read also fills the
 * animation and skin name lists and the animation map, so textureAtlas and skeletonFile must be
 * set before any Get call.
 */
package net.evmerix.base.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;

import java.util.HashMap;

public class SpineFileData {
	
	public String keyName;
	public String skeletonFileName;
	public String atlasFileName;
	public FileHandle skeletonFile;
	public TextureAtlas textureAtlas;	
	public ModelDetailsData modelDetailsData;
	
	private Array<String> _skinNames;
	private Array<String> _animationNames;
	
	/**
	 * Keyed by exact float value, so 0.5f and 0.49999f load the file twice.
	 */
	private HashMap<Float, SkeletonJson> _scaledSkeletonJsons;
	private HashMap<Float, SkeletonData> _scaledSkeletonData;
	private HashMap<String, Animation> _animations;
	
	public SpineFileData(){	
		_skinNames = new Array<String>();
		_animationNames = new Array<String>();
		_scaledSkeletonJsons = new HashMap<Float, SkeletonJson>();
		_scaledSkeletonData = new HashMap<Float, SkeletonData>();
		_animations = new HashMap<String, Animation>();
	}
	
	private void ProcessSkeletonScale( final float skeletonScale ){
		
		if( !_scaledSkeletonJsons.containsKey( skeletonScale ) ){
			SkeletonJson skeletonJson = new SkeletonJson( textureAtlas );
			skeletonJson.setScale( skeletonScale );
			
			_scaledSkeletonJsons.put( skeletonScale, skeletonJson );
			_scaledSkeletonData.put( skeletonScale, skeletonJson.readSkeletonData( skeletonFile ) );
			
			// Filled only from the first scale read, so a second scale adds no duplicate names.
			if( _animationNames.size == 0 ){
				for( Animation a : _scaledSkeletonData.get( skeletonScale ).getAnimations() ){
					_animationNames.add( a.getName() );
					_animations.put( a.getName(), a );
				}
			}
			
			if( _skinNames.size == 0 ){
				for( Skin s : _scaledSkeletonData.get( skeletonScale ).getSkins() ){
					_skinNames.add( s.getName() );
				}
			}
		}
	}
	
	public Array<String> GetAnimationNames(){ return _animationNames; }
	/**
	 * Null for a name not present in the first read.
	 */
	public Animation GetAnimation( final String name ){ return ( _animations.containsKey( name ) ) ? _animations.get( name ) : null; }
	public Array<String> GetSkinNames(){ return _skinNames; }
	/**
	 * Both getters load the scale on first use.
	 */
	public SkeletonJson GetScaledSkeletonJson( final float skeletonScale ){ ProcessSkeletonScale( skeletonScale ); return _scaledSkeletonJsons.get( skeletonScale ); }
	public SkeletonData GetScaledSkeletonData( final float skeletonScale ){ ProcessSkeletonScale( skeletonScale ); return _scaledSkeletonData.get( skeletonScale ); }

}
