/*
 * Builds the title menu: a black backdrop, animated Spine planets and background, a title group
 * holding ten randomly set up characters and the title model, two button groups that slide into
 * place, and a full-screen darkness overlay added after everything else. Init must be called each
 * time the screen is shown: it restarts the animations, pushes the button groups off their resting
 * place and fades the overlay from black to clear. Play fades the overlay back to black, and
 * Update waits for it to be nearly opaque, then shows the tutorial or restarts the game. While
 * that fade runs, the _fading flag makes every button ignore presses.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.entities.TitleScreenCharacter;
import net.evmerix.ufo.ui.buttons.CharacterButton;
import net.evmerix.ufo.ui.buttons.OptionsButton;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.buttons.PromoButton;
import net.evmerix.ufo.ui.buttons.ShipButton;

public class TitleScreen extends BaseMenu{
    /**
     * True from a Play press until Update completes the hand-off to the tutorial or game.
     */
    private boolean _fading;
    /**
     * Absolute time in milliseconds before which the button groups stay at their offset; Init sets
     * it to now plus 1500.
     */
    private long _uiDelay;
    private OmiGameRenderer _game;
    private SpineCharacter
        _planetModel1
        ,_planetModel2
        ,_planetModel3
        ,_titleModel
        ,_backgroundModel;
    private Entity
        _bgEntity
        ,_makeawishLogo
        ,_darknessEntity;
    /**
     * Created once in the constructor and only re-randomised by Init, so the same ten objects are
     * reused on every showing.
     */
    private Array<TitleScreenCharacter> _characters;
    private RenderableGroup _bottomGroup;
    private RenderableGroup _topGroup;
    private RenderableGroup _titleGroup;

    public TitleScreen(OmiGameRenderer game){
        super(0,0);
        _game = game;

        _planetModel1 = new SpineCharacter(game,game.GetResources(),"models/ui/planet1.json",
                750f + Renderer.GAME_WIDTH / 2f ,-Renderer.GAME_HEIGHT * 0.65f);
        _planetModel2 = new SpineCharacter(game,game.GetResources(),"models/ui/planet2.json",
                Renderer.GAME_WIDTH / 2f - 800f,-825f);
        _planetModel3 = new SpineCharacter(game,game.GetResources(),"models/ui/planet3.json",
                Renderer.GAME_WIDTH / 2f - 100f,-150f);
        _titleModel = new SpineCharacter(game,game.GetResources(),"models/ui/title.json",
                Renderer.GAME_WIDTH / 2,-525f);
        _backgroundModel = new SpineCharacter(game,game.GetResources(),"models/ui/startscreen.json",
                Renderer.GAME_WIDTH / 2,-750f,1.06f);

        _bgEntity = new Entity(_game,_game.GetResources().GetTextureRegion("ui/blank"),
                Renderer.GAME_WIDTH * .5f, -750);

        _makeawishLogo = new Entity(_game,_game.GetResources().GetTextureRegion("makeawish/makeawish"),
                Renderer.GAME_WIDTH - 500, -220);

        _makeawishLogo.setScale(2f);

        _darknessEntity = new Entity(_game,_game.GetResources().GetTextureRegion("ui/blank"),
                Renderer.GAME_WIDTH * .5f, -750);

        _characters = new Array<TitleScreenCharacter>();
        for (int i = 0; i < 10; i++){
            _characters.add(new TitleScreenCharacter(game,this));
        }

        _bgEntity.setColor(new Color(Color.BLACK));
        _bgEntity.setScale(1000,1000);

        // Starts opaque and targets transparent so the overlay fades out; Init repeats this setup
        // for later showings.
        _darknessEntity.SetCurrentColor(0,0,0,1);
        _darknessEntity.setScale(1000,1000);
        _darknessEntity.SetTargetColor(new Color(0,0,0,0));

        int
                topButtonY = -120
                ,bottomButtonY = -1350
                ,charButtonX = Renderer.GAME_WIDTH - 480
                ,shipButtonX = Renderer.GAME_WIDTH - 180
                ,optionsButtonX = 180;

        // After _uiDelay, eases y toward 0 by a fraction of the remaining distance each frame:
        // starting at 300 with a 0.016 s delta it moves 300 × 0.16 = 48 to 252. Once y is inside
        // (-1, 1) it snaps to exactly 0, so the easing ends instead of approaching 0 forever.
        _bottomGroup = new RenderableGroup(){
            @Override
            public void Update() {
                super.Update();
                if (TimeUtils.millis() > _uiDelay){
                    if(_position.y >= 1 || _position.y <= -1){
                        _position.y += (0 - _position.y) * _game.GetDeltaTime() * 10;
                    }else{
                        if (_position.y != 0){
                            _position.y = 0;
                        }
                    }
                }
            }
        };
        // Same easing as the bottom group; Init starts this one at -300 instead of 300.
        _topGroup = new RenderableGroup(){
            @Override
            public void Update() {
                super.Update();
                if (TimeUtils.millis() > _uiDelay){
                    if(_position.y >= 1 || _position.y <= -1){
                        _position.y += (0 - _position.y) * _game.GetDeltaTime() * 10;
                    }else{
                        if (_position.y != 0){
                            _position.y = 0;
                        }
                    }
                }
            }
        };

        _topGroup.AddRenderable(_makeawishLogo);
        // Hides the title and records that settings were opened from the title before the button's
        // own press handling runs.
        _topGroup.AddRenderable(new OptionsButton(game,optionsButtonX,topButtonY){
            @Override
            protected void Pressed() {
                if (!_fading){
                    _game.GetUI().HideTitle();
                    _game.GetUI().GetSettings().SetGameIsFromTitle(true);
                    super.Pressed();
                }
            }
        });

        _bottomGroup.AddRenderable(new PromoButton(game,optionsButtonX,bottomButtonY){
            @Override
            protected void Pressed() {
                if (!_fading){
                    _game.GetUI().GetGachaMachine().SetFromTitle(true);
                    super.Pressed();
                }
            }
        });
        // Does not call super.Pressed; it only starts a fade to black at speed 4 (Init fades in at
        // 1), and Update finishes the transition once the overlay is dark.
        _bottomGroup.AddRenderable(new PlayButton(game,Renderer.GAME_WIDTH * .5f,bottomButtonY){
            @Override
            protected void Pressed() {
                if (!_fading){
                    _darknessEntity.SetColorChangeSpeed(4);
                    _fading = true;
                    _darknessEntity.SetTargetColor(new Color(0,0,0,1));
                }
            }
        });
        // The Character and Ship buttons both enable the backgrounds of both select screens before
        // hiding the title, so either screen can be opened first.
        _bottomGroup.AddRenderable(new CharacterButton(game,charButtonX,bottomButtonY){
            @Override
            protected void Pressed() {
                if (!_fading){
                    super.Pressed();
                    _game.GetUI().GetCharacterSelect().SetBackgroundEnabled(true);
                    _game.GetUI().GetShipSelect().SetBackgroundEnabled(true);
                    _game.GetUI().HideTitle();
                }
            }
        });
        _bottomGroup.AddRenderable(new ShipButton(game,shipButtonX,bottomButtonY){
            @Override
            protected void Pressed() {
                if (!_fading){
                    super.Pressed();
                    _game.GetUI().GetCharacterSelect().SetBackgroundEnabled(true);
                    _game.GetUI().GetShipSelect().SetBackgroundEnabled(true);
                    _game.GetUI().HideTitle();
                }
            }
        });

        // Characters are added to the title group before the title model, and the darkness overlay
        // is added to the menu after every other renderable.
        _titleGroup = new RenderableGroup();
        AddRenderable(_bgEntity);
        AddRenderable(_backgroundModel);
        AddRenderable(_planetModel1);
        AddRenderable(_planetModel2);
        AddRenderable(_planetModel3);
        AddRenderable(_titleGroup);
        AddRenderable(_bottomGroup);
        AddRenderable(_topGroup);
        for(TitleScreenCharacter character : _characters){
            _titleGroup.AddRenderable(character);
        }
        _titleGroup.AddRenderable(_titleModel);

        AddRenderable(_darknessEntity);
    }

    public RenderableGroup GetTitleGroup(){
        return _titleGroup;
    }

    @Override
    public void Update(){
        super.Update();

        // Alpha at or above .99 counts as fully dark. The overlay is reset to transparent and the
        // settings flag cleared, then the tutorial is shown on first play or the game restarts
        // directly.
        if (_fading && _darknessEntity.GetColor().a >= .99f){
            _fading = false;
            _game.GetUI().HideTitle();
            _game.GetUI().GetSettings().SetGameIsFromTitle(false);
            _darknessEntity.SetCurrentColor(0,0,0,0);
            _darknessEntity.SetTargetColor(0,0,0,0);
            if (!_game.GetGameData().TutorialViewed){
                _game.GetUI().ShowTutorial();
            }else{
                _game.Restart();
            }
        }
    }

    /**
     * Refreshes the character model list before each character picks a random setup, then sets the
     * slide-in offsets (top -300, bottom +300) that the groups hold for 1.5 s before easing to 0.
     * The title model plays "enter" once, then loops the queued "idle".
     */
    public void Init(){
        TitleScreenCharacter.UpdateModelList(_game);
        for (TitleScreenCharacter character : _characters){
            character.RandomSetup();
        }
        _uiDelay = TimeUtils.millis() + 1500;
        _topGroup.SetPosition(0,-300);
        _bottomGroup.SetPosition(0,300);
        _darknessEntity.SetColorChangeSpeed(1);
        _darknessEntity.SetCurrentColor(0,0,0,1);
        _planetModel1.ForceSetAnimation("idle",true);
        _planetModel2.ForceSetAnimation("idle",true);
        _planetModel3.ForceSetAnimation("idle",true);
        _backgroundModel.ForceSetAnimation("animation",true);
        _titleModel.SetEnabled(true);
        _titleModel.ForceSetAnimation("enter",false);
        _titleModel.QueueAnimation("idle",true,0f);

        // Set after the current color is forced opaque, so the overlay always fades from black to
        // clear at speed 1.
        _darknessEntity.SetTargetColor(0,0,0,0);
    }
}
