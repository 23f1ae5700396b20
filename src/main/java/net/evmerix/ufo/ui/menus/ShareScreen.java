/*
 * Composes a square share card from end-of-round results and captures it as a screenshot for the
 * platform share sheet. SetEndOfRoundData stores the score and pickup counts, then loads the
 * player's character and ship with one random shared animation. Enable must come after it, because
 * it reads those counts to pick the three pickup models; it also picks a random backdrop, arms the
 * timers and forces focus. Each Update takes the capture once, about 250 ms after Enable, and
 * after 2500 ms releases focus and removes the card from the UI.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Logger;
import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.elements.ScoreEntity;

public class ShareScreen extends BaseMenu {
    private static float _width = 500f;
    private static float _height = 500f;
    /**
     * Counts from the last SetEndOfRoundData call, which weight the random pick of pickup models;
     * _cows holds the round score.
     */
    private int _agents;
    private int _bombs;
    private int _coins;
    private int _cows;
    private int _goldCows;
    /**
     * Guards the one-time capture. The two times are absolute milliseconds set by Enable; before
     * Enable runs both are 0, so the first Update would release focus and remove this screen at
     * once.
     */
    private boolean _shotTaken;
    private long _takeShotTime;
    private long _timeoutTime;

    private OmiGameRenderer _game;

    /**
     * Card bounds: the left edge is 425 left of screen centre and the top is at -675, so the
     * 500-unit card ends at -1175.
     */
    private float _leftX;
    private float _topY;
    private float _rightX;
    private float _bottomY;

    private Array<SpineCharacter> _pickups;
    private Entity _splat;
    private Entity _title;
    private Entity _bgEntity;
    private ScoreEntity _scoreText;
    private Entity _background;
    private SpineCharacter _characterModel;
    private SpineCharacter _shipModel;
    private float _pickupsY;

    public ShareScreen(OmiGameRenderer game) {
        _game = game;
        _leftX = Renderer.GAME_WIDTH * .5f - 425f;
        _topY = -675f;
        _rightX = _leftX + _width;
        _bottomY = _topY - _height;
        _pickups = new Array<SpineCharacter>();

        _splat = new Entity(game, game.GetResources().GetTextureRegion("share/sharesplat"), _rightX - 80f, _topY + 50f);
        _splat.SetCurrentColor(1f, .4f, 0f, 1f);

        _title = new Entity(game, game.GetResources().GetTextureRegion("share/sharelogo"), _leftX + 20f, _bottomY + 20f);

        _bgEntity = new Entity(game, game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * .5f, -750f);
        _bgEntity.setColor(0f, 0f, 0f, .9f);
        _bgEntity.setScale(1000, 1000);

        _scoreText = new ScoreEntity(game, _rightX + 80f, _topY + 150f, 1f);
        _scoreText.SetText(1);

        _background = new Entity(game, game.GetResources().GetTextureRegion("share/share1"), _leftX, _topY - _height);
        _characterModel = new SpineCharacter(game, game.GetResources(), "models/characters/OmiFinal.json", _leftX + 200f, _topY + 50f);
        _shipModel = new SpineCharacter(game, game.GetResources(), "models/ships/shipdefault.json", _leftX + 200f, _topY + 50f);

        _pickupsY = _bottomY + 100f;
        float pickupsX = _leftX + 200f;
        float pickupsXOffset = 250f;
        AddRenderable(_bgEntity);
        AddRenderable(_background);
        AddRenderable(_splat);
        AddRenderable(_scoreText);
        AddRenderable(_shipModel);
        AddRenderable(_characterModel);

        // Three cow models, 250 apart, starting 200 in from the card's left edge;
        // SetupPickupModels swaps their skeletons on each Enable.
        for(int i = 0; i < 3; i++) {
            _pickups.add(new SpineCharacter(game, game.GetResources(), "models/pickups/Cow.json", pickupsX + i * pickupsXOffset, _pickupsY));
            AddRenderable(_pickups.get(i));
        }

        AddRenderable(_title);
    }

    /**
     * Picks each of the three models with one random draw over stacked ranges: coins, then gold
     * cows, agents and bombs, with cows weighted by half the score. For coins 2, gold cows 1,
     * agents 0, bombs 1 and score 10, the bounds are 2, 3, 3, 4 and 9. Because random(0, 9) is
     * inclusive, 0-1 gives a coin, 2 a gold cow, 3 a bomb and 4-9 a cow.
     */
    private void SetupPickupModels() {
        int coinBound = _coins;
        int goldCowBound = coinBound + _goldCows;
        int agentBound = goldCowBound + _agents;
        int bombBound = agentBound + _bombs;
        int totalBound = bombBound + _cows / 2;

        for(SpineCharacter pickupModel : _pickups) {
            int i = MathUtils.random(0, totalBound);
            if(i < _coins && _coins > 0) {
                // Coins sit 60 lower than other pickups. The other branches reset y because the
                // model may have been a coin on the previous Enable.
                pickupModel.SetPosition(pickupModel.GetPosition().x, _pickupsY - 60f);
                pickupModel.LoadSkeleton(_game.GetResources(), "models/pickups/coin.json");
            } else if(i < goldCowBound && _goldCows > 0) {
                pickupModel.SetPosition(pickupModel.GetPosition().x, _pickupsY);
                pickupModel.LoadSkeleton(_game.GetResources(), "models/pickups/goldcow.json");
            } else if(i < agentBound && _agents > 0) {
                pickupModel.SetPosition(pickupModel.GetPosition().x, _pickupsY);
                pickupModel.LoadSkeleton(_game.GetResources(), "models/pickups/agent.json");
            } else if(i < bombBound && _bombs > 0) {
                pickupModel.SetPosition(pickupModel.GetPosition().x, _pickupsY);
                pickupModel.LoadSkeleton(_game.GetResources(), "models/pickups/bombbull.json");
            } else {
                pickupModel.SetPosition(pickupModel.GetPosition().x, _pickupsY);
                pickupModel.LoadSkeleton(_game.GetResources(), "models/pickups/Cow.json");
            }
        }

        // Runs after all skeletons are loaded, so every pickup, including those left as cows,
        // starts the looping idle animation.
        for(SpineCharacter character : _pickups) {
            character.ForceSetAnimation("idle", true);
        }
    }

    /**
     * Shifts the score text by its digit count, so wider numbers start further left: +80 from the
     * right edge for one digit, then +50, +20 and -20, and -90 for 10000 and above.
     */
    private void SetupScoreText(int score) {
        _scoreText.SetText(score);
        if(score < 10)
            _scoreText.SetPosition(-(_rightX + 80f), -(_topY + 150f));
        else if(score < 100)
            _scoreText.SetPosition(-(_rightX + 50f), -(_topY + 150f));
        else if(score < 1000)
            _scoreText.SetPosition(-(_rightX + 20f), -(_topY + 150f));
        else if(score < 10000)
            _scoreText.SetPosition(-(_rightX - 20f), -(_topY + 150f));
        else
            _scoreText.SetPosition(-(_rightX - 90f), -(_topY + 150f));
    }

    public void SetEndOfRoundData(int score, int goldcows, int agents, int bombs, int coins, SpineFileData characterModel, SpineFileData shipModel) {
        SetupScoreText(score);

        // The round score doubles as the cow count; half of it weights cows in SetupPickupModels.
        _cows = score;
        _goldCows = goldcows;
        _agents = agents;
        _bombs = bombs;
        _coins = coins;

        String anim = "idle";
        // random(2) is inclusive, giving 0, 1 or 2 with equal chance. A 0 leaves idle, and the
        // character and ship always share the chosen animation.
        switch(MathUtils.random(2)) {
            case 1:
                anim = "beam";
                break;
            case 2:
                anim = "hit";
                break;
        }

        _characterModel.LoadSkeleton(characterModel);
        _shipModel.LoadSkeleton(shipModel);

        _characterModel.ForceSetAnimation(anim, true);
        _shipModel.ForceSetAnimation(anim, true);
    }

    @Override
    public void Update() {
        UpdateScreenShotShare();
        super.Update();
    }

    private void UpdateScreenShotShare() {
        // The timeout is checked first, so once 2500 ms have passed the capture is skipped even if
        // it never ran.
        if(TimeUtils.millis() > _timeoutTime) {
            ReleaseForcedFocus();
            _game.GetUI().RemoveRenderable(this);
        } else if(TimeUtils.millis() > _takeShotTime && !_shotTaken) {
            _shotTaken = true;
            // Converts the 425-unit half-size into screen pixels by the height ratio and captures
            // a square centred on the screen. For example, with scale 0.5 the size is 212.5, so
            // the square is 425 pixels wide and starts 212.5 left of and below the centre before
            // truncation to int.
            float scale = Gdx.graphics.getHeight() / (float)Renderer.GAME_HEIGHT;
            float size = scale * 425f;
            Logger.Log(scale + " " + size);
            MainGameAppAdapter.GetAppComponents().TakeScreenShot((int)(Gdx.graphics.getWidth() * .5f - size), (int)(Gdx.graphics.getHeight() * .5f - size), (int)(size * 2f), (int)(size * 2f));
            // The share sheet is given the score read from the game at capture time.
            MainGameAppAdapter.GetAppComponents().ShowShareSheet(_game.GetRoundScore());
        }
    }

    private void SetupBackground() {
        // random(3) is inclusive, so one of share1 to share4 is chosen.
        _background.setRegion(_game.GetResources().GetTextureRegion("share/share" + (MathUtils.random(3) + 1)));
    }

    public void Enable() {
        SetupPickupModels();
        SetupBackground();
        _shotTaken = false;
        _timeoutTime = TimeUtils.millis() + 2500;
        _takeShotTime = TimeUtils.millis() + 250;

        ForceFocus();
    }
}
