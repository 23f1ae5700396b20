/*
 * Shows the credits screen: a tinted full-screen background, a creator line and a team list built
 * from localized role labels, plus a back button that returns to settings. SetCreditsText rebuilds
 * both text blocks, and LanguageChanged calls it again so the labels follow the current language.
 */
package net.evmerix.ufo.ui.menus;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.BackButton;

public class Credits extends BaseMenu
{
	private OmiGameRenderer _game;
	private Entity _bgEntity;
	private BackButton _backButton;
	private TextEntity _evmeRixText, _teamText;

	public Credits(OmiGameRenderer game)
	{
		super(0, 0);
		_game = game;
		
		_bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH*.5f, -750f);
		// Tints the blank texture and scales it 1000 times so it covers the whole screen behind
		// the text.
		_bgEntity.setColor(0.976f, 0.694f, 0.153f, 0.95f);
		_bgEntity.setScale(1000f, 1000f);
		
		_backButton = new BackButton(game, 180, -120)
		{
			protected void Pressed()
			{
				Credits.this._game.GetUI().ShowSettings();
			}
		};
		
		// Both texts start empty and are filled by SetCreditsText right after, so they hold real
		// content before the first draw.
		_evmeRixText = new TextEntity(game.GetResources(), "", Renderer.GAME_WIDTH*.5f, -150 );
		_teamText = new TextEntity(game.GetResources(), "", Renderer.GAME_WIDTH*.5f, -750 );
		SetCreditsText();
		AddRenderable(_bgEntity);
		AddRenderable(_evmeRixText);
		AddRenderable(_teamText);
		AddRenderable(_backButton);
	}
	

	private void SetCreditsText()
	{
		_evmeRixText.SetText(_game.GetResources().GetLanguage().GetString("created_by") + " Northwind Studio");
		// Role labels come from the language table while names stay fixed; each name is indented
		// on the line under its label, with a blank line between entries.
		_teamText.SetText(_game.GetResources().GetLanguage().GetString("programming")+ "\n        Alex Smith\n\n" +
							_game.GetResources().GetLanguage().GetString("art") +  "\n        Sam Taylor\n\n" +
							_game.GetResources().GetLanguage().GetString("audio")+ "\n        Jordan Lee\n\n" +
							_game.GetResources().GetLanguage().GetString("jrprogrammer") + "\n        Casey Morgan");
	}
	
	@Override
	public void LanguageChanged()
	{
		SetCreditsText();
	}
}
