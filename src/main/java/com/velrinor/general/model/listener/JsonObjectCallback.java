/*
 * Reports either a loaded JSON object or a failure with no details.
 */
package com.velrinor.general.model.listener;

import org.json.JSONObject;

public interface JsonObjectCallback {
	public void jsonObjectSuccess(JSONObject jsonObject);
	public void jsonFail();
}
