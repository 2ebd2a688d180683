/*
 * Callbacks for the outcome of a network request; each returns a boolean.
 */
package com.brivotro.misgana;

import org.json.JSONObject;

/**
 * Network result callbacks. success may get null, and Home retries once when it does.
 */
interface NetworkCallback {
	boolean success(JSONObject result);
	boolean failed();
}
