package com.velrinor.general.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.velrinor.general.gui.view.LoadingIndicatorView;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.listener.LoadImageCallback;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.general.util.play_apk_expansion.ZipFileContentProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loader singleton that loads images through Ion and puts them into views. Content URLs are read
 * from the expansion file: a URL names its entry there the way LocalFile maps it, and the entry
 * is served by ZipFileContentProvider. Resource, content and file URIs are loaded as they are.
 * Loaded images stay in Ion's memory cache, so loading a URL again is answered at once.
 * 
 * Loads start at once rather than when the view is first drawn, so a page's hidden layers have
 * their images ready when they appear; the view gets the bitmap, which Ion.with(imageView)
 * .getBitmap() gives back. Loads can belong to a group (one per page, see
 * createImageViewGroupString) so that a page can cancel everything it still waits for. While
 * loads run, the loading indicator that was set when they started is shown; loads of the group
 * "no_loading_indicator" never show it. All methods are meant for the main thread, where Ion also
 * reports back.
 */
public class ImageLoaderManager {

	/** Loads of this group do not show the loading indicator. */
	private static final String NO_LOADING_INDICATOR = "no_loading_indicator";

	/**
	 * volatile keeps another thread from seeing a partly built instance through the unlocked first
	 * check.
	 */
	private static volatile ImageLoaderManager instance;

	/**
	 * One load that has not finished yet. Views are held weakly, so a load Ion never reports back
	 * (for example because its activity is gone) does not keep the views alive.
	 */
	private static class ImageRequest {
		/**
		 * Held weakly also so that imageViewRequests, a WeakHashMap keyed by the view, can drop
		 * its entry; a value holding its key strongly would keep that key forever.
		 */
		final WeakReference<ImageView> imageView;
		final String group;
		final WeakReference<LoadingIndicatorView> loadingIndicator;
		/**
		 * Set by loadBitmap right after startRequest. cancelRequest calls cancel on it, so a
		 * request must not be cancelled between the two.
		 */
		Future<Bitmap> future;
		/**
		 * Once true, the counts and maps are never changed again for this load, however often it
		 * is cancelled or reported.
		 */
		boolean finished;

		ImageRequest(ImageView imageView, String group, LoadingIndicatorView loadingIndicator) {
			this.imageView = new WeakReference<ImageView>(imageView);
			this.group = group;
			this.loadingIndicator = new WeakReference<LoadingIndicatorView>(loadingIndicator);
		}
	}

