/*
 * Serves requests from ConfigIpcClient by switching on func_type and calling the matching
 * SharedConfig getter or setter, with arg1 as the key and arg2 as the value or default. Getters
 * return their result as a string; puts and unknown codes return null.
 */
package com.ixvotec.game.messagebox.base.config.ipc;

import android.content.ContentValues;

import com.ixvotec.game.messagebox.base.config.SharedConfig;
import com.ixvotec.game.messagebox.ipc.BaseIpcHandler;

public class ConfigIpcHandler extends BaseIpcHandler {

	@Override
	public String handle(ContentValues request) {
		// These literal keys must match the private constants in ConfigIpcClient, which that class
		// does not expose.
		int function = request.getAsInteger("func_type");
		// function codes match the ones sent by ConfigIpcClient
		switch (function) {
		case ConfigIpcClient.FUNC_GET_BOOLEAN:
			// String.valueOf turns the typed result into text that the client parses back; for
			// example, false becomes "false".
			return String.valueOf(SharedConfig.getInstance(getContext()).getBoolean(request.getAsString("arg1"),
					request.getAsBoolean("arg2")));
		case ConfigIpcClient.FUNC_GET_INT:
			return String.valueOf(SharedConfig.getInstance(getContext()).getInt(request.getAsString("arg1"),
					request.getAsInteger("arg2")));
		case ConfigIpcClient.FUNC_GET_LONG:
			return String.valueOf(SharedConfig.getInstance(getContext()).getLong(request.getAsString("arg1"),
					request.getAsLong("arg2")));
		case ConfigIpcClient.FUNC_GET_STRING:
			// Returned unchanged, so a missing key with a null default answers null.
			return SharedConfig.getInstance(getContext()).getString(request.getAsString("arg1"), request.getAsString("arg2"));
		case ConfigIpcClient.FUNC_PUT_BOOLEAN:
			SharedConfig.getInstance(getContext()).putBoolean(request.getAsString("arg1"), request.getAsBoolean("arg2"));
			break;
		case ConfigIpcClient.FUNC_PUT_INT:
			SharedConfig.getInstance(getContext()).putInt(request.getAsString("arg1"), request.getAsInteger("arg2"));
			break;
		case ConfigIpcClient.FUNC_PUT_LONG:
			SharedConfig.getInstance(getContext()).putLong(request.getAsString("arg1"), request.getAsLong("arg2"));
			break;
		case ConfigIpcClient.FUNC_PUT_STRING:
			SharedConfig.getInstance(getContext()).putString(request.getAsString("arg1"), request.getAsString("arg2"));
			break;
		default:
			break;
		}
		return null;
	}

}
