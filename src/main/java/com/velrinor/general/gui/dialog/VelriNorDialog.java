/*
 * Full-screen translucent message dialog with a title, text and OK button, plus an optional cancel
 * button. The short constructor gives a plain notice whose OK closes it. The long one also carries
 * a touch action and parameter, and showBrowserDialog uses it to ask before opening a link.
 * onCreate picks the button behaviour from the touch action: null means OK dismisses, while action
 * "20" shows cancel and makes OK open the parameter.
 */
package com.velrinor.general.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velrinor.hp1112.R;

public class VelriNorDialog extends Dialog {

	private final String title;
	private final String msg;
	private final String buttonOkText;
	private String buttonCancelText;
	/**
	 * Stays null with the short constructor, which onCreate treats as a plain dismiss-only dialog.
	 */
	private String touchAction = null;
    String touchActionParam;
    Activity activity;
	
	/**
	 * activity is not stored here. Because touchAction stays null, onCreate takes only the dismiss
	 * path, which never uses it.
	 */
	public VelriNorDialog(Activity activity, String title, String msg, String buttonOkText) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.title = title;
        this.msg = msg;
        this.buttonOkText = buttonOkText;
	}

    public VelriNorDialog(Activity activity, String title, String msg, String buttonOkText, String buttonCancelText,
                            String touchAction, String touchActionParam) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.title = title;
        this.msg = msg;
        this.buttonOkText = buttonOkText;
        this.buttonCancelText = buttonCancelText;
        this.touchAction = touchAction;
        this.touchActionParam = touchActionParam;
    }

    /**
     * Builds the dialog with localized warning, prompt and button texts and shows it at once. The
     * given action decides in onCreate whether the link buttons are wired.
     */
    public static void showBrowserDialog(Activity activity, String touchAction, String touchActionParam) {
        String title = activity.getString(R.string.warning);
        String msg = activity.getString(R.string.link_open_browser);
        String buttonOkText = activity.getString(R.string.link_open_ok);
        String buttonCancelText = activity.getString(R.string.cancel);
        VelriNorDialog dialog = new VelriNorDialog(activity, title, msg, buttonOkText,
                buttonCancelText, touchAction, touchActionParam);
        dialog.show();

    }

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The animation and the no-title feature are set before setContentView, since Android
        // rejects window features requested once content exists.
        getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.custom_dialog);
		
		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);

		title.setText(this.title);
		message.setText(this.msg);
		
		Button ok = (Button) findViewById(R.id.dialogButtonOK);
		ok.setText(this.buttonOkText);

		Button cancel = (Button) findViewById(R.id.dialogButtonCancel);

		if (touchAction != null) {
            // touch action "20" opens the parameter URI in an external browser
            if (touchAction.equals("20")) {
                // Cancel is shown only on this path, and it closes the dialog without opening
                // anything.
                cancel.setText(buttonCancelText);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VelriNorDialog.this.dismiss();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Started from the application context, which has no task of its own, so
                        // the new-task flag is required. A parameter that no installed app can
                        // view makes startActivity throw ActivityNotFoundException.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setData(Uri.parse(touchActionParam));
                        activity.getApplicationContext().startActivity(browserIntent);
                    }
                });
            }
		} else {
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VelriNorDialog.this.dismiss();
                }
            });
		}
	}

}
