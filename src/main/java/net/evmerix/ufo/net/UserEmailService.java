package net.evmerix.ufo.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Logger;
import net.evmerix.base.parse.BaseService;
import net.evmerix.base.parse.ParseManager;
import net.evmerix.ufo.core.OmiParseManager;

public class UserEmailService extends BaseService{
	private final static String _registerEmailUrl = "https://api.parse.com/1/functions/registerEmail";

	// validate email string
	public static boolean EmailStringIsValid(String email) {
		if (email == null || email.length() <= 4 || !email.contains("@")
				|| email.indexOf("@") <= 0 || !email.contains(".")) {
			return false;
		}

		return true;
	}
	
	/**
	 * 0 means no prompt is scheduled. Otherwise the value is an absolute TimeUtils.millis() time.
	 */
	private long _registerEmailAddressTime = 0;
	
	public UserEmailService(ParseManager m) {
		super(m);
	}
	
	@Override
	public void Update() {

		// check if register email needs to be activated
		if (_registerEmailAddressTime != 0 && TimeUtils.millis() > _registerEmailAddressTime) {
			RegisterEmail();
		}
		
		super.Update();
	}
	
	/**
	 * Schedules a text prompt to register an email address once TimeUtils.millis() passes the given time
	 */
	public void RegisterEmail(long delay) {
		// The value is stored as an absolute millisecond time; it is not added to the current
		// time.
		_registerEmailAddressTime = delay;
	}
	
	/**
	 * Activates a text prompt to register an email address
	 */
	public void RegisterEmail() {
		_registerEmailAddressTime = 0;
		// postRunnable runs the text prompt on the rendering thread.
		Gdx.app.postRunnable(new Runnable() {

			
			public void run() {
				Gdx.input.getTextInput(new Input.TextInputListener() {

					
					public void input(String text) {
						RegisterEmail(text);
					}

					
					// Cancelling does not reschedule the prompt.
					public void canceled() {
						
					}
				}, "Please Register E-mail Address:", "", "");
			}

		});
	}
	
	/**
	 * Parse service: register e-mail address
	 */
	public void RegisterEmail(String email) {
		if (EmailStringIsValid(email)) {
			Logger.Log("Queuing register email");

			// escape the address so it stays a single JSON string value
			String escapedEmail = email.replace("\\", "\\\\").replace("\"", "\\\"");

			_tempContent = "{\"e\":\"" + escapedEmail + "\"}";

			QueueNetRequest("POST", "application/json", _registerEmailUrl,
					_tempContent);
		} else {
			Logger.Log("Invalid email string.");
		}
	}
	
	@Override
	protected void ResponseComplete(int result, String details) {
		
		// Results other than 200, and codes other than 0 and -2, change nothing.
		if (result == 200) {
			String response = _jsonReader
					.parse(details).getString("result");

			int code = _jsonReader.parse(response).getInt("code");

			if (code == 0) {
				Logger.Log("Register email success.");
				// success
				_manager.GetLocalData().EmailRegistered = true;
			} else if (code == -2) {
				// this e-mail is already registered
				Logger.Log("Register email failed, email address is already taken.");
				
				((OmiParseManager)_manager).GetGame().GetUI().ShowStatusPopup("This e-mail address is already in use.");
			}

		}
	}

	@Override
	protected void ResponseFailed(String details) {
		Logger.Log("response failed: " + details);
	}

}
