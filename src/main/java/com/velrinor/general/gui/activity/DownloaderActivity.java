/*
 * Holds app startup until the APK expansion files are present and valid. When they are missing, it
 * starts the download service and shows a progress bar. When the service reports completion, it
 * re-checks each expected file's size and the CRC32 of each zip entry on a background task. Once
 * the files are in place, it opens the expansion zip into LocalFile.EXPANSION_FILE and then either
 * asks KioskLoader for the app list (continuing in appsLoaded) or launches EditionActivity
 * directly. The client stub is connected in onResume and disconnected in onStop, onDestroy sets
 * mCancelValidation to stop a running validation, and activityStarted lets the validation's
 * success path run at most once.
 */
package com.velrinor.general.gui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ProgressBar;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.LoginLoader;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Apps;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.play_apk_expansion.ExpansionsDownloaderManager;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.general.util.play_apk_expansion.downloader.DownloadProgressInfo;
import com.velrinor.general.util.play_apk_expansion.downloader.DownloaderClientMarshaller;
import com.velrinor.general.util.play_apk_expansion.downloader.DownloaderServiceMarshaller;
import com.velrinor.general.util.play_apk_expansion.downloader.Helpers;
import com.velrinor.general.util.play_apk_expansion.downloader.IDownloaderClient;
import com.velrinor.general.util.play_apk_expansion.downloader.IDownloaderService;
import com.velrinor.general.util.play_apk_expansion.downloader.IStub;
import com.velrinor.general.util.play_apk_expansion.zipfile.APKExpansionSupport;
import com.velrinor.general.util.play_apk_expansion.zipfile.ZipResourceFile;
import com.velrinor.hp1112.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

/**
 * Gets download-service events through IDownloaderClient and app-list results through
 * KioskLoader.AppsLoaderCallback.
 */
public class DownloaderActivity extends Activity implements KioskLoader.AppsLoaderCallback, IDownloaderClient {

	/**
	 * These intent extra keys are read in onCreate and appsLoaded and are written again by
	 * startPhoneKiosk for KioskActivity; a missing extra reads as 0.
	 */
	public static final String EXTRA_BRAND_ID = "extra_brand_id";
	public static final String EXTRA_CUSTOMER_ID = "extra_customer_id";
	public static final String EXTRA_APP_ID = "extra_app_id";

	private ProgressBar progressBar;
	private IDownloaderService remoteService;
	private IStub mDownloaderClientStub;
	/**
	 * Polled after every chunk read during validation, so the background task stops soon after the
	 * activity is destroyed.
	 */
	boolean mCancelValidation;
	boolean activityStarted = false;
	/**
	 * Weight of each new speed sample in the moving average; at 0.005 each sample moves the
	 * average by half a percent of the difference.
	 */
	private static final float SMOOTHING_FACTOR = 0.005f;

	/**
	 * One expected expansion file: whether it is the main file, its version (both used to build
	 * its file name) and its exact size in bytes, which the size checks compare against.
	 */
	public static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Files missing leads to the download path; files present lets startup continue at once.
		if (!expansionFilesDelivered()) {
			try {
				Intent launchIntent = getIntent();
				// Copying the launch intent's action and categories lets a tap on the download
				// notification reopen StartupActivity the same way the app was first opened.
				Intent intentToResume = new Intent(this, StartupActivity.class);
				intentToResume.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentToResume.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intentToResume.setAction(launchIntent.getAction());
				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToResume.addCategory(category);
					}
				}

