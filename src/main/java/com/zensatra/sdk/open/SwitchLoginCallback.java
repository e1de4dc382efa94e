/*
 * Callback told of a logout with a text description, registered through
 * JZYXSDK.setSwitchLoginCallback.
 */
package com.zensatra.sdk.open;

public interface SwitchLoginCallback {

	void onLogout(String logout_desc);
	
}
