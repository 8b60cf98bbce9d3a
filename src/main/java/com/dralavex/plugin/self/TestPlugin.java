/*
 * Echoes a test call: for action "test" it toasts the argument text prefixed with "hello-->" and
 * answers "WIN..". It overrides the String-argument form of execute, so args is the raw JSON text
 * rather than a parsed array.
 */
package com.dralavex.plugin.self;

import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * @ClassName: TestPlugin
 */
public class TestPlugin extends CordovaPlugin {

	/**
	 * @Title: execute
	 * @Description: 过度方法
	 * @param action
	 * @param args
	 * @param callbackContext
	 * @return
	 * @throws JSONException
	 * @see org.apache.cordova.CordovaPlugin#execute(java.lang.String, java.lang.String, org.apache.cordova.CallbackContext)
	 */
	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
		if ("test".equals(action)) {
			Toast.makeText(cordova.getActivity(), "hello-->" + args, Toast.LENGTH_SHORT).show();
			callbackContext.success("WIN..");
		}
		return super.execute(action, args, callbackContext);
	}
}
