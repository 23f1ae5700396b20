/*
 * Shows a modal message over an orange backdrop. Enable sets the text and forces focus, and the
 * back button releases that focus and asks the UI to hide the popup.
 */
package net.evmerix.ufo.ui.menus;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.BackButton;

public class StatusPopup extends BaseMenu {
    private OmiGameRenderer _game;
    private Entity _bgEntity;
    private BackButton _backButton;

    private TextEntity _messageText;

    public StatusPopup(OmiGameRenderer game) {
        super(0, 0);
        _game = game;
        _bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * .5f, -750f);
        _bgEntity.setColor(.976f, .694f, .153f, .95f);

        _bgEntity.setScale(1000, 1000);

        _backButton = new BackButton(game, Renderer.GAME_WIDTH * .5f, -1125) {
            @Override
            protected void Pressed() {
                BaseMenu.ReleaseForcedFocus();
                StatusPopup.this._game.GetUI().HideStatusPopup();
            }
        };

        // Initial text only; every Enable call replaces it.
        _messageText = new TextEntity(game.GetResources(), "Somethin' done goofed.", Renderer.GAME_WIDTH * .5f, -750f);

        AddRenderable(_bgEntity);
        AddRenderable(_messageText);
        AddRenderable(_backButton);
    }

    /**
     * A single text entity is reused, so only the most recent message is shown.
     */
    public void Enable(String message) {
        _messageText.SetText(message);
        ForceFocus();
    }
}
