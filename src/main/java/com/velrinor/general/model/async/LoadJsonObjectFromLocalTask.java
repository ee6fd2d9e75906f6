package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.listener.JsonObjectCallback;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.play_apk_expansion.LocalFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one JSON object out of the expansion file off the main thread and reports it to the
 * callback on the main thread; any failure becomes jsonFail().
 */
public class LoadJsonObjectFromLocalTask extends AsyncTask<String, Void, JSONObject> {
    
    private final Context context;
    private final JsonObjectCallback callback;
    
    public LoadJsonObjectFromLocalTask(Context context, JsonObjectCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... parameters) {
        JSONObject json = null;
        // parameters[0] is the local path; a call with no arguments throws here instead of
        // reaching the callback.
        String jsonText = readFromExpansionFile(context, parameters[0]);
        try {
            // A missing entry leaves json null, so it is reported as a failure rather than thrown.
            if ( jsonText != null ) {
                json = new JSONObject(jsonText);
            }
        }
        catch ( JSONException e ) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The text of the expansion file's entry for the local path, or null when the entry is missing
     * or cannot be read. LoadJsonArrayFromLocalTask reads its entries the same way.
     */
    static String readFromExpansionFile(Context context, String path) {
        String jsonText = null;
        LocalFile localFile = new LocalFile(context, path);
        InputStream inputStream = null;
        try {
            
            // The stream comes from the shared EXPANSION_FILE, and localFile only maps the path to
            // its entry inside the zip.
            inputStream = LocalFile.EXPANSION_FILE.getInputStream(localFile.getPathToFileInsideZip());
            // A null stream leaves the text null, so a missing entry is reported as a failure rather
            // than thrown.
            if ( inputStream != null ) {
                jsonText = StringHelper.convertInputStreamToString(inputStream);
            }
            
        }
        catch ( OptionalDataException e ) {
            e.printStackTrace();
        }
        catch ( FileNotFoundException e ) {
            e.printStackTrace();
        }
        catch ( StreamCorruptedException e ) {
            e.printStackTrace();
        }
        catch ( IOException e ) {
            e.printStackTrace();
        }
        finally {
            // Closed in finally so the expansion entry is released even when reading fails.
            if ( inputStream != null ) {
                try {
                    inputStream.close();
                }
                catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        return jsonText;
    }
    
    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        if ( json != null ) {
            callback.jsonObjectSuccess(json);
        }
        else {
            callback.jsonFail();
        }
    }

}
