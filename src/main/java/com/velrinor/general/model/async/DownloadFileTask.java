/*
 * Downloads a file from a URL on a background thread into the Download folder of external storage,
 * then asks the system to open it with an app matching its MIME type. The URL comes from the
 * constructor, and the params passed to execute are not read. The constructor shows a loading
 * dialog at once. doInBackground opens an HttpURLConnection through createConnection, which leaves
 * the connection field null when setup throws, and copies the response body to a file named after
 * the last path segment of the URL. It returns that file or null. onPostExecute, on the UI thread,
 * dismisses the dialog and either opens the file or shows a generic loading error.
 */
package com.velrinor.general.model.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.velrinor.general.util.AndroidUtils;
import com.velrinor.hp1112.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Void, File> {
	
	private final Activity activity;
    private final ProgressDialog progressDialog;
	private final String urlString;
	
    private HttpURLConnection connection;
    
    
    public DownloadFileTask(Activity activity, String urlString) {
		this.activity = activity;
		this.urlString = urlString;
		this.progressDialog = AndroidUtils.showLoadingDialog(activity);
	}
    
    
    private void createConnection(String urlString) {
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// Both timeouts are in milliseconds: 30 seconds to connect and 30 seconds for each
			// read.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private HttpURLConnection getConnection() {
		return connection;
	}
	
	
	private String getFilename(String urlString) {
		// Takes everything after the last slash, so "files/report.pdf" gives "report.pdf", and any
		// query string stays part of the name.
		return urlString.substring(urlString.lastIndexOf("/") + 1);
	}
    
    
    @Override
	protected File doInBackground(String... params) {
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;

        createConnection(this.urlString);
        if (this.getConnection() == null) {
        	return null;
        }
        
        File directory = new File(Environment.getExternalStorageDirectory(), "Download");

		File downloadFile = new File(directory, this.getFilename(this.urlString));
        // create the folder if it does not exists
        if (!downloadFile.exists() && directory.mkdirs() || directory.isDirectory()) {

            // Reached when the folder exists or was just created, and an existing file of the same
            // name is overwritten.
            try {

            	// retrieve the contents
            	inputStream = this.getConnection().getInputStream();
            	// open the file on disk
            	fileOutput = new FileOutputStream(downloadFile);
            	// copy the contents to disk
            	AndroidUtils.inputStreamToOutputStream(inputStream, fileOutput);
            	
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            	// A null file makes onPostExecute show the loading error instead of opening a
            	// partial file.
            	downloadFile = null;
			} catch (IOException e) {
            	e.printStackTrace();
            	downloadFile = null;
			} finally {
				// A failure while closing is only printed and does not change the returned file.
				try {
					if (fileOutput != null) {
						fileOutput.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
        }
        // null when the connection could not be made or the download failed (an error answer from
        // the server throws in getInputStream).
        return downloadFile;
	}
    

	@Override
    protected void onPostExecute(File file) {

		if (progressDialog.isShowing()) {
        	progressDialog.dismiss();
        }

        if (file != null) {
        	this.openFile(file);
        } else {
        	AndroidUtils.showGenericLoadingError(this.activity);
        }
    }
    

    /**
     * Open the file in the appropriate application. 
     * 
     * <param name="file">The file that should be open in an external application</param>
     */
    private void openFile(File file) {
    	try {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.fromFile(file), AndroidUtils.getMimeType(this.urlString));

    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		
    		this.activity.startActivity(intent);

    	} catch (ActivityNotFoundException e) {
            // No installed app handles this type, so the user gets a toast instead of a crash.
            String message = this.activity.getApplicationContext().getString(R.string.corresponding_application_not_installed);
            Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    	}
    }
}
