package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.listener.JsonArrayCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads one JSON array out of the expansion file off the main thread and reports it to the
 * callback on the main thread as coming from local storage; any failure becomes jsonFail().
 */
public class LoadJsonArrayFromLocalTask extends AsyncTask<String, Void, JSONArray> {
    
    private final Context context;
    private final JsonArrayCallback callback;
    
    public LoadJsonArrayFromLocalTask(Context context, JsonArrayCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Only parameters[0] is read, so the task must be executed with at least one path.
     */
    @Override
    protected JSONArray doInBackground(String... parameters) {
        JSONArray json = null;
        // parameters[0] is the local path, e.g. "/app.json" for "localContent/app.json".
        String jsonText = LoadJsonObjectFromLocalTask.readFromExpansionFile(context, parameters[0]);
        try {
            // A missing entry leaves json null and is reported as a failure.
            if ( jsonText != null ) {
                json = new JSONArray(jsonText);
            }
        }
        catch ( JSONException e ) {
            // A malformed text is only logged; json stays null, so the callback gets jsonFail().
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Runs on the main thread, and each task run calls exactly one of the two callbacks.
     */
    @Override
    protected void onPostExecute(JSONArray json) {
        super.onPostExecute(json);
        if ( json != null ) {
            callback.jsonArrayFromLocal(json);
        }
        else {
            callback.jsonFail();
        }
    }

}
