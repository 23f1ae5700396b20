/*
 * Shows a tinted panel with one swap button per loaded language, a line naming the current
 * language and a back button that returns to the settings screen. The buttons are kept in a map by
 * language code so LanguageChanged can lock the button of the active language and unlock the rest.
 */
package net.evmerix.ufo.ui.menus;

import java.util.HashMap;

import net.evmerix.base.core.Language;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.LanguageSwapButton;

public class LanguageSelect extends BaseMenu
{
	private HashMap<Language.Code, LanguageSwapButton> _languageButtons;
	private OmiGameRenderer _game;
	private Entity _bgEntity;
	private BackButton _backButton;
	private TextEntity _currentLanguageText;

	public LanguageSelect(OmiGameRenderer game)
	{
		super(0, 0);
		_game = game;

		_bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * 0.5f, -750);
		// Tints the blank texture at 0.95 alpha and scales it 1000 times on both axes to make a
		// large backdrop.
		_bgEntity.setColor(0.976f, 0.694f, 0.153f, 0.95f);
		_bgEntity.setScale(1000, 1000);

		_backButton = new BackButton(game, Renderer.GAME_WIDTH * 0.5f, -1125)
		{
			@Override
			protected void Pressed()
			{
				// Returns to the settings screen instead of the button's default action.
				LanguageSelect.this._game.GetUI().ShowSettings();
			}
		};

		_currentLanguageText = new TextEntity(game.GetResources(), game.GetResources().GetLanguage().GetString("lang_display"), Renderer.GAME_WIDTH * 0.5f, -Renderer.GAME_HEIGHT * 0.6f);

		AddRenderable(_bgEntity);
		AddRenderable(_backButton);
		AddRenderable(_currentLanguageText);

		SetupLanguageButtons();
	}

	private void SetupLanguageButtons()
	{
		// Buttons run in one row starting at a quarter of the screen width, 380 units apart. With
		// three languages x is W/4, W/4 + 380 and W/4 + 760.
		float x = Renderer.GAME_WIDTH * 0.25f;
		float y = -750 + 375;
		_languageButtons = new HashMap<>();

		for (Language.Code code : _game.GetResources().GetLanguage().GetLoadedLanguageCodes())
		{
			LanguageSwapButton langButton = new LanguageSwapButton(_game, code, x, y);
			_languageButtons.put(code, langButton);
			AddRenderable(langButton);
			x += 380;
		}
	}


	@Override
	public void LanguageChanged()
	{
		_currentLanguageText.SetText(_game.GetResources().GetLanguage().GetString("lang_display"));

		for (Language.Code code: _languageButtons.keySet())
		{
			// Locks only the button whose code equals the active language code and unlocks every
			// other button.
			_languageButtons.get(code).SetLocked(code == _game.GetResources().GetLanguage().GetLanguageCode());
		}
	}
}
