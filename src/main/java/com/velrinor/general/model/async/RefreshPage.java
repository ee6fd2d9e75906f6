/*
 * Shows a non-cancelable "Refreshing Page" progress dialog and runs an empty background step. It
 * then asks the EditionActivityCallback to update its pages and dismisses the dialog. The dialog
 * is created in the constructor so it exists before onPreExecute shows it.
 */
package com.velrinor.general.model.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.velrinor.general.model.listener.EditionActivityCallback;

public class RefreshPage extends AsyncTask<String, Void, Void> {
    
    private final EditionActivityCallback callback;
    private ProgressDialog dialog;
    
    public RefreshPage(Context context, EditionActivityCallback callback) {
        this.callback = callback;
        dialog = new ProgressDialog(context);
    }
    

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // Pages are updated while the dialog is still showing, and it closes only afterwards.
        callback.updatePages();
        if ( dialog.isShowing() ) {
            dialog.dismiss();
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Refreshing Page");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

}
