/*
 * Runs the login screen: it checks the email and password fields, then either compares hashed
 * credentials locally or starts a LoginTask against the WebAPI. The outcome returns through
 * loginSuccessful or loginFailed. Both of those first hide the progress view that attemptLogin
 * showed, then store the credentials and open the next screen, or show an error.
 * CustomFunctionsManager.hasLoginScreen for the current customer app decides three things: how
 * strict the email check is, whether the check is local or remote, and which activity opens after
 * success.
 */
package com.velrinor.general.gui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.LoginLoader;
import com.velrinor.general.model.async.LoginTask;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.hp1112.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Login screen.
 * The user can login here.
 *
 */
public class LoginActivity extends Activity implements LoginTask.LoginTaskCallback{

    /**
     * Boolean intent extras read by attemptLogin to pick the app name sent to LoginTask. When both
     * are true, the appowr one wins because it is checked first.
     */
    public static final String INTENT_EXTRA_IS_APPOWR = "is_login_appowr";
    public static final String INTENT_EXTRA_IS_CUST_TEST = "is_login_cust_test";

    /**
     * SHA-256 digests (hex) of the lower-cased credentials compared in attemptLogin for the
     * customer app that logs in locally without the WebAPI, so the app holds no plain credentials.
     */
    public static final String PROLOGIS_USERNAME_SHA256 = "1eefb26b84c4428b124768ff46dbaa105fdbe5f1b1bf5f318927f285ad240db8";
    public static final String PROLOGIS_PASSWORD_SHA256 = "4da1f27980e2a6144fc9fe15577cc5af7dd28712cfba8f2c9207a3df391acbb3";

    private EditText editTextMail;
    private EditText editTextPassword;
    View loginStatus;
    View loginForm;
    private View loginFormContainer;
    private TextView textViewLoginStatusMsg;

    /**
     * Filled from the saved values in onCreate and overwritten from the fields at the start of
     * attemptLogin. loginSuccessful stores these field values, not the locals declared later in
     * attemptLogin.
     */
    private String mail;
    private String password;

    /**
     * Fills in the given credentials and attempts a login.
     */
    private void loginAutomatically(String mail, String pass){
        editTextMail.setText(mail);
        editTextPassword.setText(pass);
        // Goes through the same validation as a tap on the sign-in button, so empty or malformed
        // values only mark the fields.
        attemptLogin();
    }

