/*
 * Steps a Spine tutorial model through five pages: each Next press plays the closing animation of
 * the current page, queues the next page's intro and loop, and locks input for a page-specific
 * time. The Next button is removed on press and re-added by Update only after _clickAllowedTime
 * passes. After the final exit animation's wait, the tutorial is marked viewed and a 3-2-1
 * countdown runs, then the tutorial is hidden and the game restarts. Init must be called each time
 * the menu is shown.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.NextButton;
import net.evmerix.ufo.ui.elements.ScoreEntity;

public class TutorialMenu extends BaseMenu{
    /**
     * Absolute millisecond time before which Update neither re-adds the Next button nor leaves
     * mode 5.
     */
    private long _clickAllowedTime;
    private long _countdownEndTime;
    private long _lastSecondsLeft;
    /**
     * 0 to 4 are tutorial pages, 5 waits for the exit animation, 6 runs the countdown.
     */
    private int _mode;
    private long _secondsLeft;
    private OmiGameRenderer _game;
    private ScoreEntity _countDownText;
    private SpineCharacter _tutorialModel;
    private Entity _bgEntity;
    private GameSound _countDownSound,_nextSound;
    private NextButton _nextButton;

    public TutorialMenu(OmiGameRenderer game){
        super(0,0);
        _game = game;

        _countDownText = new ScoreEntity(game,Renderer.GAME_WIDTH * .5f,-750f,2);
        _tutorialModel = new SpineCharacter(_game,_game.GetResources(),"models/ui/tutorial.json",Renderer.GAME_WIDTH / 2,-750f);
        _bgEntity = new Entity(_game,_game.GetResources().GetTextureRegion("ui/blank"),Renderer.GAME_WIDTH * .5f, -750);

        // Tint is nearly opaque (alpha .95) and the scale stretches it over the whole screen.
        _bgEntity.setColor(.87058824f, .9607843f, .34509805f,.95f);
        _bgEntity.setScale(1000,1000);

        _countDownSound = _game.GetResources().GetSound("sfx/pausecountdown.wav");
        _nextSound = _game.GetResources().GetSound("sfx/buttonrelease.wav");

        _tutorialModel.ForceSetAnimation("exit",false);
        _tutorialModel.Pose();

        _nextButton = new NextButton(game,Renderer.GAME_WIDTH * .5f,-1200){
            @Override
            protected void Pressed() {
                NextPressed();
            }
        };

        AddRenderable(_bgEntity);
        AddRenderable(_tutorialModel);
    }

    /**
     * The button is removed first so it cannot be pressed again during the lockout that SwitchMode
     * sets.
     */
    private void NextPressed(){
        RemoveRenderable(_nextButton);
        SwitchMode();
    }

    /**
     * Resets to the first page with a 4 s lockout and removes any countdown text left from an
     * earlier run.
     */
    public void Init(){
        _mode = 0;
        _clickAllowedTime = TimeUtils.millis() + 4000;
        _tutorialModel.ForceSetAnimation("enter",false);
        _tutorialModel.QueueAnimation("play1",false,0f);
        _tutorialModel.QueueAnimation("play2",true,0f);
        RemoveRenderable(_countDownText);
    }

    /**
     * Each page closes with its "3" animation, plays the next page's "1" once, then loops its "2".
     * Mode 4 queues only the non-looping "exit". There is no default case, so modes 5 and 6 ignore
     * presses.
     */
    private void SwitchMode(){
        switch(_mode){
            case 0:
                _tutorialModel.ForceSetAnimation("play3",false);
                _tutorialModel.QueueAnimation("good1",false,0f);
                _tutorialModel.QueueAnimation("good2",true,0f);
                _clickAllowedTime = TimeUtils.millis() + 2000;
                _nextSound.Play();
                _mode++;
                break;
            case 1:
                _tutorialModel.ForceSetAnimation("good3",false);
                _tutorialModel.QueueAnimation("bad1",false,0f);
                _tutorialModel.QueueAnimation("bad2",true,0f);
                _clickAllowedTime = TimeUtils.millis() + 1800;
                _nextSound.Play();
                _mode++;
                break;
            case 2:
                _tutorialModel.ForceSetAnimation("bad3",false);
                _tutorialModel.QueueAnimation("power1",false,0f);
                _tutorialModel.QueueAnimation("power2",true,0f);
                _clickAllowedTime = TimeUtils.millis() + 2500;
                _nextSound.Play();
                _mode++;
                break;
            case 3:
                _tutorialModel.ForceSetAnimation("power3",false);
                _tutorialModel.QueueAnimation("bar1",false,0f);
                _tutorialModel.QueueAnimation("bar2",true,0f);
                _clickAllowedTime = TimeUtils.millis() + 6500;
                _nextSound.Play();
                _mode++;
                break;
            case 4:
                _tutorialModel.ForceSetAnimation("bar3",false);
                _tutorialModel.QueueAnimation("exit",false,0f);
                _clickAllowedTime = TimeUtils.millis() + 2000;
                _nextSound.Play();
                _mode++;
                break;
        }
    }

    @Override
    public void Update(){
        super.Update();

        if (TimeUtils.millis() >= _clickAllowedTime){
            if(_mode == 5){
                _mode++;
                _game.GetGameData().TutorialViewed = true;
                // 4000 ms with truncating seconds gives about one second each for 3, 2 and 1: 3999
                // ms left reads 3, 2999 reads 2, 999 reads 0 and ends.
                _countdownEndTime = TimeUtils.millis() + 4000;
                // 0 differs from the first computed value of 3, so the first UpdateCountdown call
                // plays the sound.
                _lastSecondsLeft = 0;
                _countDownText.SetText(3);
                AddRenderable(_countDownText);
            }else if(_mode == 6){
                UpdateCountdown();
            }else{
                AddRenderable(_nextButton);
            }
        }
    }

    /**
     * Whole seconds are truncated. The sound plays and the text updates only when the value
     * changes, including the final 0, so it plays four times. At 0 or below, for example 999 ms
     * left, the tutorial hides and the game restarts.
     */
    private void UpdateCountdown(){
        _secondsLeft = TimeUnit.MILLISECONDS.toSeconds(_countdownEndTime - TimeUtils.millis());
        if (_lastSecondsLeft != _secondsLeft){
            _countDownSound.Play();
            _lastSecondsLeft = _secondsLeft;
            _countDownText.SetText((int)_lastSecondsLeft);
        }
        if (_secondsLeft <= 0){
            _game.GetUI().HideTutorial();
            _game.Restart();
        }
    }
}
