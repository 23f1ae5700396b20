/*
 * Stands in for the game's Parse back end (Parse's REST API with cloud functions at
 * https://api.parse.com/1/), which cannot be had. A loopback HTTP server with state of its own,
 * seeded from a JSON file (see stubs/parse/seed.json): users, sessions, promo codes, e-mail
 * addresses, contests and their keys, links. The game is pointed at it with -Dparse.url=http://127.0.0.1:PORT/1/
 * Run: ParseServer PORT SEEDFILE (port 0 takes a free port; the bound port is printed).
 */
package parsestub;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ParseServer {

	private static HttpServer _server;
	private static JsonValue _seed;

	private static Map<String, String> _passwords; // username -> password
	private static Map<String, String> _sessions; // session token -> username
	private static Map<String, String> _emails; // e-mail address -> username
	private static Set<String> _claimedCodes; // username + "\n" + promo code
	private static Map<String, List<String>> _userContests; // username -> contests entered
	private static Map<String, List<String>> _contestKeys; // contest -> keys not yet claimed
	private static Set<String> _expiredContests;

	public static void main( String[] args ) throws IOException {
		System.out.println( "Parse stand-in listening on port " + Start( Integer.parseInt( args[0] ), args[1] ) );
	}

	/**
	 * Starts on 127.0.0.1 with fresh state from the seed file and returns the bound port.
	 */
	public static synchronized int Start( int port, String seedFile ) throws IOException {
		// State lives in memory and is rebuilt from the seed file on every Start, whereas Parse
		// keeps its data between runs.
		_seed = new JsonReader().parse( new String( Files.readAllBytes( Paths.get( seedFile ) ), StandardCharsets.UTF_8 ) );
		_passwords = new HashMap<String, String>();
		_sessions = new HashMap<String, String>();
		_emails = new HashMap<String, String>();
		_claimedCodes = new HashSet<String>();
		_userContests = new HashMap<String, List<String>>();
		_contestKeys = new HashMap<String, List<String>>();
		_expiredContests = new HashSet<String>();
		for( JsonValue user = _seed.get( "users" ).child; user != null; user = user.next ){
			_passwords.put( user.getString( "username" ), user.getString( "password" ) );
		}
		for( JsonValue email = _seed.get( "emails" ).child; email != null; email = email.next ){ _emails.put( email.asString(), "" ); }
		for( JsonValue contest = _seed.get( "contests" ).child; contest != null; contest = contest.next ){
			List<String> keys = new ArrayList<String>();
			for( String key : contest.get( "dataKeys" ).asStringArray() ){ keys.add( key ); }
			_contestKeys.put( contest.getString( "contestKey" ), keys );
			if( contest.getBoolean( "expired", false ) ){ _expiredContests.add( contest.getString( "contestKey" ) ); }
		}

		_server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
		_server.createContext( "/1/", ParseServer::Handle );
		_server.start();
		return _server.getAddress().getPort();
	}

	public static synchronized void Stop() {
		if( _server != null ){ _server.stop( 0 ); }
		_server = null;
	}

	private static synchronized void Handle( HttpExchange exchange ) throws IOException {
		String path = exchange.getRequestURI().getPath().substring( "/1/".length() );
		String method = exchange.getRequestMethod();
		String body = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
		// Only the session token header is read; the X-Parse-Application-Id and REST API key
		// headers that Parse's REST API requires are neither needed nor checked here.
		String user = _sessions.get( exchange.getRequestHeaders().getFirst( "X-Parse-Session-Token" ) );
		System.out.println( method + " /1/" + path );

		if( method.equals( "POST" ) && path.equals( "users" ) ){ CreateUser( exchange, new JsonReader().parse( body ) ); }
		else if( method.equals( "GET" ) && path.startsWith( "login" ) ){ Login( exchange, Query( exchange ) ); }
		else if( method.equals( "GET" ) && path.equals( "users/me" ) ){
			// users/me answers with only username and sessionToken, while Parse returns the whole
			// user object.
			if( user == null ){ Reply( exchange, 400, "{\"code\":209,\"error\":\"invalid session token\"}" ); }
			else { Reply( exchange, 200, "{\"username\":" + Quote( user ) + ",\"sessionToken\":" + Quote( exchange.getRequestHeaders().getFirst( "X-Parse-Session-Token" ) ) + "}" ); }
		}
		else if( method.equals( "POST" ) && path.startsWith( "functions/" ) ){
			CallFunction( exchange, path.substring( "functions/".length() ), body.isEmpty() ? new JsonValue( JsonValue.ValueType.object ) : new JsonReader().parse( body ), user );
		}
		else { Reply( exchange, 404, "{\"code\":100,\"error\":\"unknown route\"}" ); }
	}

	private static void CreateUser( HttpExchange exchange, JsonValue request ) throws IOException {
		String userName = request.getString( "username", "" );
		if( userName.isEmpty() ){ Reply( exchange, 400, "{\"code\":200,\"error\":\"bad or missing username\"}" ); }
		else if( _passwords.containsKey( userName ) ){ Reply( exchange, 400, "{\"code\":202,\"error\":" + Quote( "username " + userName + " already taken" ) + "}" ); }
		else {
			_passwords.put( userName, request.getString( "password", "" ) );
			// Parse answers a sign-up with a generated objectId and a createdAt; this stub uses
			// the username as objectId and sends no createdAt.
			Reply( exchange, 201, "{\"objectId\":" + Quote( userName ) + ",\"sessionToken\":" + Quote( NewSession( userName ) ) + "}" );
		}
	}

	/**
	 * Parse's login reply carries the full user object, including objectId and createdAt; this
	 * stub sends only username and sessionToken.
	 */
	private static void Login( HttpExchange exchange, Map<String, String> query ) throws IOException {
		String userName = query.get( "username" );
		if( userName == null || !_passwords.containsKey( userName ) || !_passwords.get( userName ).equals( query.get( "password" ) ) ){
			Reply( exchange, 404, "{\"code\":101,\"error\":\"invalid login parameters\"}" );
		}
		else { Reply( exchange, 200, "{\"username\":" + Quote( userName ) + ",\"sessionToken\":" + Quote( NewSession( userName ) ) + "}" ); }
	}

	private static void CallFunction( HttpExchange exchange, String name, JsonValue request, String user ) throws IOException {
		boolean needsUser = name.equals( "redeemCode" ) || name.equals( "registerEmail" ) || name.equals( "getRedemptionKeys" );
		if( needsUser && user == null ){ Reply( exchange, 400, "{\"code\":209,\"error\":\"invalid session token\"}" ); }
		else if( name.equals( "getLinks" ) ){ Result( exchange, _seed.get( "links" ).toJson( JsonWriter.OutputType.json ) ); }
		else if( name.equals( "redeemCode" ) ){ Result( exchange, RedeemCode( request.getString( "code", "" ), user ) ); }
		else if( name.equals( "registerEmail" ) ){
			String email = request.getString( "e", "" );
			String owner = _emails.get( email );
			if( owner != null && !owner.equals( user ) ){ Result( exchange, "{\"code\":-2}" ); }
			else {
				_emails.put( email, user );
				Result( exchange, "{\"code\":0}" );
			}
		}
		else if( name.equals( "getRedemptionKeys" ) ){ Result( exchange, Contests( _userContests.containsKey( user ) ? _userContests.get( user ) : new ArrayList<String>() ) ); }
		else if( name.equals( "getGlobalKeys" ) ){
			List<String> global = new ArrayList<String>();
			for( String contest : _seed.get( "globalContests" ).asStringArray() ){ global.add( contest ); }
			Result( exchange, Contests( global ) );
		}
		else if( name.equals( "claimRedemptionKeys" ) ){
			String contest = request.getString( "code", "" );
			if( _expiredContests.contains( contest ) || !_contestKeys.containsKey( contest ) ){
				String error = "{\"message\":\"Sorry, that label has expired.\",\"code\":-5,\"label\":" + Quote( contest ) + "}";
				Reply( exchange, 400, "{\"code\":141,\"error\":" + Quote( error ) + "}" );
			}
			else {
				for( String key : request.get( "keys" ).asStringArray() ){ _contestKeys.get( contest ).remove( key ); }
				Result( exchange, Contest( contest ) );
			}
		}
		else { Reply( exchange, 400, "{\"code\":141,\"error\":\"function not found\"}" ); }
	}

	/**
	 * A code is claimed once per user. A contest code (type 2) enters the user in the contest its s names.
	 */
	private static String RedeemCode( String code, String user ) {
		for( JsonValue promo = _seed.get( "codes" ).child; promo != null; promo = promo.next ){
			if( promo.getString( "code" ).equalsIgnoreCase( code ) ){
				if( !_claimedCodes.add( user + "\n" + promo.getString( "code" ) ) ){ return "{\"code\":-3}"; }
				if( promo.getInt( "t" ) == 2 ){
					if( !_userContests.containsKey( user ) ){ _userContests.put( user, new ArrayList<String>() ); }
					if( !_userContests.get( user ).contains( promo.getString( "s" ) ) ){ _userContests.get( user ).add( promo.getString( "s" ) ); }
				}
				return "{\"code\":0,\"t\":" + promo.getInt( "t" ) + ",\"v\":" + promo.getInt( "v" ) + ",\"s\":" + Quote( promo.getString( "s" ) ) + "}";
			}
		}
		return "{\"code\":-2}";
	}

	private static String Contests( List<String> contests ) {
		List<String> entries = new ArrayList<String>();
		for( String contest : contests ){ entries.add( Contest( contest ) ); }
		return "[" + String.join( ",", entries ) + "]";
	}

	private static String Contest( String contest ) {
		List<String> keys = new ArrayList<String>();
		for( String key : _contestKeys.get( contest ) ){ keys.add( Quote( key ) ); }
		return "{\"contestKey\":" + Quote( contest ) + ",\"dataKeys\":[" + String.join( ",", keys ) + "]}";
	}

	private static String NewSession( String userName ) {
		String token = "r:" + UUID.randomUUID().toString().replace( "-", "" );
		_sessions.put( token, userName );
		return token;
	}

	private static Map<String, String> Query( HttpExchange exchange ) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if( raw == null ){ return query; }
		for( String pair : raw.split( "&" ) ){
			int split = pair.indexOf( '=' );
			if( split > 0 ){ query.put( URLDecoder.decode( pair.substring( 0, split ), StandardCharsets.UTF_8 ), URLDecoder.decode( pair.substring( split + 1 ), StandardCharsets.UTF_8 ) ); }
		}
		return query;
	}

	// A cloud function answers with its payload as a JSON string in "result".
	private static void Result( HttpExchange exchange, String payload ) throws IOException {
		Reply( exchange, 200, "{\"result\":" + Quote( payload ) + "}" );
	}

	private static void Reply( HttpExchange exchange, int status, String json ) throws IOException {
		byte[] bytes = json.getBytes( StandardCharsets.UTF_8 );
		exchange.getResponseHeaders().set( "Content-Type", "application/json; charset=utf-8" );
		exchange.sendResponseHeaders( status, bytes.length );
		exchange.getResponseBody().write( bytes );
		exchange.close();
	}

	private static String Quote( String text ) {
		return "\"" + text.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"";
	}
}
