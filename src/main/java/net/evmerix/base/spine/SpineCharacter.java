/*
 * Wraps one Spine skeleton and its animation state as a Renderable. Construction reads the
 * skeleton data at the given scale through Resources, poses it, builds an AnimationState and
 * applies the requested skin. Update advances the skeleton and the state by the frame delta times
 * the speed, then applies the state to the skeleton. Render places the skeleton at its position,
 * optionally relative to a camera, and draws whatever pose the last Update applied.
 */
package net.evmerix.base.spine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.core.Resources;
import net.evmerix.base.entities.Renderable;

public class SpineCharacter implements Renderable {

	private Renderer _renderer;
	private Skeleton _skeleton;
	private SkeletonData _skeletonData;
	private SkeletonRenderer _skeletonRenderer;
	private AnimationState _state;
	
	private SpineFileData _spineModelData;
	
	private boolean _enabled = true;
	private boolean _flippedHorizontal;
	private boolean _flippedVertical;
	private boolean _premultipliedAlpha;
	/**
	 * Default mix time between animations. It is pushed to the state data on each Update, so
	 * SetMixrate takes effect on the next frame.
	 */
	private float _skeletonMix;
	private float _skeletonScale;
	/**
	 * Multiplies the frame delta: 0.5 plays at half speed and 0 freezes the skeleton.
	 */
	private float _speed;

	private Array<String> _animationNames;
	private Array<String> _skinNames;
	
	/**
	 * Kept so that LoadSkeleton can reapply the current skin to a newly loaded skeleton.
	 */
	private String _skeletonSkin; 
	/**
	 * Starts empty, so the first SetAnimation call always passes the name check.
	 */
	private String _skeletonAnimation;
	private boolean _loop;
	
	private Vector2 _position;
	/**
	 * Scratch vector reused on each draw instead of allocating a new one.
	 */
	private Vector2 _renderPosition;
	
	public SpineCharacter( Renderer renderer, Resources resources, String modelName, float xPos, float yPos ){
		this( renderer, resources, modelName, xPos, yPos, 1 );
	}
	
	public SpineCharacter( Renderer renderer, Resources resources, String modelName, float xPos, float yPos, float skeletonScale ){
		this( renderer, resources, modelName, xPos, yPos, skeletonScale, "default" );
	}
	
	/**
	 * The defaults are set before LoadSkeleton because it reads _skeletonScale and _skeletonSkin.
	 */
	public SpineCharacter( Renderer renderer, Resources resources, String modelName, float xPos, float yPos, float skeletonScale, String defaultSkinName ){
		
		_renderer = renderer;
		_skeletonRenderer = resources.GetSkeletonRenderer();
		
		//defaults
		_skeletonMix = 0.1f;
		_premultipliedAlpha = false;
		_skeletonScale = skeletonScale;
		_speed = 1;
		_skeletonSkin = defaultSkinName;
		_skeletonAnimation = "";
		_loop = true;
		
		_position = new Vector2( xPos, yPos );
		_renderPosition = new Vector2();
		
		LoadSkeleton( resources, modelName );
	}
	
	public void LoadSkeleton( Resources resources, String skeletonFileName ){
		LoadSkeleton( resources.GetSpineData( skeletonFileName ) );
	}
	
	public void LoadSkeleton( SpineFileData spineFileData ){
		
		_spineModelData = spineFileData;
		// SpineFileData caches data per scale, so characters with the same scale share one
		// SkeletonData.
		_skeletonData = _spineModelData.GetScaledSkeletonData( _skeletonScale ); 
		_skeleton = new Skeleton( _skeletonData );
		
		// Prepares a basic pose
		_skeleton.setToSetupPose();
		// Copies the set-up skeleton; the copy is what is updated and drawn from here on.
		_skeleton = new Skeleton( _skeleton );
		_skeleton.updateWorldTransform();
		
		_state = new AnimationState( new AnimationStateData( _skeletonData ) );
		
		// These are the same Array objects SpineFileData holds, not copies.
		_skinNames = _spineModelData.GetSkinNames();
		_animationNames = _spineModelData.GetAnimationNames();
		
		SetSkin( _skeletonSkin );
	}
	
	public void SetFlipX( boolean isFlipped ){ _flippedHorizontal = isFlipped; } //TODO: implement some future proofing
	
