/*
 * Runs the account flow on top of the request queue. AutoLogin picks one path: check the stored
 * session token, log in with the stored name and password, or create a random account. Each path
 * only queues a request. Replies come back through ResponseComplete, which routes them by request
 * url. A created account is logged in next. A login stores the session token and tells the
 * listener. Known error codes reset local data and restart AutoLogin after a one-second pause.
 */
package net.evmerix.base.parse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import net.evmerix.base.core.Logger;

public class LoginService extends BaseService {
	
	private static final String _verifyTokenUrl = "https://api.parse.com/1/users/me";
	private static final String _createUserUrl = "https://api.parse.com/1/users";
	private static final String _loginUserUrl = "https://api.parse.com/1/login/";
	
	/**
	 * Set only by a 200 reply to a login or token check; cleared on create, on handled errors and
	 * by SessionExpired.
	 */
	private boolean _loggedIn;
	private ILoginListener _loginListener;
	
	public LoginService( ParseManager parseManager ) {
		super( parseManager );
	}
	
	public boolean IsLoggedIn(){
		return _loggedIn;
	}
	
	/**
	 * Example: with AccountCreated true and a token of length 0, as SessionExpired leaves it, this
	 * queues a login with the stored credentials; with AccountCreated false it creates a new
	 * account.
	 */
	public void AutoLogin(){
		if( !_loggedIn ){
			if( _manager.GetLocalData().AccountCreated ){
				if( _manager.GetLocalData().SessionToken.length() > 1 ){ VerifyLogin(); }
				else { LoginUser(); }
			} else { GenerateUser(); } 
		}
	}
	
	public void SetLoginListener( ILoginListener loginListener ){
		_loginListener = loginListener;
	}
	
	public void CreateUser( String userName, String password ){
		
		Logger.Log( "Queuing request to create User." );
		_loggedIn = false;

		// FIXME: (low) make this a bit more stream-lined
		_tempContent = "{\"username\":\"" + EscapeJson( userName ) + "\",\"password\":\"" + EscapeJson( password ) + "\"}";
		
		// Credentials are saved before the reply so that a 201 can log in with them;
		// AccountCreated stays false until then.
		_manager.GetLocalData().UserName = userName;
		_manager.GetLocalData().Password = password;
		_manager.GetLocalData().AccountCreated = false;
		_manager.GetLocalData().EmailRegistered = false;
		QueueNetRequest( "POST", _jsonContentType, _createUserUrl, _tempContent );
	}
	
	public void GenerateUser(){ CreateUser( UUID.randomUUID().toString(), UUID.randomUUID().toString() ); }
	public void LoginUser(){ LoginUser( _manager.GetLocalData().UserName, _manager.GetLocalData().Password ); }
	
	public void LoginUser( String userName, String password ){
		
		Logger.Log( "Queuing request to login user." );
		// Form-encoded, so "a b&c" becomes "a+b%26c" and cannot add extra fields.
		_tempContent = "username=" + EncodeForm( userName ) + "&password=" + EncodeForm( password );
		QueueNetRequest( "GET", _xFormUrlEncodedType, _loginUserUrl,_tempContent );
	}
	
	public void VerifyLogin(){
		Logger.Log( "Queuing session token verification." );
		QueueNetRequest( "GET", _xFormUrlEncodedType, _verifyTokenUrl, _tempContent );
	}
	
	protected void ResponseComplete( int statusCode, String value ){
		
		Logger.Log( "Login Service: " + statusCode + ", " + value );
		
		// Url holds the unreplaced constant, because BaseService rewrites only the url set on the
		// HTTP request, so these equals checks match.
		if( _currentNetRequest != null ){ //safety
			if( _currentNetRequest.Url.equals( _createUserUrl ) ){ ParseUserCreated( statusCode, value); }
			else if( _currentNetRequest.Url.equals( _loginUserUrl ) || _currentNetRequest.Url.equals( _verifyTokenUrl )  ){ ParseUserLogin( statusCode, value ); }
		}
	}
	
	private void ParseUserLogin( int statusCode, String value ){
		
		int code = 0;
		
		if( statusCode == 200 ){
			
			_loggedIn = true;
			_manager.GetLocalData().SessionToken = _jsonReader.parse( value ).getString( "sessionToken" );
			Logger.Log( "user successfully logged, received token" );
			// Drops anything still queued once logged in, before the listener runs.
			ClearRequests();
			if( _loginListener != null ){ _loginListener.UserLoggedIn(); }
		}
		else if( statusCode == 400 ){
			_loggedIn = false;
			code = _jsonReader.parse( value ).getInt( "code" );
			if( code == 209 ){//invalid session token 
				// With the token cleared, the retry's AutoLogin takes the name-and-password login
				// path.
				SessionExpired();
				Logger.Log( "user login error: " + code + " (invalid session token)" );
				RetryAutoLoginService();
			}
		}
		else if( statusCode == 404 ){
			_loggedIn = false;
			code = _jsonReader.parse( value ).getInt( "code" );
			if( code == 101 ){ //invalid login parameters
				// With AccountCreated false, the retry's AutoLogin creates a new random account.
				_manager.GetLocalData().AccountCreated = false; //Flag account to be created again, may not use this yet or at all.
				Logger.Log( "user login error: " + code + " (invalid login parameters)" );
				RetryAutoLoginService();
			}
		}
	}
	
	private void ParseUserCreated( int statusCode, String value ){
		
		int code = 0;
		
		if( statusCode == 201 ){
			Logger.Log( "user successfully created" );
			_manager.GetLocalData().AccountCreated = true;
			LoginUser( _manager.GetLocalData().UserName, _manager.GetLocalData().Password );
		}
		else if( statusCode == 400 ){
			code = _jsonReader.parse( value ).getInt( "code" );
			if( code == 202 ){ //In use 
				Logger.Log( "user creation error: " + code + " (username taken)" );
				// The retry still sees AccountCreated false, so it creates another account with
				// new random UUIDs.
				RetryAutoLoginService();
			}
			else if( code == 200 ){ //Invalid 
				Logger.Log( "user creation error: " + code + " (invalid username)" );
				RetryAutoLoginService();
			}
		}
	}
	
	public void SessionExpired(){
		_loggedIn = false;
		_manager.GetLocalData().SessionToken = "";
	}
	
	/**
	 * Runs on the network thread inside the reply handler: queued requests are dropped, Update
	 * waits 1000 ms before sending again, and AutoLogin queues the next step.
	 */
	private void RetryAutoLoginService(){
		ClearRequests();
		DelayService( 1000 );
		AutoLogin();
	}	
	
	// Escapes backslashes and quotes so the value stays inside its JSON string
	private static String EscapeJson( String text ){
		if( text == null ){ return null; }
		// Backslashes are doubled first so the ones added for quotes are not doubled again; a"b
		// becomes a\"b.
		return text.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
	}
	
	private static String EncodeForm( String text ){
		if( text == null ){ return null; }
		try { return URLEncoder.encode( text, "UTF-8" ); }
		catch( UnsupportedEncodingException e ){ return text; }
	}
}
