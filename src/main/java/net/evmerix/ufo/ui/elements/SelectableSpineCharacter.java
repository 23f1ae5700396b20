/*
 * Shows a character or ship model that can be selected, locked or hidden in a selection menu. Lock
 * state comes from game data ownership or from the Select and Deselect overloads. Render chooses a
 * shader from that state: a silhouette when hidden, grayscale when grayed out, and the default
 * shader restored afterwards.
 */
package net.evmerix.ufo.ui.elements;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;

public class SelectableSpineCharacter extends SpineCharacter {

    /**
     * While this is true, any locked model is grayed out even when it is selected.
     */
    private static boolean _alwaysGrayIfLocked = true;
    
    private boolean _selected;
    private boolean _locked;
    private boolean _hidden;
            
    private OmiGameRenderer _game;
    private ShaderProgram _grayShader;
    private ShaderProgram _silhouetteShader;
    private ShaderProgram _defaultShader;
    
    public SelectableSpineCharacter(OmiGameRenderer game, String modelName, float x, float y) {
        super(game, game.GetResources(), modelName, x, y);
        _game = game;
        _grayShader = game.GetResources().GetShaders().GetShader("grayscale");
        _silhouetteShader = game.GetResources().GetShaders().GetShader("silhouette");
        _defaultShader = game.GetResources().GetShaders().GetDefaultShader();
        // The initial hidden flag is taken from b1 in the model's prefs, and is false when there
        // are no prefs.
        _hidden = GetSpineModelData().modelDetailsData.prefs != null && GetSpineModelData().modelDetailsData.prefs.b1;
    }

    public void RefreshIsLocked(){
        // The model counts as unlocked if the player owns its key name either as a character or as
        // a ship. The non-short-circuit | evaluates both ownership checks.
        _locked = !(_game.GetGameData().OwnsCharacter(GetSpineModelData().keyName) | _game.GetGameData().OwnsShip(GetSpineModelData().keyName));
    }
    
    public boolean IsLocked() {
        return _locked;
    }

    public boolean IsHidden(){
        //show hidden status until it's unlocked, then no longer hidden
        return _locked && _hidden;
    }

    public void SetHidden(boolean hidden){
        _hidden = hidden;
    }
    
    /**
     * These overloads set the lock state directly instead of reading it from game data.
     */
    public void Select(boolean isLocked){
        _locked = isLocked;
        
        Select();
    }
    
    public void Select(){
        _selected = true;
        SetAnimation("idle", true);
    }
    
    public void Deselect(boolean isLocked){
        _locked = isLocked;
        
        Deselect();
    }
    
    public void Deselect(){
        _selected = false;
        ForceSetAnimation("menuidle", true);
    }
    
    public boolean IsGrayedOut(){
        // With _alwaysGrayIfLocked true, this reduces to _locked.
        return _locked && (!_selected || _alwaysGrayIfLocked);
    }
    
    @Override
    public void Render(SpriteBatch batch, Vector2 camera) {
        // Hidden takes priority, so a hidden locked model shows as a silhouette rather than in
        // gray.
        if(IsHidden()){
            _game.SetShader(_silhouetteShader);
        }
        else if(IsGrayedOut()){
            _game.SetShader(_grayShader);
        }
        super.Render(batch, camera);
        // The default shader is restored only when one of the special shaders was set, so later
        // renders are not tinted.
        if(IsGrayedOut() || IsHidden()){
            _game.SetShader(_defaultShader);
        }
    }
    
}