	public void SetSkin( String skinName ){ //FIXME: expand this to be an array
		// The false flag makes contains compare with equals. An unknown name is ignored and the
		// previous skin stays.
		if( _skinNames.contains( skinName, false ) ){
			_skeletonSkin = skinName;
			_skeleton.setSkin( _skeletonSkin );
		}
	}
	
	/**
	 * Returns 0 for an unknown name. The length is in skeleton time, so at speed 2 a 1.0 animation
	 * plays in 0.5 real seconds.
	 */
	public float GetAnimationLength( String animationName ){
		Animation a = _spineModelData.GetAnimation( animationName );
		return ( a != null ) ? a.getDuration() : 0; //Animation includes search so HashMap only used here
	}
	
	public void SetAnimation( String animationName ){ SetAnimation( animationName, true ); }
	public void SetAnimation( String animationName, boolean loop ){  
		// Restarts only for a new name or a non-looping call. Calling SetAnimation("walk") every
		// frame keeps walk running, while a non-looping call restarts its animation each time.
		if( !_skeletonAnimation.equals( animationName ) || !loop ){ 
			ForceSetAnimation( animationName, loop );
		}
	}
	
	public void ForceSetAnimation( String animationName, boolean loop ){ 
		// Replaces whatever plays on track 0. An unknown name leaves the state and _loop
		// unchanged.
		if( _animationNames.contains( animationName, false ) ){ //FIXME: self-check
			_loop = loop;
			_skeletonAnimation = animationName;
			_state.setAnimation( 0, _skeletonAnimation, _loop );
		}
	}
	
	public void QueueAnimation( String animationName, boolean loop, float time ){ 
		if( _animationNames.contains( animationName, false ) ){ //FIXME: self-check
			// Appends after the current entry on track 0 with the given delay. _skeletonAnimation
			// is not updated, so a later SetAnimation still compares against the last name set.
			_state.addAnimation( 0, animationName, loop, time );
		}
	}
	
	@Override
	public void Update(){ 
		
		_state.getData().setDefaultMix( _skeletonMix );
		// The skeleton renderer comes from Resources, so the flag is set on each Update before
		// this character draws.
		_skeletonRenderer.setPremultipliedAlpha( _premultipliedAlpha );
		final float delta = _renderer.GetDeltaTime() * _speed;
		_skeleton.update( delta );
		_skeleton.setFlip( _flippedHorizontal, _flippedVertical );
		_state.update( delta );
		_state.apply( _skeleton );
	}
	
	/**
	 * Advances the state one second with no blending and applies it. The mix is not restored here;
	 * the next Update sets it back.
	 */
	public void Pose(){
		_state.getData().setDefaultMix( 0 );
		_state.update( 1 );
		_state.apply( _skeleton );
	}
	
	@Override
	public void Render( SpriteBatch batch ){ 
		if( _enabled ){ // FIXME: add viewport checking for spine model
			_renderPosition.x = _position.x;
			_renderPosition.y = _position.y;
			_skeleton.setPosition( _renderPosition.x, _renderPosition.y );
			_skeleton.updateWorldTransform();
			_skeletonRenderer.draw( batch, _skeleton );
		}
	}
	
	@Override
	public void Render( SpriteBatch batch, Vector2 cameraPosition ){
		if( _enabled ){ // FIXME: add viewport checking for spine model
			// Camera-relative: position (100, 50) with camera (30, 20) draws at (70, 30).
			_renderPosition.x = _position.x - cameraPosition.x;
			_renderPosition.y = _position.y - cameraPosition.y;
			_skeleton.setPosition( _renderPosition.x, _renderPosition.y );
			// The world transform is recomputed after moving, so bones draw at the new place.
			_skeleton.updateWorldTransform();
			_skeletonRenderer.draw( batch, _skeleton );
		}
	}
	
	public void SetAnimationSpeed( float animSpeed ){ _speed = animSpeed; } 
	public void SetPosition( float x, float y ){ 
		_position.x = x; 
		_position.y = y; 
	}
	public SpineFileData GetSpineModelData(){ return _spineModelData; }
	public void SetMixrate( float mixrate ){ _skeletonMix = mixrate; }
	/**
	 * Returns the live vector, so changing it moves the character.
	 */
	public Vector2 GetPosition(){ return _position; }
	public void SetEnabled( boolean enabled ){ _enabled = enabled; }
	
}