				// Build PendingIntent used to open the startup activity when user
				// taps the notification.
				PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intentToResume, PendingIntent.FLAG_UPDATE_CURRENT);

				// Request to start the download
				int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(DownloaderActivity.this, pendingIntent, ExpansionsDownloaderManager.class);

				// The layout and the client stub are built only when the service reports that a
				// download is needed.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED){
					initializeDownloadUI();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Opens the expansion zip, with the app's version code as the main version and 0
				// as the patch version, into the static LocalFile.EXPANSION_FILE; an IOException
				// is only printed and startup still continues.
				LocalFile.EXPANSION_FILE = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), AndroidUtils.getVersionCode(getApplicationContext()), 0);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int brandId = getIntent().getIntExtra(EXTRA_BRAND_ID, 0);
			int customerId = getIntent().getIntExtra(EXTRA_CUSTOMER_ID, 0);

	        // This extra chooses between loading the kiosk app list and opening the main app
	        // directly.
	        boolean hasKiosk = getIntent().getBooleanExtra("extra_has_kiosk", false);
	        if(hasKiosk) {
	            KioskLoader.getInstance().getAppsFromServer(getApplicationContext(), this, brandId, customerId);
	        } else {
	            startMainApp(CustomerAppConstants.CUSTOMER_APP);
	        }
		}

	}

	private void initializeDownloadUI() {

		// The stub is created in onCreate, which runs before onResume, so the first onResume can
		// connect it.
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ExpansionsDownloaderManager.class);

		setContentView(R.layout.download_expansion_files);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	@Override
	protected void onStop() {
		if (null != mDownloaderClientStub) {
			// Pairs with the connect in onResume, so the service talks to the stub only while the
			// activity is visible.
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		this.mCancelValidation = true;
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(Messenger m) {
		remoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Sends the stub's messenger to the service so that progress and state updates are
		// delivered back to this activity.
		remoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Both values are shifted right by 8 so that byte counts fit in an int: for example,
		// 1,048,576 bytes becomes a maximum of 4096.
		progressBar.setMax((int) (progress.mOverallTotal >> 8));
		progressBar.setProgress((int) (progress.mOverallProgress >> 8));
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Every listed state except completion makes the bar determinate. Only unknown states
		// leave it indeterminate, and STATE_COMPLETED starts validation without touching the bar.
		boolean indeterminate = true;
		switch (newState) {
		case IDownloaderClient.STATE_DOWNLOADING:
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_COMPLETED:
			validateXAPKZipFiles();
			return;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
			indeterminate = false;
			break;
		default:
			break;
		}
		progressBar.setIndeterminate(indeterminate);
	}

	void validateXAPKZipFiles() {
		// Runs the checks off the UI thread. It returns false on the first missing file, size
		// mismatch, CRC mismatch, IOException or cancellation, and true only if every file passes.
		AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				for (XAPKFile xf : CustomerAppConstants.xAPKS) {
					String fileName = Helpers.getExpansionAPKFileName(DownloaderActivity.this, xf.mIsMain, xf.mFileVersion);
					// The cheap size check comes first: a missing or wrongly sized file fails
					// validation without the zip being opened.
					if (!Helpers.doesFileExist(DownloaderActivity.this, fileName, xf.mFileSize, false)) {
						return false;
					}

					String fileNameWithPath = Helpers.generateSaveFileName(DownloaderActivity.this, fileName);
					ZipResourceFile zrf;
					// A 256 KiB read buffer is allocated once per file and reused for all of its
					// entries.
					byte[] buf = new byte[1024 * 256];
					try {
						zrf = new ZipResourceFile(fileNameWithPath);
						ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();

						/**
						 * First calculate the total compressed length
						 */
						long totalCompressedLength = 0;
						// The summed compressed length is the total that progress and
						// time-remaining estimates are measured against.
						for (ZipResourceFile.ZipEntryRO entry : entries) {
							totalCompressedLength += entry.mCompressedLength;
						}

						float averageVerifySpeed = 0;
						long totalBytesRemaining = totalCompressedLength;
						long timeRemaining = 0;

						/**
						 * Then calculate a CRC for every file in the Zip file, comparing it to what is
						 * stored in the Zip directory.
						 */
						for (ZipResourceFile.ZipEntryRO entry : entries) {
							// Entries whose stored CRC is -1 are not checked.
							if (-1 != entry.mCRC32) {
								// The CRC is computed over mCompressedLength bytes starting at the
								// entry's data offset in the file.
								long offset = entry.getOffset();
								long length = entry.mCompressedLength;
								CRC32 crc = new CRC32();
								RandomAccessFile raf = null;
								try {
									raf = new RandomAccessFile(fileNameWithPath, "r");
									raf.seek(offset);

									long startTime = SystemClock.uptimeMillis();
									while (length > 0) {
										// Reads at most one buffer at a time: an entry of 600,000
										// bytes is read as 262,144, then 262,144, then 75,712
										// bytes.
										int seek = (int) (length > buf.length ? buf.length : length);
										raf.readFully(buf, 0, seek);
										crc.update(buf, 0, seek);
										length -= seek;
										long currentTime = SystemClock.uptimeMillis();
										long timePassed = currentTime - startTime;
										// A speed sample is taken only once at least one
										// millisecond has passed, which avoids dividing by zero.
										if (timePassed > 0) {
											float currentSpeedSample = (float) seek / (float) timePassed;
											if (0 != averageVerifySpeed) {
												// For example, a sample of 2.0 bytes/ms against an
												// average of 1.0 gives 0.005 × 2.0 + 0.995 × 1.0 =
												// 1.005.
												averageVerifySpeed = SMOOTHING_FACTOR * currentSpeedSample + (1 - SMOOTHING_FACTOR) * averageVerifySpeed;
											} else {
												averageVerifySpeed = currentSpeedSample;
											}
											totalBytesRemaining -= seek;
											// Remaining bytes divided by bytes per millisecond
											// gives milliseconds: 10,000 bytes at 1.005 bytes/ms
											// is about 9,950 ms.
											timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
											this.publishProgress(new DownloadProgressInfo(totalCompressedLength, totalCompressedLength - totalBytesRemaining, timeRemaining, averageVerifySpeed));
										}
										// Resetting the start time makes each sample measure only
										// the latest chunk.
										startTime = currentTime;
										if (mCancelValidation) {
											return false;
										}
									}
									// A single mismatched entry fails the whole validation.
									if (crc.getValue() != entry.mCRC32) {
										Log.e("LVLDL", "CRC does not match for entry: " + entry.mFileName);
										Log.e("LVLDL", "In file: " + entry.getZipFileName());

										return false;
									}
								} finally {
									if (null != raf) {
										// The file is closed for each entry even when a read
										// throws or cancellation returns early.
										raf.close();
									}
								}
							}
						}
						// A final update reports full completion with zero time remaining.
						this.publishProgress(new DownloadProgressInfo(totalCompressedLength, totalCompressedLength, 0, averageVerifySpeed));
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                // Runs on the UI thread and reuses the download progress handler to move the same
                // bar.
                onDownloadProgress(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
			protected void onPostExecute(Boolean result) {
				// Continues startup only on success, and only the first time this instance gets
				// here.
				if (result && !activityStarted) {
					try {
						LocalFile.EXPANSION_FILE = APKExpansionSupport.getAPKExpansionZipFile(getApplicationContext(), AndroidUtils.getVersionCode(getApplicationContext()), 0);
					} catch (IOException e) {
						e.printStackTrace();
					}

					int brandId = getIntent().getIntExtra(EXTRA_BRAND_ID, 0);
					int customerId = getIntent().getIntExtra(EXTRA_CUSTOMER_ID, 0);

			        boolean hasKiosk = getIntent().getBooleanExtra("extra_has_kiosk", false);

			        if(hasKiosk) {
			            // Passes the activity itself as the context, where onCreate passes the
			            // application context.
			            KioskLoader.getInstance().getAppsFromServer(DownloaderActivity.this, DownloaderActivity.this, brandId, customerId);
			        } else {
			            startMainApp(CustomerAppConstants.CUSTOMER_APP);
			        }
					activityStarted = true;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		};

		validationTask.execute(new Object());
	}

	/**
	 * For each expected file, checks that it exists at external storage/Android/obb/package
	 * name/file name and that Helpers.doesFileExist accepts its exact size. Any failure returns
	 * false, and an empty xAPKS list returns true.
	 */
	boolean expansionFilesDelivered() {
		for (XAPKFile xf : CustomerAppConstants.xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);

			String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "obb" + File.separator + getPackageName()
					+ File.separator + fileName;
			File file = new File(filePath);
			if (!file.exists()) {
				return false;
			}

			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
				Log.d("tag", "No file found");
				return false;
			}

		}
		return true;
	}

    final void startMainApp(CustomerApp customerApp) {

    	// Sets up the login loader for use without login before the edition screen opens.
    	LoginLoader.getInstance().initWithOutLogin(true);
        Intent intentMain = new Intent(this, EditionActivity.class);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	intentMain.putExtra("velrinor_app", customerApp.getVelriNorApp());
	    intentMain.putExtra("extra_is_portrait", false);
        startActivity(intentMain);
        // The fade transition is applied after finish so that it covers the switch to
        // EditionActivity.
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void appsLoaded(Apps apps) {
        // The app id extra is turned into a string for findApp; a missing extra looks up "0".
        App app = apps.findApp(getIntent().getIntExtra(EXTRA_APP_ID, 0) + "");

        loadApp(app);

        // This activity finishes whether or not the app was found.
        finish();
    }

    private void loadApp(App app)
    {
        if(app != null)
        {
            // Brand and customer come from the CUSTOMER_APP constant, not from the intent extras.
            startEditionKiosk(CustomerAppConstants.CUSTOMER_APP, app);
        } else {
    		AndroidUtils.showGenericLoadingError(getApplicationContext());
    	}
    }

    private void startEditionKiosk(CustomerApp customerApp, App kioskApp) {
        boolean isPhoneKiosk = getIntent().getBooleanExtra("extra_phone_kiosk", false);

        if(isPhoneKiosk) {
            startPhoneKiosk(customerApp, kioskApp);
            return;
        }

        // The boolean argument passed here is true.
        KioskEditionTabletActivity.openEditionsKiosk(this, customerApp.getBrandId(),
                customerApp.getCustomerId(), kioskApp, true);
    }

    /**
     * Does not finish this activity itself; appsLoaded finishes it after this call returns.
     */
    private void startPhoneKiosk(CustomerApp customerApp, App kioskApp) {
        Intent kioskIntent = new Intent(this, KioskActivity.class);
        kioskIntent.putExtra("extra_phone_kiosk", true);
        kioskIntent.putExtra(EXTRA_BRAND_ID, customerApp.getBrandId());
        kioskIntent.putExtra(EXTRA_CUSTOMER_ID, customerApp.getCustomerId());
        kioskIntent.putExtra(EXTRA_APP_ID, kioskApp.getIdAsInt());
        kioskIntent.putExtra("extra_is_customer_kiosk", true);
        startActivity(kioskIntent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
    
    @Override
    public void appsFailed() {
        // Shows the error with the application context; this callback does not finish the
        // activity.
        AndroidUtils.showGenericLoadingError(getApplicationContext());
    }
}
