package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.listener.JsonArrayCallback;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.play_apk_expansion.LocalFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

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

    @Override
    protected JSONArray doInBackground(String... parameters) {
        JSONArray json = null;
        // parameters[0] is the local path, e.g. "/app.json" for "localContent/app.json".
        LocalFile localFile = new LocalFile(context, parameters[0]);
        InputStream inputStream = null;
        try {
            
            inputStream = LocalFile.EXPANSION_FILE.getInputStream(localFile.getPathToFileInsideZip());
            // A missing entry leaves json null and is reported as a failure.
            if ( inputStream != null ) {
                String jsonText = StringHelper.convertInputStreamToString(inputStream);
                json = new JSONArray(jsonText);
            }
            
        }
        catch ( OptionalDataException e ) {
            e.printStackTrace();
        }
        catch ( JSONException e ) {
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
            if ( inputStream != null ) {
                try {
                    inputStream.close();
                }
                catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
    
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
