/*
 * Logs a user in on a background thread and reports either a user token or an error message to a
 * LoginTaskCallback. doInBackground takes email, password and an environment key as its three
 * parameters, picks the login URL for that environment, posts the credentials as a form and reads
 * the JSON reply. The token itself is taken from a cookie the server sets, not from the body.
 * Every outcome is wrapped in a ServerResult, which onPostExecute turns into exactly one callback
 * call.
 */
package com.velrinor.general.model.async;

import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.hp1112.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, LoginTask.ServerResult> {
    
    /**
     * Environment keys accepted as the third execute parameter; each selects one login URL in
     * doInBackground.
     */
    public static final String ENVIRONMENT_VELRINOR = "velrinor";
    public static final String ENVIRONMENT_APPOWR = "appowr";
    public static final String ENVIRONMENT_VELRINOR_TEST = "velrinor_test";
    
    private final Context context;
    private final LoginTaskCallback callback;
    
    public interface LoginTaskCallback {
        public void loginSuccessful(String token);
        public void loginFailed(String error);
    }
    
    /**
     * Carries the outcome to the UI thread: when isError is false, message holds the token,
     * otherwise a user-facing error text.
     */
    static class ServerResult {
        boolean isError;
        String message;
    }
    
    public LoginTask(Context context, LoginTaskCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    private static ServerResult getFail(String message) {
        ServerResult result = new ServerResult();
        result.isError = true;
        result.message = message;
        return result;
    }
    
    private static ServerResult getSuccess(String token) {
        ServerResult result = new ServerResult();
        result.isError = false;
        result.message = token;
        return result;
    }
    
    @Override
    protected ServerResult doInBackground(String... parameters) {
        String username = parameters[0];
        String password = parameters[1];
        String environment = parameters[2];
        
        HttpClient client = new DefaultHttpClient();
        // The platform's own SSLSocketFactory comes first on the class path and only has the older
        // socket-factory interface, so https is registered through that interface.
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("email", username));
        params.add(new BasicNameValuePair("password", password));
        try {
            String url = "";
            if ( environment.equals(ENVIRONMENT_VELRINOR) ) {
                url = "https://www.publisher.example/app/users/login";
            }
            else if ( environment.equals(ENVIRONMENT_APPOWR) ) {
                url = "https://builder.example/creator/users/login";
            }
            else if ( environment.equals(ENVIRONMENT_VELRINOR_TEST) ) {
                url = "https://www.publisher.example/cust.test/export/logon";
            }
            
            HttpPost post = new HttpPost(url);
            
            post.setEntity(new UrlEncodedFormEntity(params));
            
            HttpResponse response = client.execute(post);
            String responseText = EntityUtils.toString(response.getEntity());
            StatusLine status = response.getStatusLine();
            // The body is parsed before the status is checked, so a reply that is not JSON throws
            // JSONException and ends in the no-connection error rather than the invalid-password
            // one.
            JSONObject json = new JSONObject(responseText);
            
            // A missing success field also throws JSONException; a non-200 status or success false
            // gives the invalid-password error.
            if ( status.getStatusCode() == HttpStatus.SC_OK && json.getBoolean("success") ) {
                // the user token is delivered as a session cookie
                for ( Cookie cookie : ((AbstractHttpClient) client).getCookieStore().getCookies() ) {
                    if ( cookie.getName().equals("CakeCookie[VelriNor][user_token]") ) {
                        return getSuccess(cookie.getValue());
                    }
                }
            }
            else {
                return getFail(context.getString(R.string.error_invalid_password));
            }
            
        }
        catch ( ClientProtocolException e ) {
            e.printStackTrace();
        }
        catch ( IOException e ) {
            e.printStackTrace();
        }
        catch ( JSONException e ) {
            e.printStackTrace();
        }
        finally {
            // Shutting down in finally releases connections on every path, including the early
            // returns inside the try.
            client.getConnectionManager().shutdown();
        }
        
        return getFail(context.getString(R.string.no_connection));
    }
    
    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so failure is reported here with an empty message.
        callback.loginFailed("");
    };
    
    @Override
    protected void onPostExecute(ServerResult result) {
        if ( result.isError ) {
            callback.loginFailed(result.message);
        }
        else {
            callback.loginSuccessful(result.message);
        }
    }

}