    private void openApp(CustomerApp app){
        // Opens EditionActivity in a new task with the customer's VelriNor app and a landscape
        // flag. These are the same extras SplashScreenActivity.startMainApp builds.
        Intent intent = new Intent(LoginActivity.this, EditionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("velrinor_app", app.getVelriNorApp());
        intent.putExtra("extra_is_portrait", false);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void openKioskActivity(){
        startActivity(new Intent(this, KioskActivity.class));
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void showLoginError(){
        // Marks the password field in red with the generic failure text. loginFailed routes here
        // only when its message equals that same string.
        editTextPassword.setError(Html.fromHtml("<font color='red'>" + getString(R.string.login_failed) + "</font>"));
        editTextPassword.requestFocus();
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // A single system duration is shared by both fades, so the progress view and the form
            // cross over in step.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Both views are made visible before animating so the fade can actually be seen. Each
            // end listener then sets the view that faded out to GONE, so it no longer takes layout
            // space or touches.
            loginStatus.setVisibility(View.VISIBLE);
            // setListener replaces any earlier listener on the same animator. After a quick
            // show(true) followed by show(false), only the latest call's end state applies.
            loginStatus.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });

            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private static String sha256(String text){
        try {
            // The UTF-8 bytes are hashed. BigInteger with signum 1 reads the digest as positive,
            // and %064x zero-pads to 64 lower-case hex digits, so a digest starting with byte 0x0a
            // gives "0a…" rather than "a…". Any exception returns an empty string.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    private void showServerError(String errorMsg){
        // Long toast for any failure message other than the generic login failure text, such as
        // text reported by LoginTask.
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Validates the fields, then starts a local or WebAPI login; the result arrives via
     * loginSuccessful or loginFailed. Errors from an earlier attempt are cleared first so stale
     * marks do not remain.
     */
    public void attemptLogin() {
        boolean cancel = false;
        View focusView = null;

        editTextMail.setError(null);
        editTextPassword.setError(null);

        mail = editTextMail.getText().toString();
        password = editTextPassword.getText().toString();

        // password is always mandatory
        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError(Html.fromHtml("<font color='red'>"
                    + getString(R.string.login_nocreds) + "</font>"));
            focusView = editTextPassword;
            cancel = true;
        }

        // Login-screen apps only need a non-empty email, while WebAPI apps also need an '@' in it.
        // These checks run after the password check, so when both fields fail, focus ends on the
        // email field.
        if (CustomFunctionsManager.hasLoginScreen(CustomerAppConstants.CUSTOMER_APP.getAppId())) {

            if (TextUtils.isEmpty(mail)) {
                editTextMail.setError(Html.fromHtml("<font color='red'>"
                        + getString(R.string.login_nocreds) + "</font>"));
                focusView = editTextMail;
                cancel = true;
            }

        } else {
            if (TextUtils.isEmpty(mail)) {
                editTextMail.setError(Html.fromHtml("<font color='red'>"
                        + getString(R.string.login_nocreds) + "</font>"));
                focusView = editTextMail;
                cancel = true;
            } else if (!mail.contains("@")) {
                editTextMail.setError(Html.fromHtml("<font color='red'>"
                        + getString(R.string.login_failed) + "</font>"));
                focusView = editTextMail;
                cancel = true;
            }
        }

        if (cancel) {
            // focusView is set in every branch that sets cancel, so it is non-null here.
            focusView.requestFocus();
        } else {
            textViewLoginStatusMsg.setText(R.string.login_progress_signing_in);
            // Progress is shown before either path. Both the local check and LoginTask end in
            // loginSuccessful or loginFailed, which hide it again.
            showProgress(true);

            //execute the login task
            String mail = editTextMail.getText() != null ? editTextMail.getText().toString() : "";
            String password = editTextPassword.getText() != null ? editTextPassword.getText()
                    .toString() : "";

            boolean isAppowr = getIntent().getBooleanExtra(INTENT_EXTRA_IS_APPOWR, false);
            boolean isCustomerTest = getIntent().getBooleanExtra(INTENT_EXTRA_IS_CUST_TEST, false);

            // App with no WebAPI, do it locally
            if(CustomFunctionsManager.hasLoginScreen(CustomerAppConstants.CUSTOMER_APP.getAppId())) {

                if(CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02946Prologiscab) {

                    // Both values are lower-cased with Locale.ROOT before hashing, so "Abc" and
                    // "abc" give the same digest, and the result does not depend on the device
                    // locale. Both digests must match for success.
                    if(sha256(mail.toLowerCase(Locale.ROOT)).equals(PROLOGIS_USERNAME_SHA256) && sha256(password.toLowerCase(Locale.ROOT)).equals(PROLOGIS_PASSWORD_SHA256)) {
                        // A fixed token stands in for the server session token that LoginTask
                        // would deliver.
                        loginSuccessful("prologis_token");
                    }else{
                        loginFailed(getString(R.string.login_failed));
                    }

                }
            }else{ // Standard login (WebApi)
                //TODO: avoid hardcoded strings here
                String parameterAppName = "velrinor";
                // The default name is "velrinor". The appowr flag is checked before the
                // customer-test flag, so when both are set the result is "appowr".
                if (isAppowr) {
                    parameterAppName = "appowr";
                } else if (isCustomerTest) {
                    parameterAppName = "velrinor_test";
                }
                // LoginTask runs asynchronously with this activity as its callback and takes the
                // email, password and app name in that order.
                new LoginTask(getApplicationContext(), this).execute(mail, password, parameterAppName);
            }

        }
    }

    @Override
    public void loginFailed(String errorMsg) {
        showProgress(false);

        // Exact string comparison against the localized login_failed text. Any other wording, for
        // example a server message, goes to a toast instead of the field error.
        if(errorMsg.equals(getString(R.string.login_failed))){
            showLoginError();
        }else{
            showServerError(errorMsg);
        }
    }

    @Override
    public void loginSuccessful(String sessionToken) {
        showProgress(false);
        // The email is stored (savePassword keeps no password) before the session is initialised
        // with the returned token.
        LoginLoader.getInstance().saveEmail(getApplicationContext(), mail);
        LoginLoader.getInstance().savePassword(getApplicationContext(), password);
        LoginLoader.getInstance().init(getApplicationContext(), sessionToken);
        // Login-screen apps continue to EditionActivity with the current customer app, while
        // WebAPI logins continue to the kiosk.
        if(CustomFunctionsManager.hasLoginScreen(CustomerAppConstants.CUSTOMER_APP.getAppId())){
            openApp(CustomerAppConstants.CUSTOMER_APP);
        }else{
            openKioskActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Saved credentials prefill the fields, so the user can resubmit without retyping.
        mail = LoginLoader.getInstance().getSavedEmail(this);
        editTextMail = (EditText)findViewById(R.id.email);
        editTextMail.setText(mail);

        password = LoginLoader.getInstance().getSavedPassword(this);
        editTextPassword = (EditText) findViewById(R.id.password);
        editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the action id R.id.login or IME_NULL, which is reported for the Enter
                // key, submits the form. Returning true consumes the event; other actions fall
                // through to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        editTextPassword.setText(password);

        loginForm = findViewById(R.id.login_form);
        loginFormContainer = findViewById(R.id.login_form_container);
        loginStatus = findViewById(R.id.login_status);
        textViewLoginStatusMsg = (TextView) findViewById(R.id.login_status_message);

        Animation in;
        // Login-screen apps fade the form in, while others slide it in from the top.
        if(CustomFunctionsManager.hasLoginScreen(CustomerAppConstants.CUSTOMER_APP.getAppId())) {
            in = AnimationUtils.loadAnimation(this, R.anim.in_fade);
        }else{
            in = AnimationUtils.loadAnimation(this, R.anim.in_from_top);
        }
		// In both cases the animation waits 1000 ms, then runs for 700 ms with ease-in/ease-out
		// timing.
		in.setInterpolator(new AccelerateDecelerateInterpolator());
		in.setDuration(700);
		in.setStartOffset(1000);
		loginFormContainer.startAnimation(in);

        findViewById(R.id.sign_in_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attemptLogin();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
