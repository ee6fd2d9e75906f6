/*
 * Shows one page of up to five app slots in a kiosk row. newInstance keeps only the ids of the
 * first five apps and a scale in the argument Bundle. onAttach reads them back, builds a
 * KioskScaleFactory and takes the host activity as the AppPageViewerCallback. onCreateView walks
 * the child slots of the page layout: it fills one slot per id through showItem, which resolves
 * the App from the KioskLoader singleton, and hides the rest. A tap on a thumbnail hands that App
 * to the callback set in onAttach.
 */
package com.velrinor.general.gui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinor.general.gui.view.KioskScaleFactory;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.ArrayList;
import java.util.List;

public class AppKioskPageFragment extends Fragment {

	private static final String EXTRA_SCALE = "extra_scale";

	public static final String EXTRA_APP_ID_LIST = "extra_app_id_list";

    /**
     * Set from the host activity in onAttach; stays null if that activity does not implement
     * AppPageViewerCallback.
     */
    AppPageViewerCallback callback;
    /**
     * Ids in page order; the id at index i fills the i-th child slot of the page layout.
     */
    private ArrayList<String> appIdList;

    private KioskScaleFactory scalingFactory;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement to communicate back to the Activity.
	 */
	public interface AppPageViewerCallback {

		/**
		 * Callback for when an item has been selected.
		 */
		void openAppKiosk(App app);
	}
	
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Only ids travel in the arguments, so the fragment can be rebuilt from its Bundle; the
		// App objects are looked up again in showItem.
		this.appIdList = getArguments() != null ? getArguments().getStringArrayList(EXTRA_APP_ID_LIST) : new ArrayList<>();
        this.scalingFactory = new KioskScaleFactory(getArguments().getDouble(EXTRA_SCALE, 1.0));
		
        try {
			// If the cast fails, the error is only logged and callback keeps its earlier value.
			this.callback = (AppPageViewerCallback) activity;
		} catch (ClassCastException e) {
			LoggingUtil.logError(AppKioskPageFragment.class, activity.getClass().getSimpleName() + " must implement CoverPageCallback");
		}
	}

	/**
	 * Example: a list of 8 apps stores the ids of apps 0 to 4, and a list of 3 stores all 3; apps
	 * past the fifth are not kept by this fragment.
	 */
	public static AppKioskPageFragment newInstance(final List<App> appList, final double scale) {
		final AppKioskPageFragment fragment = new AppKioskPageFragment();
		final Bundle args = new Bundle();
		
		// at most five apps per page
		final int itemCount = appList.size() > 5 ? 5 : appList.size();
		final ArrayList<String> appIdList = new ArrayList<String>();
		for (int index = 0; index < itemCount; index++) {
			appIdList.add(appList.get(index).getId());
		}
		
		args.putStringArrayList(EXTRA_APP_ID_LIST, appIdList);
		// The scale is stored as a plain double, so onAttach can build its own KioskScaleFactory
		// from it.
		args.putDouble(EXTRA_SCALE, scale);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View fragmentRootView = inflater.inflate(R.layout.kiosk_five_items_view, null);

		final ViewGroup editionsRootView = (ViewGroup) fragmentRootView.findViewById(R.id.editions_list_root_view);
		// The layout's child count sets the slot count. With 2 ids and 5 children, slots 0 and 1
		// are filled and slots 2 to 4 are hidden.
		for (int index = 0, childCount = editionsRootView.getChildCount(); index < childCount; index++) {
			
			final View itemRootView = editionsRootView.getChildAt(index);
			if (index < appIdList.size()) {
		
				// item holder
				showItem(itemRootView, index);
		
				// set visibility
				itemRootView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay at
				// fixed positions.
				itemRootView.setVisibility(View.INVISIBLE);
			}
		}
		return fragmentRootView;
	}

	
	/**
	 * Resolves the id at this index through the KioskLoader singleton; findApp may yield null,
	 * which initKioskItem handles.
	 */
	private void showItem(final View itemRootView, final int index) {
		
		final String appId = appIdList.get(index);
		
		final KioskLoader kioskLoader = KioskLoader.getInstance();
		final App app = kioskLoader.getApps().findApp(appId);
		
		final AppKioskItemHolder itemHolder = getKioskItemHolder(itemRootView);
		initKioskItem(itemHolder, app);
	}

	private AppKioskItemHolder getKioskItemHolder(final View rootView) {
		
		// A fresh holder is built for each slot every time the view is created; nothing is cached
		// on the view.
		final AppKioskItemHolder itemHolder = new AppKioskItemHolder(this);
		
		itemHolder.thumbnailImage = (ImageView) rootView.findViewById(R.id.thumbnail);
		itemHolder.spacingRight = (ImageView) rootView.findViewById(R.id.spacing_right);
		itemHolder.spacingLeft = (ImageView) rootView.findViewById(R.id.spacing_left);

		itemHolder.txtTitle = (TextView) rootView.findViewById(R.id.title);
		
		return itemHolder;
	}
	
	private void initKioskItem(final AppKioskItemHolder itemHolder, final App app) {
		
	        // Mutates the existing layout params in place; this runs inside onCreateView, before
	        // the slot is laid out.
	        itemHolder.spacingLeft.getLayoutParams().width = scalingFactory.getScaledListSpacingLeft();
	        itemHolder.spacingRight.getLayoutParams().width = scalingFactory.getScaledListSpacingRight();

	        // The thumbnail is square: one scaled size is used for both height and width.
	        final int thumbnailSize = scalingFactory.getScaledThumbnailSize();

	        itemHolder.thumbnailImage.getLayoutParams().height = thumbnailSize;
	        itemHolder.thumbnailImage.getLayoutParams().width = thumbnailSize;

		// Without an App, or with an empty logo URL, no image is requested and the thumbnail keeps
		// what the layout gives it.
		if (app != null && !StringHelper.isEmpty(app.getLogoImageUrl())) {
			
			final ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
			imageLoaderManager.loadImage(getActivity(), app.getLogoImageUrl(), itemHolder.thumbnailImage);
		}

		itemHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
                // Forwards the App captured for this slot, which is null when the lookup by id
                // found nothing.
                callback.openAppKiosk(app);
			}
		});
			
		// A null App leaves the title empty.
		itemHolder.txtTitle.setText(app != null ? app.getTitle() : null);
		// Raises the title above its sibling views in the same parent, so the thumbnail does not
		// cover it.
		itemHolder.txtTitle.bringToFront();
	}

}
