/*
 * Shows a bar that counts down to the next free gift and unlocks its gift button once that time
 * arrives. Update drives UpdateTimeString every frame, and Refresh lets callers run it on demand.
 * The countdown is taken from NextGiftTime in the shared game data. The _ready flag records which
 * state was last drawn, so the lock and the "free gift" text are only rewritten when the state
 * changes. LanguageChanged clears that flag to force a redraw.
 */
package net.evmerix.ufo.ui.elements;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.HorizontalBar;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.FreeGiftButton;

public class FreeGiftBar extends HorizontalBar {

    /**
     * These fields hold the remaining time split into whole hours, leftover minutes and leftover
     * seconds. _lastSecondsLeft keeps the previous seconds value so the text is rebuilt only when
     * it changes.
     */
    private long _millis;
    private long _hoursLeft;
    private long _minutesLeft;
    private long _secondsLeft;
    private long _lastSecondsLeft;
    private String _timeString;
    
    /**
     * This is true once the ready state (unlocked button and "free gift" text) has been applied.
     */
    private boolean _ready;
    
    private OmiGameRenderer _game;
    private TextEntity _text;
    private FreeGiftButton _freeGiftButton;
    
    public FreeGiftBar(OmiGameRenderer game, float y) {
        super(game, game.GetResources(), "ui/bar2", y);

        _game = game;
        _text = new TextEntity(game.GetResources(), game.GetResources().GetLanguage().GetString("free_gift"), 0, 100);
        _text.SetScale(1.8f);
        
        _freeGiftButton = new FreeGiftButton(game, Renderer.GAME_WIDTH * 0.25f, 105);
        // The button starts locked, and UpdateTimeString unlocks it when the gift time has passed.
        _freeGiftButton.SetLocked(true);
        
        AddRenderable(_freeGiftButton);
        AddRenderable(_text);
    }

    @Override
    public void Update(){
        // The text is refreshed before the base update, so the children render the latest
        // countdown this frame.
        UpdateTimeString();
        super.Update();
    }
    
    private void UpdateTimeString(){
        // This is the countdown branch. If the bar was ready and the time moved forward again, for
        // example after a gift was claimed, the button is locked once more.
        if(!IsReady()){
            if(_ready){
                _ready = false;
                _freeGiftButton.SetLocked(true);
            }
            // Example: 3,723,000 ms left gives 1 hour, then 62 - 60 = 2 minutes, then 3723 - 120 -
            // 3600 = 3 seconds.
            _millis = _game.GetGameData().NextGiftTime - TimeUtils.millis();
            _hoursLeft = TimeUnit.MILLISECONDS.toHours(_millis);
            _minutesLeft = TimeUnit.MILLISECONDS.toMinutes(_millis) - TimeUnit.HOURS.toMinutes(_hoursLeft);
            _lastSecondsLeft = _secondsLeft;
            _secondsLeft = TimeUnit.MILLISECONDS.toSeconds(_millis) - TimeUnit.MINUTES.toSeconds(_minutesLeft) - TimeUnit.HOURS.toSeconds(_hoursLeft);

            //only update the string if seconds have changed
            if(_secondsLeft == _lastSecondsLeft){
                return;
            }

            // With the example above the text is "1h, 2m". With 0 leftover minutes it is just
            // "1h". Seconds are shown only when under a minute remains.
            if (_hoursLeft > 0) {
                if (_minutesLeft > 0){
                    _timeString = String.format("%dh, %dm", _hoursLeft, _minutesLeft);
                } else {
                    _timeString = String.format("%dh", _hoursLeft);
                }
            } else if (_minutesLeft > 0) {
                _timeString = String.format("%dm", _minutesLeft);
            }
            else{
                _timeString = String.format("%ds", _secondsLeft);
            }
            _text.SetText(_game.GetResources().GetLanguage().GetString("next_gift") + " " + _timeString);

        }
        else if(!_ready){
            _freeGiftButton.SetLocked(false);
            _text.SetText(_game.GetResources().GetLanguage().GetString("free_gift"));

            //check to make sure text doesn't overrun gift button
            if(_text.GetSize().x / 2f > Renderer.GAME_WIDTH * 0.25f - 136){
                float newX = _text.GetSize().x / 2f - (Renderer.GAME_WIDTH * 0.25f - 136) + 15f;
                _text.SetPosition(-newX, 100);
            } else {
                _text.SetPosition(0, 100);
            }
            _ready = true;
        }
    }

    @Override
    public void LanguageChanged(){
        //refreshes text
        _ready = false;
    }

    /**
     * Ready means the current time has reached or passed NextGiftTime.
     */
    public boolean IsReady(){
        return TimeUtils.millis() >= _game.GetGameData().NextGiftTime;
    }

    public void Refresh(){
        UpdateTimeString();
    }
}
