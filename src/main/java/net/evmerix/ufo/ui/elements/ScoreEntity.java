/*
 * Draws a number as a row of digit sprites that grow larger from left to right. The constructor
 * builds ten digit entities once, with rising scales and overlapping spacing. SetText then swaps
 * each entity's texture region to the matching digit image and hides the unused ones. A static
 * cache maps numbers to their character arrays so that repeated scores do not allocate new
 * strings.
 */
package net.evmerix.ufo.ui.elements;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import net.evmerix.base.core.Resources;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.ufo.core.OmiGameRenderer;

public class ScoreEntity extends RenderableGroup {

    /**
     * This is filled with 0 to 999 up front, and SetText adds other numbers as they appear. The
     * map is static, so all instances share it and it keeps every number it is given.
     */
    private static HashMap<Integer, char[]> _intToChars = new HashMap<>();
    static{
        for(int i = 0; i < 1000; ++i){
            _intToChars.put(i, String.valueOf(i).toCharArray());
        }
    }
    
    private char[] _tempChars;
    
    private OmiGameRenderer _game;
    /**
     * This maps each digit character '0' to '9' to its texture region.
     */
    private HashMap<Character, TextureAtlas.AtlasRegion> _characters;
    private Array<Entity> _scoreEntities;
    
    public ScoreEntity(OmiGameRenderer game, float x, float y) {
        this(game, x, y, 0.9f);
    }
    
    public ScoreEntity(OmiGameRenderer game, float x, float y, float startScale) {
        // The group is created at the negated x and y that were passed in.
        super(-x, -y);

        _game = game;
        Resources resources = _game.GetResources();
        _characters = new HashMap<>();
        _scoreEntities = new Array<>();
        
        _characters.put('0', resources.GetTextureRegion("ui/score0"));
        _characters.put('1', resources.GetTextureRegion("ui/score1"));
        _characters.put('2', resources.GetTextureRegion("ui/score2"));
        _characters.put('3', resources.GetTextureRegion("ui/score3"));
        _characters.put('4', resources.GetTextureRegion("ui/score4"));
        _characters.put('5', resources.GetTextureRegion("ui/score5"));
        _characters.put('6', resources.GetTextureRegion("ui/score6"));
        _characters.put('7', resources.GetTextureRegion("ui/score7"));
        _characters.put('8', resources.GetTextureRegion("ui/score8"));
        _characters.put('9', resources.GetTextureRegion("ui/score9"));
        
        //create entities
        Entity digit;
        float scale = startScale;
        int textX = 0;
        int textY = 0;
        // The scale grows by 0.1 + i * 0.075 per digit. From 0.9 that gives 1.0, 1.175, 1.425,
        // 1.75 and so on.
        for(int i = 0; i < 10; ++i){
            scale += 0.1f + (i * 0.075f);
            digit = new Entity(_game, resources.GetTextureRegion("ui/score0"), textX, textY);
            digit.setScale(scale);
            _scoreEntities.add(digit);
            AddRenderable(digit);
            // Each step moves right by 75% of the scaled width, so neighbouring digits overlap by
            // a quarter. For example, a width of 40 at scale 1.0 moves the next digit 30 units,
            // truncated to an int.
            textX = (int)(textX + (-(digit.getWidth() * scale) * (1f - 0.75f) + (digit.getWidth() * scale)));
        }
        
        SetText(0);
    }
    
    public void SetText(int num) {
        if(!_intToChars.containsKey(num)){
            _intToChars.put(num, String.valueOf(num).toCharArray());
        }
        
        _tempChars = _intToChars.get(num);
        // Only ten entities exist, so a number with more than ten characters shows only its first
        // ten digits.
        for(int i = 0; i < _scoreEntities.size; ++i){
            if(i < _tempChars.length){
                _scoreEntities.get(i).setAlpha(1);
                _scoreEntities.get(i).setRegion(_characters.get(_tempChars[i]));
            }
            else{
                //hide unused digits
                _scoreEntities.get(i).setAlpha(0);
            }
        }
    }
}
