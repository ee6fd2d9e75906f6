/*
 * Fetches a JSON object from a URL on a background thread, using an HTTP context that can carry a
 * session, and hands the result to a JsonObjectCallback on the UI thread. doInBackground loads the
 * text through JsonUtils, parses it and, only when parsing succeeds, writes it to the disk cache
 * keyed by the URL. onPostExecute then dismisses the optional progress dialog and reports success
 * or failure. A null result stands for every failure: empty text, the error marker or unparsable
 * JSON.
 */
package com.velrinor.general.model.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.listener.JsonObjectCallback;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.JsonUtils;
import com.velrinor.general.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadJsonObjectFromServerTask extends AsyncTask<String, Void, JSONObject> {
    
    private final ProgressDialog progressDialog;
    private final JsonObjectCallback callback;
    private final HttpContext httpContext;
    private final Context context;

    public LoadJsonObjectFromServerTask(ProgressDialog progressDialog, JsonObjectCallback callback, String sessionId, int sessionVersion, Context context) {
        // Builds the HTTP context from the session id and version before delegating, so both
        // constructors end with the same four fields.
        this(progressDialog, callback, JsonUtils.getHttpContext(sessionId, sessionVersion), context);
    }
    
    /**
     * @param progressDialog can be null if you don't want to show a progress dialog
     * @param callback The callback for when the task completes.
     * @param httpContext A httpContext object (can be generated with JsonUtils.getHttpContext(String, int) )
     * @param context used to locate the disk cache
     */
    public LoadJsonObjectFromServerTask(ProgressDialog progressDialog, JsonObjectCallback callback, HttpContext httpContext, Context context) {
        super();
        this.progressDialog = progressDialog;
        this.callback = callback;
        this.httpContext = httpContext;
        this.context = context;
    }
    
    /**
     * Stores the JSON as one serialized String object through ObjectOutputStream, not as plain
     * text, so the file must be read back with object deserialization; write errors are only
     * printed and leave the task result unchanged.
     */
    private void writeCachedFile(String filename, JSONObject json) {
        File file = DiskCacheUtil.getCachedFile(context, filename);
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(json.toString());
        }
        catch ( IOException e ) {
            e.printStackTrace();
        }
        finally {
            if ( objectOutputStream != null ) {
                try {
                    objectOutputStream.close();
                }
                catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected JSONObject doInBackground(String... parameters) {
        String url = parameters[0];
        // JsonUtils reports a load failure either as empty text or as
        // RESULT_ERROR; both are checked below.
        String jsonText = JsonUtils.loadJsonFromUrl(url, httpContext);
        JSONObject json = null;
        if ( StringHelper.isEmpty(jsonText) == false && jsonText.equals(JsonUtils.RESULT_ERROR) == false ) {
            try {
                json = new JSONObject(jsonText);
                // Caching happens only after a successful parse, so a failed load never overwrites
                // an earlier cached copy.
                writeCachedFile(url, json);
            }
            catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        return json;
    }
    
    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        // The dialog is dismissed before the callback runs, and the isShowing check lets callers
        // pass null or a dialog they never showed.
        if ( progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
        if ( json == null ) {
            callback.jsonFail();
        }
        else {
            callback.jsonObjectSuccess(json);
        }
    }

}
