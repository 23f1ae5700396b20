/*
 * Lockable button that opens a leaderboard through whichever platform service helpers the app
 * components provide.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class LeaderboardButton extends LockableButton {
    private OmiGameRenderer _omiGame;

    public LeaderboardButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("leaderboardbuttonidle"), x, y);
        _idleAnimation = omiGame.GetResources().GetAnimation("leaderboardbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("leaderboardbuttonpressed");
        _omiGame = omiGame;
    }

    @Override
    public void Pressed() {
        // Game Center path: while the player is not authenticated, a press only starts login. Once
        // authenticated, a press records the login in the game data and then shows the
        // leaderboard.
        if (MainGameAppAdapter.GetAppComponents().GetGameCenterHelper() != null) {
            if (!MainGameAppAdapter.GetAppComponents().IsGameCenterAuthenticated()) {
                MainGameAppAdapter.GetAppComponents().LoginGameCenter();
            } else {
                _omiGame.GetGameData().GameCenterHasLoggedIn = true;
                MainGameAppAdapter.GetAppComponents().ShowLeaderboardGameCenter();
            }

        }
        // This check is separate from the Game Center branch, so when both helpers exist, a single
        // press requests both leaderboards.
        if (MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper() != null) {
            MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper().ShowLeaderboard("YOUR_LEADERBOARD_ID");
        }
    }
}
