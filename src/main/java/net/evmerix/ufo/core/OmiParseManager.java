/*
 * Extends the base parse manager with the game's own network services and acts as its own login
 * listener. The services are built in SetupServices and registered in the inherited services list.
 * Links are requested at once, while promo and global progress are fetched only after a login.
 */
package net.evmerix.ufo.core;

import net.evmerix.base.parse.ILoginListener;
import net.evmerix.base.parse.ParseManager;
import net.evmerix.ufo.net.GlobalProgressService;
import net.evmerix.ufo.net.LinksService;
import net.evmerix.ufo.net.PromoProgressService;
import net.evmerix.ufo.net.PromoService;
import net.evmerix.ufo.net.UserEmailService;

public class OmiParseManager extends ParseManager implements ILoginListener{
	
	private GlobalProgressService _globalProgressService;
	private LinksService _linksService;
	private PromoProgressService _promoProgressService;
	private PromoService _promoService;
	private UserEmailService _userEmailService;

	private OmiGameRenderer _game;

	/**
	 * The game data handed to the base class comes from the renderer, which is also kept for
	 * forwarding promo rewards.
	 */
	public OmiParseManager(String applicationId, String clientKey, OmiGameRenderer renderer){
		super(applicationId, clientKey, renderer.GetGameData());
		_game = renderer;
	}

	@Override
	protected void SetupServices(){
		// The base setup runs first, before GetLoginService is called at the end of this method.
		super.SetupServices();
		_promoService = new PromoService(this);
		_linksService = new LinksService(this);
		_userEmailService = new UserEmailService(this);
		_promoProgressService = new PromoProgressService(this);
		_globalProgressService = new GlobalProgressService(this);
		_services.add(_promoService);
		_services.add(_userEmailService);
		_services.add(_promoProgressService);
		_services.add(_globalProgressService);
		_services.add(_linksService);
		// Links are requested during setup rather than after login.
		_linksService.GetLinks();
		// Registering this object makes UserLoggedIn below the login callback.
		GetLoginService().SetLoginListener(this);
	}
	
	@Override
	public void UserLoggedIn(){
		_promoProgressService.GetProgress();
		_globalProgressService.GetProgress();
	}
	
	/**
	 * Every redeemed promo reaches the game; reward type 2 also refreshes promo progress.
	 */
	public void RedeemPromo(int rewardType, int amount, String details){
		_game.PromoRedeemed(rewardType, amount, details);
		if(rewardType == 2){
			_promoProgressService.GetProgress(); // refresh promo progress
		}
	}
	
	public OmiGameRenderer GetGame(){
		return _game;
	}

	public LinksService GetLinksService(){
		return _linksService;
	}

	public PromoService GetPromoService(){
		return _promoService;
	}

	public PromoProgressService GetPromoProgressService(){
		return _promoProgressService;
	}

	public GlobalProgressService GetGlobalProgressService(){
		return _globalProgressService;
	}

	public UserEmailService GetUserEmailService(){
		return _userEmailService;
	}

	
}
