/*
 * Loads named string values from a Parse cloud function into a map and serves lookups from it,
 * with a caller-given default for unknown names. GetLinks queues the fetch only while the map is
 * empty and no request is running, and the reply fills the map.
 */
package net.evmerix.ufo.net;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

import net.evmerix.base.core.Logger;
import net.evmerix.base.parse.BaseService;
import net.evmerix.base.parse.ParseManager;

public class LinksService extends BaseService {
	private final static String _getLinksUrl = "https://api.parse.com/1/functions/getLinks";
	
	private HashMap<String, String> _links = new HashMap<String, String>();
	
	public LinksService(ParseManager m){
		super(m);
		
		_tempContent = "{}";
	}
	
	/**
	 * Get a link by name, or the default value if it is unknown
	 */
	public String GetLink(String name, String defaultValue){
		return _links.containsKey(name) ? _links.get(name) : defaultValue; 
	}
	
	/**
	 * Parse service: get links
	 */
	public void GetLinks(){
		// Once any link is stored, later calls queue nothing, so the map is never refreshed.
		if (!IsBusy() && _links.size() == 0){
			Logger.Log("Queuing get links");
			QueueNetRequest("POST", "application/json", _getLinksUrl, _tempContent);
		}
	}

	@Override
	protected void ResponseComplete(int result, String details) {
		if (result == 200){
			String linksList = _jsonReader.parse(details).getString("result");
			JsonValue links = _jsonReader.parse(linksList);
			// Entries lacking key or val are skipped; a repeated key keeps the last value put.
			if (links.isArray()){
				JsonValue link = links.child;
				while (link != null){
					if (link.has("key") && link.has("val")){
						_links.put(link.getString("key"), link.getString("val"));
					}
					link = link.next;
				}
			}
		}
	}

	@Override
	protected void ResponseFailed(String details) {
		Logger.Log("response failed: " + details);
	}
}
