/*
 * Registers a device for push notifications with a single GET request whose parameters all travel
 * in the query string. The constructor hands its arguments to the inner
 * PushNotificationRegisterParameters, which turns them into name/value pairs and the full request
 * URL. That URL is fixed once, at construction, and doInBackground ignores its own arguments. The
 * reply is read as JSON and counts as success only when its result field equals RESULT_OK.
 * onPostExecute passes the outcome to a PushNotificationRegisterTaskCallback.
 */
package com.velrinor.general.model.async;

import android.os.AsyncTask;

import com.velrinor.general.util.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device with the push notification server.<br>
 * Credentials not needed.  
 */
public class PushNotificationRegisterTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Value of the result field that marks a successful registration; any other value, or a
     * missing field, counts as failure.
     */
    public static final String RESULT_OK = "0";
    public static final String RESULT_JSON_NAME = "result";
    
    
    private final PushNotificationRegisterTaskCallback callback;
    private final String requestUrl;
    
    public interface PushNotificationRegisterTaskCallback {
        public void registrationSuccessful();
        public void registrationFailed();
    }
    
    /**
     * Badge, alert and sound are all enabled through the shorter parameters constructor.
     */
    public PushNotificationRegisterTask(String appname, String appVersion, String deviceToken, String deviceModel, 
                                        String deviceVersion, boolean sandbox, PushNotificationRegisterTaskCallback callback) {
        this.callback = callback;
        PushNotificationRegisterParameters parameters = new PushNotificationRegisterParameters(appname, appVersion, deviceToken, deviceModel, 
                                                                       deviceVersion, sandbox);
        this.requestUrl = parameters.getUrl();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = false;
        HttpGet get = new HttpGet(requestUrl);
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(get);
            String responseString = EntityUtils.toString(response.getEntity());
            // A body that is not JSON, or one without a result field, throws JSONException, which
            // leaves success false.
            JSONObject json = new JSONObject(responseString);
            String resultString = json.getString(RESULT_JSON_NAME);
            success = ( StringHelper.isEmptyOrNull(resultString) == false && resultString.equals(RESULT_OK) ); 
        }
        catch ( IOException e ) {
            e.printStackTrace();
        }
        catch ( JSONException e ) {
            e.printStackTrace();
        }
        finally {
            // Connections are released on every path, including when execute throws.
            client.getConnectionManager().shutdown();
        }
        return success;
    }
    
    public String getRequestUrl () {
        return requestUrl;
    }
    
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // doInBackground always returns a boxed primitive, so this unboxing cannot meet null.
        if ( success ) {
            callback.registrationSuccessful();
        }
        else {
            callback.registrationFailed();
        }
    }

    /**
     * Declared as an inner class, so creating it needs an enclosing task instance, which the task
     * constructor supplies.
     */
    public class PushNotificationRegisterParameters {
        
        private final String appname;
        private final String appVersion;
        private final String deviceToken;
        private final String deviceModel;
        private final String deviceVersion;
        
        public static final String ENABLED_FLAG = "enabled";
        public static final String DISABLED_FLAG = "disabled";
        
        private final String pushSound;
        private final String pushAlert;
        private final String pushBadge;
        
        private final String development;
        
        public static final String BASE_URL = "https://www.publisher.example/push/apns.php";
        
        /**
         * A simple data model to encapsulate the parameters for PushNotificationRegisterTask.<br>
         * It also builds the url necessary to complete the request.
         */
        public PushNotificationRegisterParameters(String appname, String appVersion, String deviceToken, String deviceModel,
                                     String deviceVersion, boolean sandbox) {
            // The shorter form takes appVersion second but passes it sixth, matching the longer
            // constructor's order, and enables all three push options.
            this(appname, deviceToken, deviceModel, deviceVersion, sandbox, appVersion, true, true, true);
        }
        
        /**
         * @param pushBadge true sends ENABLED_FLAG, false sends DISABLED_FLAG
         * @param pushAlert true sends ENABLED_FLAG, false sends DISABLED_FLAG
         * @param pushSound true sends ENABLED_FLAG, false sends DISABLED_FLAG
         */
        public PushNotificationRegisterParameters(String appname, String deviceToken, String deviceModel, 
                                                    String deviceVersion, boolean sandbox, String appVersion, 
                                                    boolean pushBadge, boolean pushAlert, boolean pushSound) {
            this.appname = appname;
            this.deviceToken = deviceToken;
            this.deviceModel = deviceModel;
            this.deviceVersion = deviceVersion;
            // The boolean becomes the text sent as the development parameter: true sends sandbox,
            // false sends production.
            this.development = ( sandbox ) ? "sandbox" : "production";
            this.appVersion = appVersion;
            this.pushBadge = ( pushBadge ) ? ENABLED_FLAG : DISABLED_FLAG;
            this.pushAlert = ( pushAlert ) ? ENABLED_FLAG : DISABLED_FLAG;
            this.pushSound = ( pushSound ) ? ENABLED_FLAG : DISABLED_FLAG;
        }
        
        /**
         * Null or empty values are left out entirely rather than sent as empty parameters, so an
         * absent device model simply drops that key from the query.
         */
        private void addPair(List<BasicNameValuePair> parameters, String key, String value) {
            BasicNameValuePair pair = ( StringHelper.isEmptyOrNull(value) == false ) ? new BasicNameValuePair(key, value) : null;
            if ( pair != null ) {
                parameters.add(pair);
            }
        }
        
        /**
         * Pairs are added in a fixed order, so the query string is always ordered the same way,
         * and task=register is always present.
         */
        public List<BasicNameValuePair> buildParameters() {
            List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            
            addPair(parameters, "task", "register");
            addPair(parameters, "development", this.development);
            addPair(parameters, "appname", this.appname);
            addPair(parameters, "appversion", this.appVersion);
            addPair(parameters, "devicetoken", this.deviceToken);
            addPair(parameters, "devicemodel", this.deviceModel);
            addPair(parameters, "deviceversion", this.deviceVersion);
            addPair(parameters, "pushbadge", this.pushBadge);
            addPair(parameters, "pushalert", this.pushAlert);
            addPair(parameters, "pushsound", this.pushSound);
            
            return parameters;
        }
        
        public String getUrl() {
            List<BasicNameValuePair> parameters = buildParameters();
            // Pairs are form-encoded as UTF-8 and joined with ampersands; for example, sandbox
            // with app name Foo, version 2 and token abc, and no model or device version, gives
            // BASE_URL?task=register&development=sandbox&appname=Foo&appversion=2&devicetoken=abc&pushbadge=enabled&pushalert=enabled&pushsound=enabled.
            return BASE_URL + "?" + URLEncodedUtils.format(parameters, "utf-8");
        }
        
    }

}
