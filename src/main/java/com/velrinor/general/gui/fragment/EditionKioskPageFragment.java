/*
 * Shows one page of edition slots in a kiosk row, capped at
 * KioskEditionPageViewerAdapter.ITEM_COUNT_PER_PAGE. newInstance stores the edition ids, the scale
 * and the paid flag in the argument Bundle. onAttach reads them back, builds a KioskScaleFactory
 * and takes the host activity as the CoverPageCallback. onCreateView fills one child slot per id
 * via showItem, which looks the Edition up in the KioskLoader singleton, and hides the slots past
 * the list. Taps on the thumbnail and the info button go to the callback, with the route chosen by
 * the paid flag.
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
import com.velrinor.general.model.adapter.KioskEditionPageViewerAdapter;
import com.velrinor.general.model.adapter.KioskEditionPageViewerAdapter.CoverPageCallback;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.ArrayList;
import java.util.List;

public class EditionKioskPageFragment extends Fragment {
	
	private static final String EXTRA_IS_PAID = "extra_is_paid";
	private static final String EXTRA_SCALE = "extra_scale";

	public static final String EXTRA_EDITION_ID_LIST = "extra_edition_id_list";
	
    /**
     * Host activity, cast in onAttach; stays null when the activity is not a CoverPageCallback.
     */
    CoverPageCallback callback;
    private ArrayList<String> editionIdList;
    /**
     * Decides both the thumbnail tap route and the info-button visibility for every slot on the
     * page.
     */
    boolean isPaid;
    
    private KioskScaleFactory scaleFactory;

    
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Only ids are kept in the arguments; the Edition objects are fetched again by id in
		// showItem.
		this.editionIdList = getArguments() != null ? getArguments().getStringArrayList(EXTRA_EDITION_ID_LIST) : new ArrayList<String>();
	        this.scaleFactory = new KioskScaleFactory(getArguments().getDouble(EXTRA_SCALE, 1.0));
	        
	        // Defaults to free when the flag is absent.
	        this.isPaid = getArguments().getBoolean(EXTRA_IS_PAID, false);
		
		try {
			this.callback = (CoverPageCallback) activity;
		} catch (ClassCastException e) {
			LoggingUtil.logError(EditionKioskPageFragment.class, activity.getClass().getSimpleName() + " must implement CoverPageCallback");
		}
	}

	/**
	 * Example: with a page size of 5 and 12 editions, only the first 5 ids are stored; the others
	 * are not kept by this fragment.
	 */
	public static EditionKioskPageFragment newInstance(final List<Edition> editions, final KioskScaleFactory scalingFactory, final boolean isPaid) {
		
		final EditionKioskPageFragment fragment = new EditionKioskPageFragment();
		final Bundle args = new Bundle();
		
		final int itemCount = editions.size() > KioskEditionPageViewerAdapter.ITEM_COUNT_PER_PAGE ? KioskEditionPageViewerAdapter.ITEM_COUNT_PER_PAGE: editions.size();
		final ArrayList<String> editionIdList = new ArrayList<String>();
		for (int index = 0; index < itemCount; index++) {
			final Edition edition = editions.get(index);
			editionIdList.add(edition.getId());
		}
		
		args.putStringArrayList(EXTRA_EDITION_ID_LIST, editionIdList);
		// Only the scale value is stored; onAttach builds a new KioskScaleFactory from it.
		args.putDouble(EXTRA_SCALE, scalingFactory.getScale());
		args.putBoolean(EXTRA_IS_PAID, isPaid);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Inflating against the container without attaching keeps the layout root's XML layout
		// params.
		final View fragmentRootView = inflater.inflate(R.layout.kiosk_five_items_view, container, false);

		final ViewGroup editionsRootView = (ViewGroup) fragmentRootView.findViewById(R.id.editions_list_root_view);
		// The child count of the page layout sets the slot count; ids beyond it are ignored and
		// slots beyond the ids are hidden.
		for (int index = 0, childCount = editionsRootView.getChildCount(); index < childCount; index++) {
			
			final View itemRootView = editionsRootView.getChildAt(index);
			if (index < editionIdList.size()) {
		
				// item holder
				showItem(itemRootView, index);
		
				// set visibility
				itemRootView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the slot's space, so a short last page keeps its slots where a
				// full page has them.
				itemRootView.setVisibility(View.INVISIBLE);
			}
		}
		return fragmentRootView;
	}

	/**
	 * An id with no matching Edition leaves that slot's views untouched, though onCreateView still
	 * makes the slot visible.
	 */
	private void showItem(final View itemRootView, final int index) {
		
		final String editionId = editionIdList.get(index);
		final KioskLoader kioskLoader = KioskLoader.getInstance();
		final Edition edition = kioskLoader.getEditions().findEdition(editionId);
		
		if (edition != null) {
			final EditionKioskItemHolder itemHolder = getKioskItemHolder(itemRootView);
			initKioskItem(itemHolder, edition);
		}
	}

	private EditionKioskItemHolder getKioskItemHolder(final View rootView) {
		
		// A new holder is built for each slot each time the view is created.
		final EditionKioskItemHolder itemHolder = new EditionKioskItemHolder(this);
		
		itemHolder.thumbnailImage = (ImageView) rootView.findViewById(R.id.thumbnail);
		itemHolder.spacingLeft = (ImageView) rootView.findViewById(R.id.spacing_left);
		itemHolder.spacingRight = (ImageView) rootView.findViewById(R.id.spacing_right);
		itemHolder.infoButton = (ImageView) rootView.findViewById(R.id.item_info);
		itemHolder.txtTitle = (TextView) rootView.findViewById(R.id.title);
		
		return itemHolder;
	}
	
	private void initKioskItem(final EditionKioskItemHolder itemHolder, final Edition edition) {

		// Square thumbnail: the same scaled size goes to height and width.
		final int thumbnailSize = scaleFactory.getScaledThumbnailSize();
		itemHolder.thumbnailImage.getLayoutParams().height = thumbnailSize;
		itemHolder.thumbnailImage.getLayoutParams().width = thumbnailSize;
		
		itemHolder.spacingLeft.getLayoutParams().width = scaleFactory.getScaledListSpacingLeft();
		itemHolder.spacingRight.getLayoutParams().width = scaleFactory.getScaledListSpacingRight();
		
		// An empty cover URL skips the image request, and the thumbnail keeps its layout default.
		if (!StringHelper.isEmpty(edition.getCoverImageUrl())) {
			
			final ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
			imageLoaderManager.loadImage(getActivity(), edition.getCoverImageUrl(), itemHolder.thumbnailImage);
		}

		itemHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// Paid rows send the edition to the cover page with false; free rows open the main
				// activity with it.
				if (isPaid) {
					
					callback.openCoverPage(edition, false);

				} else {
		
				    callback.openMainActivity(edition);
				}
			}
		});
		
		// info button
		itemHolder.infoButton.setVisibility(isPaid || !edition.hasCoverPage() ? View.GONE : View.VISIBLE);
		// The listener is attached even when the button is GONE. The button shows only for free
		// editions that have a cover page, and a tap on it opens that cover page with true.
		itemHolder.infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				callback.openCoverPage(edition, true);
			}
		});
			
		itemHolder.txtTitle.setText(edition.getTitle());
		// Keeps the title drawn above the thumbnail among its sibling views.
		itemHolder.txtTitle.bringToFront();
	}

}
