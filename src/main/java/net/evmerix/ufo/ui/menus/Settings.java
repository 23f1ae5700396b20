/*
 * Builds a settings overlay: an orange, nearly opaque backdrop holds a grid of option buttons,
 * each with a translated label beneath it, plus a back button whose target depends on where the
 * menu was opened from. Callers set that origin through SetGameIsFromTitle and SetGameIsPaused,
 * which also decide whether the home button is shown. SetGameIsFromTitle should be called first,
 * because SetGameIsPaused reads the flag it sets. Enabled refreshes remote links and login, and
 * LanguageChanged relabels every caption.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.TranslatedText;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.CreditsButton;
import net.evmerix.ufo.ui.buttons.FacebookButton;
import net.evmerix.ufo.ui.buttons.HomeButton;
import net.evmerix.ufo.ui.buttons.JbgButton;
import net.evmerix.ufo.ui.buttons.LanguageSelectButton;
import net.evmerix.ufo.ui.buttons.MusicButton;
import net.evmerix.ufo.ui.buttons.PromoButton;
import net.evmerix.ufo.ui.buttons.RegisterEmailButton;
import net.evmerix.ufo.ui.buttons.RestorePurchasesButton;
import net.evmerix.ufo.ui.buttons.SoundButton;
import net.evmerix.ufo.ui.buttons.TwitterButton;
import net.evmerix.ufo.ui.buttons.WebsiteButton;

/* Settings menu containing:
 * - Music button.
 * - Sound button.
 * - Language button.
 * - Credits button.
 * - Follow JB games, website, facebook & twitter buttons.
 * - Promo, email & restore purchases buttons.
 */
public class Settings extends BaseMenu {

	/**
	 * True when opened from the pause screen; the back button returns there unless
	 * _gameIsFromTitle is also set, since that flag is checked first.
	 */
	private boolean _fromPauseScreen;
	/**
	 * When true, back returns to the title and the home button is kept off screen.
	 */
	private boolean _gameIsFromTitle;

	private OmiGameRenderer _game;

	private BackButton _backButton;
	/**
	 * Kept so that LanguageChanged can relabel each caption; the buttons themselves are not
	 * relabelled here.
	 */
	private Array<TranslatedText> _translatedTexts;

	private MusicButton _musicButton;
	private SoundButton _soundButton;
	private LanguageSelectButton _languageSelectButton;
	private CreditsButton _creditsButton;
	private JbgButton _jbgButton;
	private WebsiteButton _websitebutton;
	private FacebookButton _facebookButton;
	private TwitterButton _twitterButton;
	/**
	 * Not added in the constructor; only SetGameIsPaused adds it, and only when the menu was not
	 * opened from the title.
	 */
	private HomeButton _homeButton;
	private PromoButton _promoButton;
	private RegisterEmailButton _emailButton;
	private RestorePurchasesButton _restorePurchasesButton;

	private Entity _bgEntity;

