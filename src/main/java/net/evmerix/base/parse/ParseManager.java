/*
 * Holds the app id, key and LocalData that services read for headers and session tokens. The
 * constructor builds the services through SetupServices, and Update forwards to each service's
 * Update so that their queued requests get sent.
 */
package net.evmerix.base.parse;

import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.LocalData;

public class ParseManager {
	
	private final String _appId;
	private final String _appKey;
	private LocalData _localData;
	
	protected Array<BaseService> _services; 
	private LoginService _loginService;
	
	public ParseManager( String appId, String appKey, LocalData localData ){
		_appId = appId;
		_appKey = appKey;
		_localData = localData;
		
		_services = new Array<BaseService>();
		SetupServices();
	}
	
	public String GetAppId(){ return _appId; }
	public String GetAppKey(){ return _appKey; }
	public LocalData GetLocalData(){ return _localData; }
	
	/**
	 * Called from the constructor, so an override runs before any subclass field initializers.
	 */
	protected void SetupServices(){
		_loginService = new LoginService( this );
		_services.add( _loginService );
	}
	
	public LoginService GetLoginService(){ return _loginService; }
	
	public void Update(){
		for( BaseService bs : _services ){ bs.Update(); }
	}
	
}