	public static ImageLoaderManager getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderManager.class) {
				if (instance == null) {
					instance = new ImageLoaderManager();
				}
			}
		}
		return instance;
	}

	/**
	 * For example app 7, edition "42" and page "3" give "7_42_3".
	 */
	public static String createImageViewGroupString(Integer appId, String editionId, String pageNumber) {
		// A null appId gives "null" at the start of the group name.
		return appId + "_" + editionId + "_" + pageNumber;
	}

	/**
	 * Gives a URL such as "android.resource://com.velrinor.hp1112/2130837504" that this loader
	 * loads straight from the app's resources.
	 */
	public static String getUrlFromResource(int resId, Context context) {
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
	}

	/**
	 * Maps a content URL to the content URI of its entry in the expansion file, e.g.
	 * "http://cdn.x/img/a.png" to the entry "localContent/cdn.x/img/a.png".
	 */
	private static String getLocalUri(Context context, String url) {
		// Strings with these schemes go to Ion as they are; the scheme match is case-sensitive.
		if (url.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + ":")
				|| url.startsWith(ContentResolver.SCHEME_CONTENT + ":")
				|| url.startsWith(ContentResolver.SCHEME_FILE + ":")) {
			return url;
		}
		LocalFile localFile = new LocalFile(context, url);
		return ZipFileContentProvider.buildUri(localFile.getPathToFileInsideZip());
	}

	/** Running loads per loading indicator; an indicator is shown while it has any. */
	private final Map<LoadingIndicatorView, Integer> runningLoads = new WeakHashMap<LoadingIndicatorView, Integer>();

	/** Unfinished loads per group. */
	private final Map<String, List<ImageRequest>> groups = new HashMap<String, List<ImageRequest>>();

	/** The unfinished load of each view. */
	private final Map<ImageView, ImageRequest> imageViewRequests = new WeakHashMap<ImageView, ImageRequest>();

	private WeakReference<LoadingIndicatorView> loadingIndicator = new WeakReference<LoadingIndicatorView>(null);

	private ImageLoaderManager() {
	}

	/**
	 * Stops a load that has not finished; its image is not put into its view. The load is finished
	 * before Ion is told, because Ion reports the cancel to the load's callback at once.
	 */
	private void cancelRequest(ImageRequest request) {
		if (request.finished) {
			return;
		}
		finishRequest(request);
		request.future.cancel();
	}

	/**
	 * Takes the load out of its group and its view, and hides its loading indicator when that was
	 * the indicator's last running load. Does nothing for a load that already finished.
	 */
	private void finishRequest(ImageRequest request) {
		if (request.finished) {
			return;
		}
		request.finished = true;

		if (request.group != null) {
			List<ImageRequest> groupRequests = groups.get(request.group);
			if (groupRequests != null) {
				// ImageRequest keeps Object's equals, so exactly this request is removed.
				groupRequests.remove(request);
				if (groupRequests.isEmpty()) {
					// Empty lists are dropped, so groups holds only pages with loads still
					// running.
					groups.remove(request.group);
				}
			}
		}

		ImageView imageView = request.imageView.get();
		// Only the view's own load is unmapped, so a newer load into the same view keeps its
		// entry.
		if (imageView != null && imageViewRequests.get(imageView) == request) {
			imageViewRequests.remove(imageView);
		}

		LoadingIndicatorView indicator = request.loadingIndicator.get();
		if (indicator != null) {
			Integer running = runningLoads.get(indicator);
			// Counts down. When the last load of the indicator ends it is hidden; INVISIBLE keeps
			// its space in the layout.
			if (running != null && running > 1) {
				runningLoads.put(indicator, running - 1);
			} else {
				runningLoads.remove(indicator);
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void loadIntoImageView(Context context, final String url, ImageView imageView, String group,
			final Layer layer) {
		// A new load into a view replaces the one still running there, e.g. in a recycled list
		// row. The view keeps what it shows until the new image is there.
		ImageRequest previous = imageViewRequests.get(imageView);
		if (previous != null) {
			cancelRequest(previous);
		}

		// The request is registered and its indicator shown before the load starts, so a load that
		// finishes at once still finds it.
		final ImageRequest request = startRequest(imageView, group);
		imageViewRequests.put(imageView, request);

		loadBitmap(context, url, request, new FutureCallback<Bitmap>() {

			@Override
			public void onCompleted(Exception e, Bitmap result) {
				ImageView view = request.imageView.get();
				if (e == null && result != null) {
					if (view != null) {
						view.setImageBitmap(result);
					}
				} else {
					LoggingUtil.logError(ImageLoaderManager.class, "Could not load image " + url
							+ (layer != null ? " of layer " + layer : "")
							+ (e != null ? ": " + e.getMessage() : ""));
				}
			}
		});
	}

	/**
	 * Starts the request's load from the expansion file. The request is finished before whenDone
	 * runs; a cancelled or replaced load has been finished already and calls nothing.
	 */
	private void loadBitmap(Context context, String url, final ImageRequest request,
			final FutureCallback<Bitmap> whenDone) {
		request.future = Ion.with(context).load(getLocalUri(context, url)).withBitmap().asBitmap();
		request.future.setCallback(new FutureCallback<Bitmap>() {

			@Override
			public void onCompleted(Exception e, Bitmap result) {
				// A cancelled or replaced load was finished already, so its image is dropped and
				// no callback runs.
				if (request.finished) {
					return;
				}
				// Finished first, so a whenDone that starts another load into the same view finds
				// no stale entry.
				finishRequest(request);
				whenDone.onCompleted(e, result);
			}
		});
	}

	/**
	 * Registers a load with its group and shows the current loading indicator for it, unless the
	 * group asks for none.
	 */
	private ImageRequest startRequest(ImageView imageView, String group) {
		// A null group still shows the indicator; only "no_loading_indicator" hides it.
		LoadingIndicatorView indicator = NO_LOADING_INDICATOR.equals(group) ? null : loadingIndicator.get();
		ImageRequest request = new ImageRequest(imageView, group, indicator);

		// Loads without a group can be stopped only through their view.
		if (group != null) {
			List<ImageRequest> groupRequests = groups.get(group);
			if (groupRequests == null) {
				groupRequests = new ArrayList<ImageRequest>();
				groups.put(group, groupRequests);
			}
			groupRequests.add(request);
		}

		if (indicator != null) {
			Integer running = runningLoads.get(indicator);
			// For example, three loads give a count of 3, and the indicator is hidden only when
			// the third ends.
			runningLoads.put(indicator, running != null ? running + 1 : 1);
			indicator.setVisibility(View.VISIBLE);
		}
		return request;
	}

	/**
	 * Stops the view's load if it is still running; an image already shown stays.
	 */
	public void cancelImageRequest(Context context, ImageView imageView) {
		ImageRequest request = imageViewRequests.get(imageView);
		if (request != null) {
			cancelRequest(request);
		}
	}

	/**
	 * Stops every load of the group that is still running; images already shown stay.
	 */
	public void cancelImageViewGroup(Context context, String group) {
		// The group is taken out before its loads are cancelled, so finishRequest finds no list to
		// change. Loads started for the group later form a new list.
		List<ImageRequest> groupRequests = groups.remove(group);
		if (groupRequests != null) {
			for (ImageRequest request : new ArrayList<ImageRequest>(groupRequests)) {
				cancelRequest(request);
			}
		}
	}

	/**
	 * Returns the image that preloadImage (or a load of the same URL) put into the memory cache,
	 * or null when it is not there.
	 */
	public Bitmap getImageFromCache(Context context, String url) {
		// Uses the same local URI as the loads, so the lookup matches what they cached.
		BitmapInfo bitmapInfo = Ion.with(context).load(getLocalUri(context, url)).withBitmap().asCachedBitmap();
		return bitmapInfo != null ? bitmapInfo.bitmap : null;
	}

	public void loadImage(Context context, String url, ImageView imageView) {
		loadIntoImageView(context, url, imageView, null, null);
	}

	public void loadImage(Context context, String url, ImageView imageView, String imageViewGroup) {
		loadIntoImageView(context, url, imageView, imageViewGroup, null);
	}

	/**
	 * Loads an image layer's image from the expansion file. Layers have no callback for a finished
	 * load, so the layer only names itself when the load fails.
	 */
	public void loadImageFromLocal(Context context, String url, ImageView imageView, String imageViewGroup,
			Layer layer) {
		loadIntoImageView(context, url, imageView, imageViewGroup, layer);
	}

	/**
	 * For recycled list rows: the new load replaces whatever the row's view was still loading.
	 */
	public void loadImageInListView(String url, ImageView imageView) {
		loadIntoImageView(imageView.getContext(), url, imageView, null, null);
	}

	/**
	 * Loads the image into the memory cache only, for getImageFromCache, and tells the callback
	 * whether it worked. A cancelled preload reports nothing.
	 */
	public void preloadImage(Context context, final String url, final LoadImageCallback callback, String group) {
		// Preloads have no view; the group still lets a page cancel them, and then the callback is
		// never called.
		final ImageRequest request = startRequest(null, group);
		loadBitmap(context, url, request, new FutureCallback<Bitmap>() {

			@Override
			public void onCompleted(Exception e, Bitmap result) {
				if (e == null && result != null) {
					callback.imageLoadedSuccess();
				} else {
					LoggingUtil.logError(ImageLoaderManager.class, "Could not preload image " + url
							+ (e != null ? ": " + e.getMessage() : ""));
					callback.imageLoadedFail();
				}
			}
		});
	}

	/**
	 * The indicator is shown while loads started from now on run, and hidden when they are done.
	 */
	public void setLoadingIndicator(LoadingIndicatorView loadingIndicator) {
		this.loadingIndicator = new WeakReference<LoadingIndicatorView>(loadingIndicator);
		if (loadingIndicator != null) {
			// Setting the same indicator again shows it while its loads still run. A new indicator
			// starts hidden; loads already running keep the indicator they started with.
			loadingIndicator.setVisibility(runningLoads.containsKey(loadingIndicator) ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
