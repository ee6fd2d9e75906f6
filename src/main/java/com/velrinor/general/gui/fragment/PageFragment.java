/*
 * Builds and runs one page of an edition inside a pager. onCreate looks up the page's index entry
 * from the page-number argument, and onCreateView asks the app loader for the page. When loading
 * completes, a JsonToListTask parses the page JSON on the thread pool, and layerListToView turns
 * the layers into views nested in scroll canvases or dummy parents. Collection layers are filled
 * from content feeds in XPath batches. The host then calls loadLayers, transitionsIn and
 * transitionsOut as the page comes and goes, and releaseLayers on detach cancels pending images,
 * scripts and the current XPath batch and releases every layer.
 */
package com.velrinor.general.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.gui.scroll.PagingScroll;
import com.velrinor.general.gui.view.LoadingIndicatorView;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.async.EvaluateXpathExpressionsTask;
import com.velrinor.general.model.async.EvaluateXpathExpressionsTask.FeedListLoadingCallback;
import com.velrinor.general.model.async.EvaluateXpathExpressionsTask.IdToXpathItem;
import com.velrinor.general.model.async.JsonToListTask;
import com.velrinor.general.model.async.LGScriptTask;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.Page;
import com.velrinor.general.model.entities.TouchAction;
import com.velrinor.general.model.entities.content_feed.ContentFeeds;
import com.velrinor.general.model.entities.content_type.Hotspot;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.content_type.image.Image;
import com.velrinor.general.model.entities.content_type.video.YoutubeMovie;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.model.entities.json.PageData;
import com.velrinor.general.model.entities.json.PageLayer;
import com.velrinor.general.model.entities.json.positioning.LayerPositioning;
import com.velrinor.general.model.entities.json.positioning.LayerPositioningHelper.ScalingDescriptor;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.entities.layer_collection.Collection;
import com.velrinor.general.model.entities.layer_collection.CollectionAdapter;
import com.velrinor.general.model.entities.layer_collection.CollectionItemData;
import com.velrinor.general.model.entities.layer_collection.CollectionItemViewDescriptor;
import com.velrinor.general.model.entities.layer_collection.CollectionLayerDataType;
import com.velrinor.general.model.entities.lgscript.LGScriptLoader;
import com.velrinor.general.model.factory.LayerFactory;
import com.velrinor.general.model.factory.LayerFactory.LayerParameters;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.LayerCallback;
import com.velrinor.general.model.listener.PageFragmentCallback;
import com.velrinor.general.model.listener.PageLoadingListener;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageFragment extends Fragment implements LayerCallback, PageFragmentCallback {
	/**
	 * Number of feed positions added to the previous reported position when evaluateXpathStepwise
	 * schedules its next batch.
	 */
	public static final int STEP_SIZE = 5;
	/**
	 * Delay in milliseconds before transitionsIn starts the layer transitions and the appear
	 * script.
	 */
	public static final int TRANSITION_IN_DELAY = 500;
	public static final String EXTRA_PAGE_NUMBER = "pageNumber";

	/**
	 * Set to false by onCreateView and otherwise changed only through setLoaded by callers.
	 */
	private boolean loaded;
	private EditionIndex editionIndex;
	private EditionActivityCallback editionActivityCallback;
	/**
	 * The appear script started by runAppearScript; only the latest one is kept, and releaseLayers
	 * cancels it.
	 */
	private LGScriptTask lgScript;
	/**
	 * Scripts registered through addScript; releaseLayers flags each as cancelled and then empties
	 * the list.
	 */
	private final List<LGScriptTask> scripts = new ArrayList<LGScriptTask>();
	private FrameLayout fragmentView;
	private ProgressBar progressBar;
	/**
	 * Only the most recent XPath batch is kept here, so releaseLayers cancels the batch running at
	 * that moment.
	 */
	private EvaluateXpathExpressionsTask xpathTask;
	/**
	 * Set by layerListToView. Most lifecycle and transition methods do nothing while it is still
	 * null.
	 */
	Page page;
	PageData pageData;
	/**
	 * Assigned only at the end of a successful layerListToView, so getPageViewer returns null
	 * before that.
	 */
	public View pageView;
	/**
	 * These three values are only stored and returned here, through the PageFragmentCallback
	 * getters and setters.
	 */
	private String lastLayerOriginSnapId;
	private int color;
	private float strokeWidth;
	/**
	 * Only stored and read through its accessor pair; no code here acts on it.
	 */
	private boolean animateLater;

	/**
	 * Stores the position under EXTRA_PAGE_NUMBER so onCreate can find the page index entry again
	 * after the fragment is recreated.
	 */
	public static PageFragment newInstance(int position) {
		final PageFragment pageFragment = new PageFragment();
		final Bundle args = new Bundle();
		args.putInt(EXTRA_PAGE_NUMBER, position);
		pageFragment.setArguments(args);
		return pageFragment;
	}

	/**
	 * Adds an invisible TextView that fills the viewer; it is added before any layer, so it sits
	 * beneath all of them.
	 */
	private void addDummyView(RelativeLayout page) {
		TextView view = new TextView(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setVisibility(View.INVISIBLE);
		page.addView(view, layoutParams);
	}

	/**
	 * Picks the touch behaviour from the layer's touch action strings, which hold the literal text
	 * "null" when no action is set. A hotspot whose action is "1" or "null" consumes every touch
	 * and does nothing with it. Any other layer whose action is "null" and release action is "0"
	 * returns false, so touches fall through to views below. Every remaining case gets a listener
	 * built by TouchAction.
	 */
	private OnTouchListener createTouchListener(PageLayer layerJson, RelativeLayout page) {
		OnTouchListener onTouchListener = null;
		if (layerJson.getContentType() == Hotspot.CONTENT_TYPE_ID) {
			if (layerJson.getTouchAction().equals("1") || layerJson.getTouchAction().equals("null")) {
				onTouchListener = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				};
			} else {
				onTouchListener = createTouchActionListener(page, layerJson);
			}
		} else if (layerJson.getTouchAction().equals("null") && layerJson.getTouchReleaseAction().equals("0")) {
			onTouchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			};
		} else {
			onTouchListener = createTouchActionListener(page, layerJson);
		}
		return onTouchListener;
	}

	/**
	 * With scroll paging, a PagingScroll listener drives the canvas, and the canvas starts
	 * scrolled down by the content view's top padding.
	 */
	private OverscrollView createScrollCanvas(RelativeLayout contentView, boolean scrollPaging) {
		OverscrollView scrollCanvas = new OverscrollView(getActivity());
		scrollCanvas.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (scrollPaging) {
			scrollCanvas.setOnTouchListener(new PagingScroll(scrollCanvas, contentView));
			scrollCanvas.scrollTo(0, contentView.getPaddingTop());
		}
		return scrollCanvas;
	}

	/**
	 * Feed-based action parameters are resolved before TouchAction is built, so the listener
	 * receives the evaluated value, not the raw expression.
	 */
	private OnTouchListener createTouchActionListener(RelativeLayout page, PageLayer layerJson) {
		String touchActionParam = parseTouchActionParamWhenFromFeed(layerJson);
		TouchAction touchAction = new TouchAction(getActivity(), page, layerJson, touchActionParam, editionActivityCallback, this.page, this);
		touchAction.createTouchListener();
		return touchAction.getTouchListener();
	}

	private void displayPage(final RelativeLayout pageViewer, String editionId) {
		VelrinorAppLoader.getInstance().loadPage(editionId, pageViewer, new PageLoadingListener() {
			@Override
			public void onLoadingStarted() {
			}

			@Override
			public void onLoadingFailed() {
				// A fragment detached before the load fails has no activity, and shows no error.
				Context applicationContext = getActivity() != null ? getActivity().getApplicationContext() : null;
				if (applicationContext != null) {
					AndroidUtils.showGenericLoadingError(applicationContext);
				}
			}

			@Override
			public void onLoadingComplete(String editionId, View view, final JSONObject page) {
				// Parsing the page JSON into layers runs on the thread pool, off the UI thread. The
				// layers are scaled to the viewer's size, so a viewer not laid out yet is waited for.
				if (view.getWidth() > 0) {
					new JsonToListTask(PageFragment.this, page, pageData, (RelativeLayout) view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					return;
				}
				view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						v.removeOnLayoutChangeListener(this);
						new JsonToListTask(PageFragment.this, page, pageData, (RelativeLayout) v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}
		}, getActivity());
	}

	/**
	 * Evaluates the collection XPath items for positions from to to on the thread pool, hands the
	 * results to the adapter, and then chains the next batch. The callback's reported position is
	 * the start of the next batch, whose upper limit is that position minus one plus STEP_SIZE,
	 * capped at elementCount. With 20 elements and a reported position of 7, the next batch spans
	 * 7 to 11; with 9 elements it spans 7 to 9. The chain ends once the reported position is no
	 * longer below elementCount.
	 */
	final void evaluateXpathStepwise(final CollectionAdapter adapter, final ContentFeeds feeds, final int elementCount,
			final List<IdToXpathItem> collectionIds, int from, int to) {
		xpathTask = new EvaluateXpathExpressionsTask(feeds, collectionIds);
		xpathTask.setCallback(new FeedListLoadingCallback() {
			@Override
			public void collectionItemDataLoaded(List<CollectionItemData> itemDataList, int taskExecutedPosition) {
				// Each batch's results are appended, and the adapter is told to refresh, before
				// the next batch is scheduled.
				adapter.addItemDataList(itemDataList);
				adapter.notifyDataSetChanged();
				if (taskExecutedPosition < elementCount) {
					int nextStepUpperLimit = (taskExecutedPosition - 1) + STEP_SIZE;
					if (nextStepUpperLimit > elementCount) {
						nextStepUpperLimit = elementCount;
					}
					evaluateXpathStepwise(adapter, feeds, elementCount, collectionIds, taskExecutedPosition, nextStepUpperLimit);
				}
			}
		});
		xpathTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, from, to);
	}

	/**
	 * Returns the empty string when the type is parsed from neither the content source nor the
	 * touch-action parameter, which includes UNSUPPORTED_TYPE.
	 */
	private String findXpathExpressionForCollection(Layer layerCollection, CollectionLayerDataType collectionLayerDataType) {
		String xpathExpression = "";
		if (collectionLayerDataType.isContentParsed()) {
			xpathExpression = layerCollection.getPageLayer().getContentSource();
		} else if (collectionLayerDataType.isTouchActionParamParsed()) {
			xpathExpression = layerCollection.getPageLayer().getTouchActionParam();
		}
		return xpathExpression;
	}

	/**
	 * Image-capable content takes precedence: a ViewCreator with a non-empty content source is
	 * typed by its layer, even if its touch action also comes from a feed. Only when that does not
	 * apply is a feed-based touch action used. Anything else is UNSUPPORTED_TYPE.
	 */
	private CollectionLayerDataType getCollectionDataType(Layer layerCollectionItem) {
		String touchAction = layerCollectionItem.getPageLayer().getTouchAction();
		String touchActionParam = layerCollectionItem.getPageLayer().getTouchActionParam();
		String contentSource = layerCollectionItem.getPageLayer().getContentSource();

		boolean canBeUsedAsImage = layerCollectionItem instanceof ViewCreator && !StringHelper.isEmptyOrNull(contentSource);
		if (canBeUsedAsImage) {
			return CollectionLayerDataType.getCorrectLayerType(layerCollectionItem);
		} else if (isTouchActionFromContentFeed(touchAction, touchActionParam)) {
			return CollectionLayerDataType.getCorrectTouchType(touchAction);
		}
		return CollectionLayerDataType.UNSUPPORTED_TYPE;
	}

	/**
	 * Produces one entry per collection item layer, in the same order, pairing the layer id with
	 * its XPath expression and data type. Unsupported items still get an entry, with an empty
	 * expression.
	 */
	private List<IdToXpathItem> getIdToXpathList(List<Layer> collectionLayers) {
		List<IdToXpathItem> idToXpathList = new ArrayList<IdToXpathItem>();
		for (Layer layerCollectionItem : collectionLayers) {
			CollectionLayerDataType collectionLayerDataType = getCollectionDataType(layerCollectionItem);
			String xpathExpression = findXpathExpressionForCollection(layerCollectionItem, collectionLayerDataType);
			idToXpathList.add(new IdToXpathItem(layerCollectionItem.getPageLayer().getId(), xpathExpression, collectionLayerDataType));
		}
		return idToXpathList;
	}

	/**
	 * The group ties image loads to this app, edition and page, so releaseLayers can cancel them
	 * together. It is the empty string while no edition or pageData is available.
	 */
	private String getImageViewGroup() {
		String imageViewGroup = "";
		Edition edition = VelrinorAppLoader.getInstance().getEdition();
		if (edition != null && pageData != null) {
			Integer appId = Integer.valueOf(edition.getAppId());
			String editionId = edition.getId();
			imageViewGroup = ImageLoaderManager.createImageViewGroupString(appId, editionId, pageData.getDataPageNumber());

		}
		return imageViewGroup;
	}

	private Layer getLayer(RelativeLayout page, double adjustedMarginOffset, LayerJson layerJson, PageLayer pageLayer, LayerParentBundle layerParentDescriptor) {
		// The touch listener is built before the layer, because LayerFactory receives it as part
		// of the parameters.
		OnTouchListener touchListener = createTouchListener(pageLayer, page);
		LayerParameters params = new LayerParameters(getActivity(), getActivity(), getChildFragmentManager(), layerParentDescriptor.scrollCanvas, layerParentDescriptor.dummyParent,
				layerParentDescriptor.contentViewLayoutParams, layerJson, touchListener, adjustedMarginOffset, editionActivityCallback, this, this);
		return LayerFactory.createLayer(pageLayer.getContentType(), params);
	}

	/**
	 * Picks the container a layer is placed in. A top-level layer gets its own scroll canvas or an
	 * empty RelativeLayout as a dummy parent. A child layer goes inside its parent's dummy parent.
	 */
	private LayerParentBundle getLayerParentDescriptor(RelativeLayout page, PageLayer pageLayer, LayerPositioning layerPositioning, LayerPositioning canvasPositioning) {
		// Decides the container from two flags: a top-level layer with a canvas gets a scroll
		// canvas, other top-level layers get a new RelativeLayout, and child layers use the dummy
		// parent of an already created parent layer.
		if (!pageLayer.hasParent()) {
			if (pageLayer.hasCanvas()) {
				return initLayerParentBundleWithCanvas(page, pageLayer, layerPositioning, canvasPositioning);
			}
			return initLayerParentBundleWithDummyParent(page, layerPositioning);
		}
		return initLayerParentBundleWithParent(page, pageLayer, layerPositioning);
	}

	/**
	 * The origin is the left and top margin of the parent's outer container, its scroll canvas
	 * when it has one. This requires that container's params to be RelativeLayout.LayoutParams.
	 */
	private Point getOriginPointOfParent(Layer parent) {
		View container = parent.hasScrollCanvas() ? parent.getScrollCanvas() : parent.getDummyParent();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		return new Point(layoutParams.leftMargin, layoutParams.topMargin);
	}

	/**
	 * The content view goes inside the scroll canvas at its top-left with the layer's size, and
	 * the canvas goes onto the page with the canvas params. The layer itself then receives params
	 * relative to its dummy parent.
	 */
	private LayerParentBundle initLayerParentBundleWithCanvas(RelativeLayout page, PageLayer pageLayer, LayerPositioning layerPositioning, LayerPositioning canvasPositioning) {
		// The returned bundle carries the same inside-parent params used here, so the layer's
		// content view is sized and placed like the content view inside the canvas.
		final RelativeLayout contentView = new RelativeLayout(getActivity());
		final OverscrollView scrollCanvas = createScrollCanvas(contentView, pageLayer.isScrollPaging());
		scrollCanvas.addView(contentView, layerPositioning.getLayoutParamsInsideDummyParent());
		page.addView(scrollCanvas, canvasPositioning.getLayoutParams());
		return new LayerParentBundle(scrollCanvas, contentView, layerPositioning.getLayoutParamsInsideDummyParent());
	}

	private LayerParentBundle initLayerParentBundleWithDummyParent(RelativeLayout page, LayerPositioning layerPositioning) {
		// The new RelativeLayout holds the layer's outer position on the page, and the layer's own
		// view is placed inside it with the inside-parent params.
		final RelativeLayout contentView = new RelativeLayout(getActivity());
		page.addView(contentView, layerPositioning.getLayoutParams());
		return new LayerParentBundle(null, contentView, layerPositioning.getLayoutParamsInsideDummyParent());
	}

	private LayerParentBundle initLayerParentBundleWithParent(RelativeLayout page, PageLayer pageLayer, LayerPositioning layerPositioning) {
		LayerParentBundle layerParentDescriptor;
		// The parent must already be registered with the page through addLayer, so a child has to
		// come after its parent in the layer list.
		Layer parent = this.page.getLayerById(pageLayer.getParentId());
		if (parent == null) {
			LoggingUtil.logError(PageFragment.class, "Did not find the parent, should not happen!!");
			// As a fallback the layer goes straight onto the page viewer with its page-level
			// params, not relative to a parent.
			layerParentDescriptor = new LayerParentBundle(null, page, layerPositioning.getLayoutParams());
		} else {
			// Shifts the layer's params by the parent's origin, since the child is placed inside
			// the parent's container and not on the page.
			layerPositioning.positionInsideParent(getOriginPointOfParent(parent));
			RelativeLayout dummyParent = parent.getDummyParent();
			if (CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02890AcdaMunnik) {
				// For this one customer app, the parent's container is widened to the full page
				// width, so children are not clipped at the parent's own width.
				dummyParent.getLayoutParams().width = page.getWidth(); // parent spans the full page width for this customer app
			}
			layerParentDescriptor = new LayerParentBundle(null, dummyParent, layerPositioning.getLayoutParams());
		}
		return layerParentDescriptor;
	}

	/**
	 * The collection view is added to its dummy parent before the adapter is attached, and item
	 * data loading starts only after both steps.
	 */
	private void initializeLayerCollection(RelativeLayout page, Collection layerCollection, List<Layer> layerCollectionItems) {
		CollectionItemViewDescriptor itemViewDescriptor = new CollectionItemViewDescriptor(layerCollectionItems);
		CollectionAdapter adapter = new CollectionAdapter(getActivity(), page, itemViewDescriptor);
		layerCollection.getDummyParent().addView(layerCollection.display(), layerCollection.getContentViewLayoutParams());
		layerCollection.setAdapter(adapter);
		loadItemDataForLayerCollection(layerCollection, layerCollectionItems, adapter);
	}

	private boolean isTouchActionFromContentFeed(String touchAction, String touchActionParam) {
		// Requires the action code to be "20" or "10" and the parameter to be non-empty and free
		// of "http". A parameter holding a URL is never treated as a feed expression.
		boolean isActionCorrect = touchAction.equals("20") || touchAction.equals("10");

		boolean containsCorrectParameter = !StringHelper.isEmpty(touchActionParam) && !touchActionParam.contains("http");
		return isActionCorrect && containsCorrectParameter;
	}

	private void loadItemDataForLayerCollection(Collection layerCollection, List<Layer> layerCollectionItems, CollectionAdapter adapter) {
		// The element count comes from the collection's own content source, and it bounds every
		// XPath batch.
		ContentFeeds feeds = VelrinorAppLoader.getInstance().getLoadedFeeds();
		int elementCount = feeds.countElements(layerCollection.getPageLayer().getContentSource());
		List<IdToXpathItem> idToXpathList = getIdToXpathList(layerCollectionItems);
		// The first batch covers positions 1 to 6, or fewer when the feed has fewer elements. Later
		// batches follow the STEP_SIZE rule in evaluateXpathStepwise.
		int firstStep = 1;
		int firstStepUpperLimit = Math.min(6, elementCount);
		evaluateXpathStepwise(adapter, feeds, elementCount, idToXpathList, firstStep, firstStepUpperLimit);
	}

	private String parseTouchActionParamWhenFromFeed(PageLayer layerJson) {
		String touchActionParam = layerJson.getTouchActionParam();
		if (isTouchActionFromContentFeed(layerJson.getTouchAction(), touchActionParam)) {
			// Parameters that contain the "[$]" marker are left as they are, and only the others
			// are evaluated through the loader.
			if (!touchActionParam.contains("[$]")) {
				touchActionParam = VelrinorAppLoader.getInstance().evaluateContentSource(touchActionParam);
			}
		}
		return touchActionParam;
	}

	/**
	 * Runs the appear action only when its orientation matches the edition. The landscape
	 * parameter is chosen when the landscape case matches and the portrait parameter otherwise.
	 * For example, a portrait edition whose page has only a landscape appear action matches
	 * neither case, so no script runs.
	 */
	final void runAppearScript(Edition edition, PageData pageData) {
		boolean hasLandscapeAppearAndEditionIsLandscape = !edition.isPortrait() && pageData.hasAppearLandscapeAction();
		boolean hasPortraitAppearAndEditionIsPortrait = edition.isPortrait() && pageData.hasAppearPortraitAction();
		
		String appearActionParam = hasLandscapeAppearAndEditionIsLandscape ? pageData.getDataPageAppearLandscapeActionParam() : pageData
				.getDataPageAppearPortraitActionParam();

		if (hasLandscapeAppearAndEditionIsLandscape || hasPortraitAppearAndEditionIsPortrait) {
			// The Handler is created on the thread that runs this method, and the script task is
			// given it along with this fragment as its callback.
			lgScript = new LGScriptTask(new Handler(), appearActionParam, getActivity(), page, this, editionActivityCallback);
			LoggingUtil.logDebug("lgscript", appearActionParam);
			lgScript.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void setLoadingIndicatorToImageLoader() {
		LoadingIndicatorView indicator = (LoadingIndicatorView) fragmentView.findViewById(R.id.page_loading_indicator);
		ImageLoaderManager.getInstance().setLoadingIndicator(indicator);
	}

	@Override
	public List<View> getAppowrBrandingViewList() {
		// Before the page is built, an empty list is returned instead of null.
		if (page != null) {
			return page.getAppowrBrandingViewList();
		} else {
			return new ArrayList<View>();
		}
	}

	@Override
	public int getColor() {
		return color;
	}

	public EditionActivityCallback getEditionActivityCallback() {
		return editionActivityCallback;
	}

	@Override
	public String getLastLayerOriginSnapId() {
		return lastLayerOriginSnapId;
	}

	@Override
	public RelativeLayout getPageViewer() {
		return (RelativeLayout) pageView;
	}

	@Override
	public float getStrokeWidth() {
		return strokeWidth;
	}

	public boolean isAnimateLater() {
		return animateLater;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Turns parsed layer descriptions into views on the viewer, in list order, and registers each
	 * visible layer with the page. Without an activity nothing is built and the viewer comes back
	 * unchanged. If any layer lacks positioning, it returns null at once; layers added before it
	 * stay in the viewer, and pageView is not set.
	 */
	public View layerListToView(PageData pageData, List<LayerJson> layerList, RelativeLayout pageViewer, ScalingDescriptor scalingDescriptor, int pageHeight, Page page) {
		this.pageData = pageData;
		this.page = page;
		if (getActivity() != null) {
			if (fragmentView != null) {
				fragmentView.setBackgroundColor(pageData.getParsedBackgroundColor());
			}
			// The viewer gets the computed page height, which may exceed the screen for scrolling
			// pages.
			pageViewer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, pageHeight));
			// For these customer apps the viewer background is black instead of the page colour.
			if (CustomerApp.HP001112TomJerryFree == CustomerAppConstants.CUSTOMER_APP || CustomerApp.LAC03605TomJerryNL == CustomerAppConstants.CUSTOMER_APP || CustomerApp.LAC03614TomJerryUK == CustomerAppConstants.CUSTOMER_APP || CustomerApp.LAC03663TomJerryFR == CustomerAppConstants.CUSTOMER_APP){
				pageViewer.setBackgroundColor(Color.BLACK);
			}
			addDummyView(pageViewer);
			// The progress bar shown by onCreateView is hidden once building starts.
			progressBar.setVisibility(View.INVISIBLE);
			List<Layer> layerCollectionItems = new ArrayList<Layer>();
			// Only the first Collection layer in the list is used. Its items are recognised by
			// parent id, so they must come after it in the list.
			Collection layerCollection = null;
			for (int i = 0; i < layerList.size(); i++) {
				LayerJson layerJson = layerList.get(i);
				PageLayer pageLayer = layerJson.getPageLayer();
				LayerPositioning layerPositioning = layerJson.getLayerPositioning();
				LayerPositioning canvasPositioning = layerJson.getCanvasPositioning();
				if (layerPositioning == null || layerPositioning.getLayoutParams() == null) {
					LoggingUtil.logError(PageFragment.class, "Could not position layer: " + pageLayer.getLayerNumber());
					return null;
				}
				LayerParentBundle layerParentDescriptor = getLayerParentDescriptor(pageViewer, pageLayer, layerPositioning, canvasPositioning);
				if (layerParentDescriptor.scrollCanvas != null) {
					layerParentDescriptor.scrollCanvas.setVisibility(pageLayer.isHidden() ? View.INVISIBLE : View.VISIBLE);
				}

				Layer layer = getLayer(pageViewer, scalingDescriptor.scalingFactor, layerJson, pageLayer, layerParentDescriptor);
				if (layer != null && layer.shouldBeVisible()){
					// Records the layer's initial margins as left, top, right and bottom of a
					// Rect, using the params computed for its container.
					layer.setDummyParentRectInitials(new Rect(layerPositioning.getLayoutParams().leftMargin, layerPositioning.getLayoutParams().topMargin,
							layerPositioning.getLayoutParams().rightMargin, layerPositioning.getLayoutParams().bottomMargin));
					page.addLayer(layer);
					if (layerCollection == null && layer instanceof Collection) {
						layerCollection = (Collection) layer;
					}
					View contentView = layer.getContentView();
					if (contentView instanceof ImageView) {
						ImageView imageView = (ImageView) contentView;
						LGScriptLoader.getInstance().setImageView(layer, imageView);
					}
					// Collection items are kept as templates for the adapter: their views are
					// taken out of the layout and the list adapter creates the visible rows.
					if (layerCollection != null && layer.getPageLayer().getParentId().equals(layerCollection.getPageLayer().getId())) {
						layerCollectionItems.add(layer);
						AndroidUtils.removeView(contentView);
					} else {
						contentView = layer.getContentView();
						// Background layers are shown and loaded now. All other layers start GONE
						// and are loaded by loadLayers and revealed by transitionsIn.
						if (layer.getPageLayer().isBackgroundLayer()) {
							layer.toggleVisibility(View.VISIBLE);
							layer.load(getImageViewGroup());
						} else {
							layer.toggleVisibility(View.GONE);
						}
					}
				}
			}

			if (layerCollection != null) {
				initializeLayerCollection(pageViewer, layerCollection, layerCollectionItems);
			}
			// The viewer is tagged with its page number so other code can identify the page the
			// view belongs to.
			pageViewer.setTag(pageData.getDataPageNumber());
			pageView = pageViewer;
		}
		return pageViewer;
	}

	/**
	 * Loads every visible, non-background layer into the current image group. Video layers of the
	 * YoutubeMovie type first get a Referer header for their URL. Does nothing before
	 * layerListToView has set the page.
	 */
	public void loadLayers() {
		if (page != null) {
			setLoadingIndicatorToImageLoader();
			List<Layer> layers = page.getAllLayers();
			for (Layer layer : layers) {
				if (layer.getPageLayer().getContentType() == YoutubeMovie.CONTENT_TYPE_ID) {
					layer.addRefererHeaderToUrl(putRefererHeaderToMap());
				}
				if (layer.shouldBeVisible() && !layer.getPageLayer().isBackgroundLayer()) {
					layer.load(getImageViewGroup());
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement EditionActivityCallback, the error is only logged
			// and the callback field is not assigned.
			editionActivityCallback = (EditionActivityCallback) activity;
		} catch (ClassCastException e) {
			LoggingUtil.logError(PageFragment.class, activity.getClass().getSimpleName() + " must implement " + EditionActivityCallback.class.getSimpleName());
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean back = false;
		// Returns true as soon as one layer handles the back press, so later layers are not asked.
		List<Layer> layers = page.getAllLayers();
		for (Layer layer : layers) {
			if (layer.onBackButtonOverriden()) {
				back = true;
				break;
			}
		}
		return back;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment shows page 1.
		int pageNumber = getArguments() != null ? getArguments().getInt(EXTRA_PAGE_NUMBER) : 1;
		editionIndex = VelrinorAppLoader.getInstance().getEditionIndices().getPage(pageNumber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a root, so the layout params are set explicitly on the page viewer
		// below.
		fragmentView = (FrameLayout) inflater.inflate(R.layout.page_viewer, null);
		RelativeLayout pageViewer = (RelativeLayout) fragmentView.findViewById(R.id.page_viewer);
		pageViewer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		setLoaded(false);
		// When no index entry exists for the page number, nothing is loaded and the progress bar
		// stays visible.
		if (editionIndex != null) {
			displayPage(pageViewer, editionIndex.getId());
		}
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (page != null) {
			List<Layer> layers = page.getAllLayers();
			for (Layer layer : layers) {
				// Clears the drawables of Image layers so their bitmaps are no longer referenced
				// by the views.
				if (layer.getPageLayer().getContentType() == Image.CONTENT_TYPE_ID) {
					layer.getImageView().setImageDrawable(null);
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		releaseLayers();
	}

	/**
	 * Builds a map with a single Referer header. Its path is made from the package name, a module
	 * name carrying the app id and title, the version name, the app id, the app title, the edition
	 * id and title, the page number and the page title, joined with the file separator. Titles are
	 * URL-encoded as UTF-8; if encoding threw, they would stay null and be concatenated as the
	 * text "null".
	 */
	public Map<String, String> putRefererHeaderToMap() {
		Map<String, String> headerMap = new HashMap<String, String>();
		App app = VelrinorAppLoader.getInstance().getApp();
		Edition edition = VelrinorAppLoader.getInstance().getEdition();
		String packageName = getActivity().getApplicationContext().getPackageName();
		String versionName = AndroidUtils.getVersionName(getActivity().getApplicationContext());
		int appId = VelrinorAppLoader.getInstance().getAppId();
		String editionId = edition.getId();
		String dataPageNumber = pageData.getDataPageNumber();
		String appTitle = null;
		String editionTitle = null;
		String dataTitle = null;
		try {
			appTitle = URLEncoder.encode(app.getTitle(), "utf-8");
			editionTitle = URLEncoder.encode(edition.getTitle(), "utf-8");
			dataTitle = URLEncoder.encode(pageData.getDataTitle(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String appTitleWithHash = "ViewerModule-LAC0" + appId + appTitle + "-release";
		String referer = "https://www.pagevendor.example/" + packageName + File.separator + appTitleWithHash + File.separator + versionName
				+ File.separator + appId + File.separator + appTitle + File.separator + editionId + File.separator + editionTitle + File.separator
				+ dataPageNumber + File.separator + dataTitle;
		headerMap.put("Referer", referer);
		return headerMap;
	}

	/**
	 * Cancels pending image loads for this page's group, the running scripts and the current XPath
	 * batch, and releases every layer. The image group string depends on pageData, so releasing
	 * before the page has loaded cancels the empty group.
	 */
	public void releaseLayers() {
		// Without an activity the image group cannot be cancelled, so pending image loads are left
		// as they are.
		if (getActivity() != null) {
			ImageLoaderManager.getInstance().cancelImageViewGroup(getActivity(), getImageViewGroup());
		}
		if (lgScript != null) {
			lgScript.setCancelled(true);
			// The appear script is both flagged and cancelled as an AsyncTask with interruption;
			// scripts from addScript are only flagged.
			lgScript.cancel(true);
		}
		for (LGScriptTask script : scripts) {
			script.setCancelled(true);
		}
		scripts.clear();
		if (page != null) {
			List<Layer> layers = page.getAllLayers();
			for (Layer layer : layers) {
				layer.release();
			}
			// The XPath batch is cancelled only when the page exists; batches can only start from
			// layerListToView, which sets the page first.
			if (xpathTask != null) {
				xpathTask.cancel(true);
			}
		}
	}

	public void setAnimateLater(boolean animateLater) {
		this.animateLater = animateLater;
	}

	@Override
	public void addScript(LGScriptTask script) {
		scripts.add(script);
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void setLastLayerOriginSnapId(String lastLayerOriginSnapId) {
		this.lastLayerOriginSnapId = lastLayerOriginSnapId;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Posts two delayed runnables on a Handler for the calling thread's looper, both after
	 * TRANSITION_IN_DELAY. The first transitions in each visible layer that is neither hidden nor
	 * a background layer. The second runs the appear script if an edition and pageData were
	 * present at call time.
	 */
	public void transitionsIn() {
		if (page != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {

					List<Layer> layers = page.getAllLayers();
					for (Layer layer : layers) {
						if (layer.shouldBeVisible() && !layer.getPageLayer().isHidden() && !layer.getPageLayer().isBackgroundLayer()) {
							LoggingUtil.logTest(page.getPageNumber() + ":" + layer.getPageLayer().getLayerNumber() + "|" + layer.getPageLayer().getContent());
							layer.transitionIn();
						}
					}
				}
			}, PageFragment.TRANSITION_IN_DELAY);
			
			final Edition edition = VelrinorAppLoader.getInstance().getEdition();
			if(edition!=null && pageData!=null){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						runAppearScript(edition, pageData);
					}
				}, PageFragment.TRANSITION_IN_DELAY);
			}
		}
	}

	/**
	 * Transitions out and repositions only layers that are currently shown, including revealed
	 * hidden layers. Background layers are skipped, and branding layers are skipped unless their
	 * branding view is visible.
	 */
	public void transitionsOut() {
		if (page != null) {
			List<Layer> layers = page.getAllLayers();
			for (Layer layer : layers) {
				if (layer.shouldBeVisible() && !layer.getPageLayer().isBackgroundLayer() && (layer.isHiddenLayerVisible() || layer.isVisible())
						&& (!layer.getPageLayer().isAppowrBrandingLayer() || layer.isAppowrBrandingLayerVisible())) {
					layer.transitionOut();
					layer.resetLayerPosition();
				}
			}

		}
	}

	/**
	 * Describes where a layer goes: the scroll canvas, which is null unless the layer has its own
	 * canvas; the container its view is added to; and the params for that view.
	 */
	public static class LayerParentBundle {
		public final OverscrollView scrollCanvas;
		public final RelativeLayout dummyParent;
		public final RelativeLayout.LayoutParams contentViewLayoutParams;
		
		public LayerParentBundle(OverscrollView scrollCanvas, RelativeLayout dummyParent, RelativeLayout.LayoutParams contentViewLayoutParams) {
			this.scrollCanvas = scrollCanvas;
			this.dummyParent = dummyParent;
			this.contentViewLayoutParams = contentViewLayoutParams;
		}
	}
}
