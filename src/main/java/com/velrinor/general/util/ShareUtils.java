/*
 * Shares a page screenshot. Each shareOnProvider overload checks that external storage is mounted
 * and has at least 10 MB free, shows a toast if not, and otherwise starts a ShareTask with the
 * bitmap, view or title it was given. Analytics for the provider are sent in every case. The
 * thumbnail helpers render a view into a bitmap and write it as a timestamped JPEG in the public
 * pictures folder.
 */
package com.velrinor.general.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.velrinor.general.model.async.ShareTask;
import com.velrinor.general.model.entities.ShareTouchActionParam;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.hp1112.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareUtils {

    /**
     * Free external space, in MB, needed before a share task is started.
     */
    public static final int MINIMUM_SPACE_REQUIRED_IN_MB = 10;

    private ShareUtils() {
    }

    /**
     * Writes at JPEG quality 100 under a timestamped name. Write errors are only logged, so the
     * File is returned whether or not the image was written. The stream is closed in the finally
     * block on every path.
     */
    public static File createThumbnailFile(final Bitmap bitmap) {
        File path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        File thumb = new File(path, getThumbnailFilename());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            LoggingUtil.logError(ShareUtils.class, "bitmap problems: " + e.getMessage());
        } catch (IOException e) {
            LoggingUtil.logError(ShareUtils.class, "bitmap problems: " + e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LoggingUtil.logError(ShareUtils.class, "bitmap problems: " + e.getMessage());
            }
        }
        return thumb;
    }

    public static File createThumbnailFile(final View rootView) {
        return createThumbnailFile(viewToBitmap(rootView));
    }

    public static String getSharingTitle(final Edition edition, final EditionIndex editionIndex) {
        // For example, edition "Daily", page 12 and article "News" give "Daily p.12: News".
        return edition.getTitle() + " p." + editionIndex.getPageNumber() + ": " + editionIndex.getTitle();
    }

    private static String getThumbnailFilename() {
        // The pattern is day, month, year, then 12-hour-clock hour, minutes and seconds, so names
        // are distinct only to the second.
        DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyhhmmss");
        return "Share" + dateFormat.format(new Date()) + ".jpg";
    }

    public static void shareOnProvider(final Activity activity, final Bitmap screenshot, final ShareTouchActionParam param, String provider) {
        // The mounted check comes before the free-space check, and each failure shows its own
        // toast message.
        if (!AndroidUtils.isSdCardMounted()) {
            Toast.makeText(activity,
                    activity.getString(R.string.sharing_error_sd_card_not_mounted),
                    Toast.LENGTH_LONG).show();
        } else if (AndroidUtils.getExternalAvailableSpaceInMB() < MINIMUM_SPACE_REQUIRED_IN_MB) {
            Toast.makeText(activity,
                    activity.getString(R.string.sharing_error_sd_card_no_space),
                    Toast.LENGTH_LONG).show();
        } else {
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
            // on the serial default executor.
            new ShareTask(activity, screenshot, param).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, provider);
        }

        // Runs whether or not the share started, so blocked attempts are tracked too.
        trackShareInAnalytics(activity, provider);
    }

    public static void shareOnProvider(final Activity activity, final View rootView, final ShareTouchActionParam param, final String provider) {
        // Schedules a redraw of the view before the task captures it.
        rootView.invalidate();
        LoggingUtil.logDebug("external storage", "free space = " + AndroidUtils.getExternalAvailableSpaceInMB());
        if (!AndroidUtils.isSdCardMounted()) {
            Toast.makeText(activity,
                    activity.getString(R.string.sharing_error_sd_card_not_mounted),
                    Toast.LENGTH_LONG).show();
        } else if (AndroidUtils.getExternalAvailableSpaceInMB() < MINIMUM_SPACE_REQUIRED_IN_MB) {
            Toast.makeText(activity,
                    activity.getString(R.string.sharing_error_sd_card_no_space),
                    Toast.LENGTH_LONG).show();
        } else {
            new ShareTask(activity, rootView, param).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, provider);
        }

        trackShareInAnalytics(activity, provider);
    }

    public static void shareOnProvider(final Activity activity, final View rootView, final String title, final String provider) {
        rootView.invalidate();
        if (!AndroidUtils.isSdCardMounted()) {
            Toast.makeText(activity,
                    activity.getString(R.string.sharing_error_sd_card_not_mounted),
                    Toast.LENGTH_LONG).show();
        } else if (AndroidUtils.getExternalAvailableSpaceInMB() < MINIMUM_SPACE_REQUIRED_IN_MB) {
            Toast.makeText(activity,
                    activity.getString(R.string.sharing_error_sd_card_no_space),
                    Toast.LENGTH_LONG).show();
        } else {
            // This overload passes a title string to ShareTask instead of a ShareTouchActionParam.
            new ShareTask(activity, rootView, title).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, provider);
        }

        trackShareInAnalytics(activity, provider);
    }

    private static void trackShareInAnalytics(Activity activity, String provider) {

        int gaCategoryResId = 0;
        int gaActionResId = 0;

        // Only mail, facebook and twitter map to event strings; any other provider sends both
        // events with resource ids of 0. The application object must implement AnalyticsTracker,
        // or the casts below fail.
        if (provider.equals("mail")) {
            gaCategoryResId = R.string.ga_lg_event_category_share_via_email;
            gaActionResId = R.string.ga_lg_event_name_share_via_email;
        } else if (provider.equals("facebook")) {
            gaCategoryResId = R.string.ga_lg_event_category_share_on_Facebook;
            gaActionResId = R.string.ga_lg_event_name_share_on_Facebook;
        } else if (provider.equals("twitter")) {
            gaCategoryResId = R.string.ga_lg_event_category_share_on_Twitter;
            gaActionResId = R.string.ga_lg_event_name_share_on_Twitter;
        }

        ((AnalyticsTracker) activity.getApplication()).sendEventSharing(activity, gaCategoryResId, gaActionResId);

        ((AnalyticsTracker) activity.getApplication()).sendFlurryEventSharing(activity, gaCategoryResId, gaActionResId);

    }

    public static Bitmap viewToBitmap(final View rootView) {
        rootView.setDrawingCacheEnabled(true);

        int width = rootView.getWidth();
        int height = rootView.getHeight();

        Bitmap bitmap;
        // A view that has not been laid out has no size, so its drawing cache is built and
        // returned instead. Otherwise the view is drawn into a new ARGB_8888 bitmap at 4 bytes per
        // pixel, so 1080x1920 takes about 8.3 MB.
        if (width <= 0 || height <= 0) {
            rootView.buildDrawingCache();
            bitmap = rootView.getDrawingCache();
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            rootView.draw(c);
            rootView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }
}