	public Settings(OmiGameRenderer game) {
		super(0, 0);
		_game = game;
		_backButton = new BackButton(game, 180, -120) {
			@Override
			protected void Pressed() {
				// The title origin takes priority over the pause flag. Only this branch hides the
				// settings menu itself; the other two just show their target screen.
				if(_gameIsFromTitle) {
					Settings.this._game.GetUI().ShowTitle();
					Settings.this._game.GetUI().HideSettings();
				}
				else if(_fromPauseScreen)
					Settings.this._game.GetUI().ShowPauseScreen();
				else
					Settings.this._game.GetUI().ShowGameOver();
			}
		};

		// Rows are 375 units apart, from -375 down to -1125, and columns sit at 20%, 40%, 60% and
		// 80% of game width. Each label is placed 130 below its button, so the music label lands
		// at y -505.
		float topRow = -375;
		float middleRow = -750;
		float bottomRow = -1125;
		float firstColumn = Renderer.GAME_WIDTH * .2f;
		float secondColumn = Renderer.GAME_WIDTH * .4f;
		float thirdColumn = Renderer.GAME_WIDTH * .6f;
		float fourthColumn = Renderer.GAME_WIDTH * .8f;
		float textOffset = -130;

		_translatedTexts = new Array<TranslatedText>();
		_translatedTexts.add(new TranslatedText(game.GetResources(), "music", firstColumn, topRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "sound", secondColumn, topRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "language", thirdColumn, topRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "credits", fourthColumn, topRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "jbgames", firstColumn, middleRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "website", secondColumn, middleRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "facebook", thirdColumn, middleRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "twitter", fourthColumn, middleRow + textOffset, .9f));
		// The bottom row has three entries, so it uses quarter-width positions (25%, 50%, 75%)
		// instead of the four-column grid.
		_translatedTexts.add(new TranslatedText(game.GetResources(), "promo", Renderer.GAME_WIDTH * .25f, bottomRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "email", Renderer.GAME_WIDTH * .5f, bottomRow + textOffset, .9f));
		_translatedTexts.add(new TranslatedText(game.GetResources(), "restorepurchases", Renderer.GAME_WIDTH * .75f, bottomRow + textOffset, .9f));

		_musicButton = new MusicButton(game, firstColumn, topRow);
		_soundButton = new SoundButton(game, secondColumn, topRow);
		_languageSelectButton = new LanguageSelectButton(game, thirdColumn, topRow);
		_creditsButton = new CreditsButton(game, fourthColumn, topRow);
		_jbgButton = new JbgButton(game, firstColumn, middleRow);
		_websitebutton = new WebsiteButton(game, secondColumn, middleRow);
		_facebookButton = new FacebookButton(game, thirdColumn, middleRow);
		_twitterButton = new TwitterButton(game, fourthColumn, middleRow);
		_homeButton = new HomeButton(game, Renderer.GAME_WIDTH - 180, -120);
		_promoButton = new PromoButton(game, Renderer.GAME_WIDTH * .25f, bottomRow);
		_emailButton = new RegisterEmailButton(game, Renderer.GAME_WIDTH * .5f, bottomRow);
		_restorePurchasesButton = new RestorePurchasesButton(game, Renderer.GAME_WIDTH * .75f, bottomRow);

		// A blank region tinted orange at 95% opacity, centred on the middle row and scaled 1000
		// times on both axes to form the backdrop behind the grid.
		_bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * .5f, -750f);
		_bgEntity.setColor(.976f, .694f, .153f, .95f);

		_bgEntity.setScale(1000, 1000);

		AddRenderable(_bgEntity);
		AddRenderable(_backButton);
		AddRenderable(_promoButton);
		AddRenderable(_musicButton);
		AddRenderable(_soundButton);
		AddRenderable(_twitterButton);
		AddRenderable(_websitebutton);
		AddRenderable(_languageSelectButton);
		AddRenderable(_facebookButton);
		AddRenderable(_jbgButton);
		AddRenderable(_creditsButton);
		AddRenderable(_emailButton);
		AddRenderable(_restorePurchasesButton);

		for(TranslatedText translatedText : _translatedTexts)
			AddRenderable(translatedText);
	}

	public void Enabled() {
		// Refresh the links and renew our logged in status if possible.
		_game.GetNetManager().GetLinksService().GetLinks();
		_game.GetNetManager().GetLoginService().AutoLogin();
	}

	@Override
	public void LanguageChanged() {
		for(TranslatedText translatedText : _translatedTexts)
			translatedText.LanguageChanged();
	}

	/**
	 * Locks the home button when coming from the pause screen, and adds it to this menu unless the
	 * title flag is already set.
	 */
	public void SetGameIsPaused(boolean fromPauseScreen) {
		_fromPauseScreen = fromPauseScreen;
		_homeButton.SetLocked(fromPauseScreen);
		if(!_gameIsFromTitle)
			AddRenderable(_homeButton);
	}

	/**
	 * Only removes the home button when true; passing false does not add it back, which is left to
	 * SetGameIsPaused.
	 */
	public void SetGameIsFromTitle(boolean fromTitle) {
		_gameIsFromTitle = fromTitle;
		if(fromTitle)
			RemoveRenderable(_homeButton);
	}
}
