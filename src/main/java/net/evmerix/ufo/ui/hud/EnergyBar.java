/*
 * Draws the HUD energy bar: a frame, a green fill that eases toward a target fraction, a bolt icon
 * and a Spine model of power tabs for the battery, shield and x2 states. Callers set the target
 * with SetEnergyBar and toggle states with SetBattery, SetShield and SetMultiplier. Render eases
 * the fill before drawing, and Update pulses the fill while battery is on. RoundEnded plays one
 * exit animation and clears all three flags.
 */
package net.evmerix.ufo.ui.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class EnergyBar extends RenderableGroup
{
	/**
	 * Easing rate per second: each frame the fill closes deltaTime times this share of its gap to
	 * the target, e.g. at 60 fps about a tenth of the gap.
	 */
	private static final float _scaleSpeed = 6f;
	private static final Vector2 _innerBarPosition = new Vector2(127, 12);
	/**
	 * Each channel is a hex byte divided by 255 to land in the 0 to 1 range Color expects.
	 */
	private static final Color _greenBarColor = new Color(0x10 / (float)0xFF,  0xf5 / (float)0xFF, 0x49 / (float)0xFF, 0xFF / (float)0xFF);
	private static final Color _blueBarColor = new Color(0x00 / (float)0xFF,  0xFF / (float)0xFF, 0xFF / (float)0xFF, 0xFF / (float)0xFF);
	
	private boolean _battery;
	private boolean _multiplierOn;
	private boolean _shieldOn;
	
	private float _targetScale;
	/**
	 * Flips between 0.9 and 1 while battery is on; starting at 0 means the first pulse sets it to
	 * 0.9.
	 */
	private float _batteryAlpha = 0f;
	
	private OmiGameRenderer _game;
	private float _scaleX;
	private SpineCharacter _tabsModel;
	private Entity _frame;
	private Entity _frameFill;
	private Entity _frameFillRed;
	private Entity _frameBolt;
	/**
	 * Millisecond time of the next battery pulse; 0 makes the first check fire at once.
	 */
	private long _batterySwitchTime;
	
	public EnergyBar(OmiGameRenderer game)
	{
		super(-Renderer.GAME_WIDTH / 2 + 540, 75);
		_game = game;
		_scaleX = 1;
		_tabsModel = new SpineCharacter(game, game.GetResources(), "models/ui/powertabs.json", 1050, 0);
		_frame = new Entity(game, game.GetResources().GetTextureRegion("ui/frame"), 0, -2);
		_frameFill = new Entity(game, game.GetResources().GetTextureRegion("ui/framefillgreen"), _innerBarPosition.x, _innerBarPosition.y);
		_frameFillRed = new Entity(game, game.GetResources().GetTextureRegion("ui/framefillred"), _innerBarPosition.x, _innerBarPosition.y);
		_frameBolt = new Entity(game, game.GetResources().GetTextureRegion("ui/framebolt"), 46, _innerBarPosition.y - 2);
		
		// Passes copies of the static color, so the shared constant itself is not handed to the
		// entities.
		_frameFill.SetCurrentColor(new Color(_greenBarColor));
		_frameBolt.SetCurrentColor(new Color(_greenBarColor));

		// Sets the tabs to the shield exit animation and poses it before the first draw.
		_tabsModel.SetAnimation("shieldexit", false);
		_tabsModel.Pose();
		_batterySwitchTime = 0;
		// Shift right on screens narrower than 2200
		if(Renderer.GAME_WIDTH < 2200)
		{
			// Half the shortfall, e.g. a 1920-wide screen gives 140 and moves the group right by
			// that much.
			float diff = (2200f-Renderer.GAME_WIDTH)/2f;
			SetPosition(-Renderer.GAME_WIDTH / 2 + 540 + diff, 75);
		}
		AddRenderable(_tabsModel);
		AddRenderable(_frameFillRed);
		AddRenderable(_frameFill);
		AddRenderable(_frame);
		AddRenderable(_frameBolt);
	}
	
	@Override
	public void Render(SpriteBatch batch, Vector2 camera)
	{
		// Eases the fill before the group draws, so each frame shows the updated width; the group
		// is drawn with the batch only.
		ScaleEnergyBar();
		super.Render(batch);
	}
	@Override
	public void Update()
	{
		AnimateBattery();
		super.Update();
	}
	
	public void SetBattery(boolean battery)
	{
		if(!battery)
		{
			// The exit animation plays only when battery was on, so a repeated false call just
			// resets the colors to green.
			if(_battery)
			{
				_tabsModel.ForceSetAnimation("energyexit", false);
			}
			_frameFill.SetCurrentColor(_greenBarColor.r, _greenBarColor.g, _greenBarColor.b);
			_frameBolt.SetCurrentColor(_greenBarColor.r, _greenBarColor.g, _greenBarColor.b);
		}
		else
		{
			// Entering always restarts the enter animation, even if battery was already on.
			_tabsModel.ForceSetAnimation("energyenter", false);
			_tabsModel.QueueAnimation("energyidle", true, 0);
			_frameFill.SetCurrentColor(_blueBarColor.r, _blueBarColor.g, _blueBarColor.b);
			_frameBolt.SetCurrentColor(_blueBarColor.r, _blueBarColor.g, _blueBarColor.b);
		}
		_battery = battery;
	}
	
	public void SetShield(boolean shieldOn)
	{
		_shieldOn = shieldOn;
		if(shieldOn)
		{
			_tabsModel.ForceSetAnimation("shieldenter", false);
			_tabsModel.QueueAnimation("shieldidle", true, 0);
		}
		else
		{
			_tabsModel.ForceSetAnimation("shieldexit", false);
		}
	}
	public void SetMultiplier(boolean multiplierOn)
	{
		_multiplierOn = multiplierOn;
		if(multiplierOn)
		{
			_tabsModel.ForceSetAnimation("x2enter", false);
			_tabsModel.QueueAnimation("x2idle", true, 0);
		}
		else
		{
			_tabsModel.ForceSetAnimation("x2exit", false);
		}
	}
	
	private void AnimateBattery()
	{		
		float dimmedAlpha = .9f;
		if(_battery)
		{
			// Every 250 ms while battery is on, the fill and bolt are recolored blue and their
			// alpha flips between 0.9 and 1, giving a slow pulse.
			if(TimeUtils.millis() > _batterySwitchTime)
			{
				_frameFill.SetCurrentColor(_blueBarColor.r, _blueBarColor.g, _blueBarColor.b);
				_frameBolt.SetCurrentColor(_blueBarColor.r, _blueBarColor.g, _blueBarColor.b);
				_batterySwitchTime = TimeUtils.millis() + 250;
				// An exact float compare holds because the value is only ever 0, 0.9f or 1f.
				_batteryAlpha = (_batteryAlpha == dimmedAlpha) ? 1f : dimmedAlpha;
				_frameFill.setAlpha(_batteryAlpha);
				_frameBolt.setAlpha(_batteryAlpha);
			}
			
		}
	}
	
	public void RoundEnded()
	{
		// Only one exit animation plays, with battery taking priority over x2 and x2 over shield;
		// then all flags and the pulse timer reset.
		if(_battery)			{_tabsModel.ForceSetAnimation("energyexit", false);}
		else if(_multiplierOn)	{_tabsModel.ForceSetAnimation("x2exit", false);}
		else if(_shieldOn)		{_tabsModel.ForceSetAnimation("shieldexit", false);}
		_battery = false;
		_shieldOn = false;
		_multiplierOn = false;
		_batterySwitchTime = 0;
	}
	
	public void SetEnergyBar(float scale)
	{
		// Stored only; ScaleEnergyBar eases toward it during Render, so the bar animates rather
		// than jumping.
		_targetScale = scale;
	}
	
	private void ScaleEnergyBar()
	{
		// Exponential ease: e.g. scale 1, target 0.5 and delta 1/60 give 1 + (-0.5)(0.1) = 0.95.
		_scaleX += (_targetScale - _scaleX) * _game.GetDeltaTime()*_scaleSpeed;
		_frameFill.setScale(MathUtils.clamp(_scaleX, 0, 1), 1);

		// Offsets the fill by half its unscaled width times (scale - 1), e.g. width 400 at scale
		// 0.5 moves it 100 left of the anchor.
		_frameFill.SetPosition(_innerBarPosition.x + -_frameFill.getWidth()/2f + (_frameFill.getWidth()*_scaleX*.5f), _innerBarPosition.y);
	}
	
}
