package net.evmerix.base.parse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Logger;

/**
 * Base for services that send one queued HTTP request at a time to Parse. Each service reuses a
 * single HttpRequest, so the busy flag must stop a new request before the last reply arrives.
 */
public abstract class BaseService implements Net.HttpResponseListener {

	
	/**
	 * One per service: replies to different services arrive on different network threads at
	 * once, and a JsonReader must not parse two of them at the same time.
	 */
	protected JsonReader _jsonReader;
	
	protected static final String _jsonContentType = "application/json";
	protected static final String _xFormUrlEncodedType = "application/x-www-form-urlencoded";
	protected static final String _contentTypeLabel = "Content-Type";
	private static final String _appIdLabel = "X-Parse-Application-Id";
	private static final String _appKeyLabel = "X-Parse-REST-API-Key";
	private static final String _sessionTokenLabel = "X-Parse-Session-Token";
	
	protected ParseManager _manager;
	 
	/**
	 * FIFO queue of pending requests. Entries come from the pool and go back to it once answered
	 * or cleared. Both are changed on the render thread and on network threads, so the methods
	 * that change them are synchronized.
	 */
	private Array<NetRequestData> _queuedNetRequests;
	private Array<NetRequestData> _netRequestPool;
	protected Net.HttpRequest _httpRequest;
	
	protected NetRequestData _currentNetRequest;
	
	protected String _tempContent;
	
	private volatile boolean _busy;
	
	private long _nextServiceTime;
	
	public BaseService( ParseManager parseManager ){
		
		_jsonReader = new JsonReader();
		_nextServiceTime = 0;
		
		_manager = parseManager;
		_netRequestPool = new Array<NetRequestData>();
		_queuedNetRequests = new Array<NetRequestData>(); 
		
		_httpRequest = new Net.HttpRequest( "POST" );
		_httpRequest.setHeader( _appIdLabel, _manager.GetAppId() );
		_httpRequest.setHeader( _appKeyLabel, _manager.GetAppKey() );
	}
 
	/**
	 * Dispatches at most one queued request per call, and only once the previous reply is in and
	 * any DelayService wait has passed.
	 */
	public void Update(){ if( !IsBusy() ){ ExecuteNextUrlRequest(); } } //Check if service has been inactive for set period
	public boolean IsBusy(){ return _busy || TimeUtils.millis() < _nextServiceTime; }
	/**
	 * For example, DelayService(1000) at time 5000 holds the queue until time 6000.
	 */
	protected void DelayService( long timeInMilli ){ _nextServiceTime = TimeUtils.millis() + timeInMilli; }
	
	/**
	 * Takes the oldest request first. It stays in _currentNetRequest until the reply handler
	 * releases it.
	 */
	protected synchronized void ExecuteNextUrlRequest(){
		if( _queuedNetRequests.size > 0 ){
			_currentNetRequest = _queuedNetRequests.get( 0 );
			_queuedNetRequests.removeIndex( 0 );
			ExecuteNetRequest( _currentNetRequest );
		}
	} 
	
	private void ExecuteNetRequest( NetRequestData netRequestData ){
		
		// Request content may hold credentials, so only the url is logged
		Logger.Log( "running url:" + netRequestData.Url );
		
		_busy = true; //quick flag to set to ensure not over lapping calls are not send 
		// The system property parse.url, when set, replaces the Parse base of every request url.
		_httpRequest.setUrl( netRequestData.Url.replace( "https://api.parse.com/1/", System.getProperty( "parse.url", "https://api.parse.com/1/" ) ) );
		_httpRequest.setMethod( netRequestData.Method );
		_httpRequest.setContent( netRequestData.Content );
		_httpRequest.setHeader( _contentTypeLabel, netRequestData.ContentType );
		// The session token header is reset on every send, so a token changed since queuing is the
		// one used.
		_httpRequest.setHeader( _sessionTokenLabel, _manager.GetLocalData().SessionToken );
		
		// Sends on the application thread at the next frame. The shared request object must not
		// change before then.
		Gdx.app.postRunnable( new Runnable() {
			@Override
			public void run() {
				Gdx.net.sendHttpRequest( _httpRequest, BaseService.this );
			}
		});
	}
	
	/**
	 * Reuses a pooled holder when one is free. Every field is overwritten, so no values leak from
	 * an earlier request.
	 */
	protected synchronized void QueueNetRequest( String method, String contentType, String url, String content ){
		
		NetRequestData netRequestData;
		
		if( _netRequestPool.size == 0 ){ netRequestData = new NetRequestData(); }
		else { 
			netRequestData = _netRequestPool.get( 0 );
			_netRequestPool.removeIndex( 0 );
		}
		
		netRequestData.ContentType  = contentType;
		netRequestData.Content = content;
		netRequestData.Method = method;
		netRequestData.Url = url;
		
		_queuedNetRequests.add( netRequestData );
	}
	
	protected synchronized void ReleaseCurrentNetRequest(){
		if( _currentNetRequest != null ){
			_netRequestPool.add( _currentNetRequest );
			_currentNetRequest = null;
		}
	}
	
	/**
	 * Drops pending requests without sending them. It does not touch the request already in
	 * flight.
	 */
	protected synchronized void ClearRequests() { 
		_netRequestPool.addAll( _queuedNetRequests );
		_queuedNetRequests.clear();
	}
	
	protected void ResponseComplete( Net.HttpResponse httpResponse ){ ResponseComplete( httpResponse.getStatus().getStatusCode(), httpResponse.getResultAsString() ); }
	protected void ResponseComplete( int statusCode, String value ){}
	protected void ResponseFailed( String message ){}
	protected void ResponseCancelled(){}
	
	/**
	 * The reply comes on a network thread. The request is released after the callback, so handlers
	 * can still read _currentNetRequest, and busy is cleared last, so Update on the render thread
	 * sends no next request until this one is released.
	 */
	public void handleHttpResponse( Net.HttpResponse httpResponse ) {
		if( httpResponse != null ){ ResponseComplete( httpResponse ); }
		ReleaseCurrentNetRequest();
		_busy = false;
	}
	/**
	 * A null Throwable skips ResponseFailed, but the request is still released.
	 */
	public void failed(Throwable t) {
		if( t != null ){ ResponseFailed( t.getMessage() ); }
		ReleaseCurrentNetRequest();
		_busy = false;
	}
	public void cancelled() {
		ResponseCancelled();
		ReleaseCurrentNetRequest();
		_busy = false;
	}
	
}
