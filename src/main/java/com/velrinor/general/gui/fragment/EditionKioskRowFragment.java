/*
 * Builds one horizontally paged kiosk row of editions with previous and next arrow buttons.
 * newInstance stores the edition ids, the paid flag, the scale and an info-text flag in the
 * arguments. onAttach turns the ids back into Edition objects through the KioskLoader singleton
 * and builds a KioskScaleFactory. onCreateView sizes the OverscrollPageViewer and gives it a
 * KioskEditionPageViewerAdapter for the editions. It then wires the arrows to move one page at a
 * time and to show only when a page exists in their direction, and a page-change listener keeps
 * them in step with swipes.
 */
package com.velrinor.general.gui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrinor.general.gui.activity.KioskEditionTabletActivity;
import com.velrinor.general.gui.scroll.OverscrollPageViewer;
import com.velrinor.general.gui.view.KioskScaleFactory;
import com.velrinor.general.model.KioskLoader;
import com.velrinor.general.model.adapter.KioskEditionPageViewerAdapter;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.entities.json.Editions;
import com.velrinor.hp1112.R;

import java.util.ArrayList;
import java.util.List;

public class EditionKioskRowFragment extends Fragment {

	private static final String EXTRA_SHOW_INFO_TEXT = "extra_info_text";
	public static final String EXTRA_EDITION_LIST = "extra_edition_list";

	public static final String EXTRA_IS_PAID = "extra_is_paid";
	public static final String EXTRA_SCALE = "extra_scale";

	private boolean isPaid;
	/**
	 * Resolved in onAttach; empty when the loader has no editions store.
	 */
	private List<Edition> editions;
	
	private KioskScaleFactory scaleFactory;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		
		// A missing scale falls back to 1.0.
		final double scale = getArguments().getDouble(EXTRA_SCALE, 1.0);
		this.scaleFactory = new KioskScaleFactory(scale);

		this.isPaid = getArguments().getBoolean(EXTRA_IS_PAID, false);
		final ArrayList<String> editionIdList = getArguments().getStringArrayList(EXTRA_EDITION_LIST);
		final Editions allEditions = KioskLoader.getInstance().getEditions();
		// A null editions store gives an empty row rather than failing here.
		this.editions = allEditions != null? allEditions.findEditions(editionIdList) : new ArrayList<Edition>();
	}

	public static EditionKioskRowFragment newInstance(final List<Edition> editions, final boolean isPaid, final double scale, final boolean showInfoText) {
		
		final EditionKioskRowFragment fragment = new EditionKioskRowFragment();
		final Bundle args = new Bundle();
		// Only ids go into the Bundle; onAttach resolves them back to Edition objects.
		args.putStringArrayList(EXTRA_EDITION_LIST, KioskEditionTabletActivity.getEditionIdList(editions));
		args.putBoolean(EXTRA_IS_PAID, isPaid);
		args.putDouble(EXTRA_SCALE, scale);
		// Read later in loadEditionsView to show or hide the row message.
		args.putBoolean(EXTRA_SHOW_INFO_TEXT, showInfoText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.kiosk_editions_view, container, false);
		
		// load editions view
		final View listEditionsRootView = initEditionsView(rootView);
		// initEditionsView returns the same root it was given, so loadEditionsView searches the
		// whole fragment layout.
		loadEditionsView(editions, listEditionsRootView, isPaid);
		
		return rootView;
	}
	
	/**
	 * Applies the scale factory to the pager: the gap between pages, the row layout params, and a
	 * height equal to one thumbnail.
	 */
	private View initEditionsView(final View fragmentEditionRootView) {
		
		final OverscrollPageViewer editionsListView = (OverscrollPageViewer) fragmentEditionRootView.findViewById(R.id.listEditions);
		editionsListView.setPageMargin(scaleFactory.getScaledSideMargin());
		editionsListView.setLayoutParams(scaleFactory.getScaledRowLayoutParams());

		// The height is set on the params object just installed; setting it before setLayoutParams
		// would be lost when the row params replace it.
		final ViewGroup.LayoutParams params = editionsListView.getLayoutParams();
		params.height = scaleFactory.getScaledThumbnailSize();
		return fragmentEditionRootView;
	}

	
	private KioskEditionPageViewerAdapter loadEditionsView(final List<Edition> editions, final View rootView, final boolean isPaid) {
		
		// A new adapter is made on each view creation and gets the editions resolved in onAttach
		// and the same scale factory.
		final KioskEditionPageViewerAdapter adapter = new KioskEditionPageViewerAdapter(getFragmentManager(), getActivity().getApplicationContext(), editions, isPaid, scaleFactory);
		final OverscrollPageViewer editionsListView = (OverscrollPageViewer) rootView.findViewById(R.id.listEditions);
		// Paid and free rows get different view ids, so two rows in one layout do not share the
		// listEditions id.
		editionsListView.setId(isPaid ? R.id.paid_editions_kiosk : R.id.free_editions_kiosk);
		editionsListView.setAdapter(adapter);

		TextView editionMessage = initTextView(rootView, isPaid);
		boolean showInfoText = getArguments().getBoolean(EXTRA_SHOW_INFO_TEXT, false);
		// INVISIBLE keeps the message's space when it is hidden.
		editionMessage.setVisibility(showInfoText ? View.VISIBLE : View.INVISIBLE);
		
		final View btnLess = initBtnLess(rootView, editionsListView);
		final View btnMore = initBtnMore(rootView, adapter, editionsListView);
		// Sets the arrows for page 0 before any swipe; for example, with 3 pages the less arrow is
		// hidden and the more arrow is shown.
		updateArrowBtnVisibility(0, adapter.getCount(), btnLess, btnMore);
		// Keeps the arrows in step when the page changes, whether by swipe or by arrow tap.
		editionsListView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateArrowBtnVisibility(position, adapter.getCount(), btnLess, btnMore);
			}
		});
		// Looks for the edition whose id equals KioskEditionTabletActivity.PAID_EDITIONS_ID and
		// jumps to its page.
		scrollToEditionWithId(editions, KioskEditionTabletActivity.PAID_EDITIONS_ID, editionsListView);
		return adapter;
	}

	/**
	 * Scans every edition without stopping, so when ids repeat, the last match decides the page.
	 */
	private void scrollToEditionWithId(List<Edition> editions, int selectedEditionId, OverscrollPageViewer editionsListView) {

		for (int i = 0; i < editions.size(); i++) {
			final Edition edition = editions.get(i);

			if (selectedEditionId == edition.getIdAsInt()) {
	
				// divide index by items per page to get selected page
				int page = i/KioskEditionPageViewerAdapter.ITEM_COUNT_PER_PAGE;
		
				// The jump is made only when PAID_EDITIONS_ID is non-zero.
				if (KioskEditionTabletActivity.PAID_EDITIONS_ID != 0)
					editionsListView.setCurrentItem(page);
			}		
		}
	}

	/**
	 * Shows each arrow button only if there is a page to move to in its direction.
	 */
	final void updateArrowBtnVisibility(int position, final int pageCount, final View btnLess, final View btnMore) {
	
		// Example: with 1 page, both arrows are hidden; at position 2 of 3 pages, only the less
		// arrow shows.
		btnLess.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		btnMore.setVisibility((position + 1) < pageCount ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Wires the next button to advance one page and returns it so the caller can toggle its
	 * visibility.
	 */
	private View initBtnMore(final View fragmentEditionRootView, final KioskEditionPageViewerAdapter listAdapter, final OverscrollPageViewer editionsListView) {
	
		final View btnMore = fragmentEditionRootView.findViewById(R.id.btnMoreEdition);
		btnMore.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				// move to next page
				final int nextPage = (editionsListView.getCurrentItem() + 1);
				// On the last page, nextPage equals getCount(), so the tap does nothing.
				if (nextPage < listAdapter.getCount())
					editionsListView.setCurrentItem(nextPage);
			}
		});
	
		return btnMore;
	}

	private View initBtnLess(final View fragmentEditionRootView, final OverscrollPageViewer editionsListView) {
		final View btnLess = fragmentEditionRootView.findViewById(R.id.btnLessEdition);
	
		btnLess.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				// move to previous page
				final int previousPage = (editionsListView.getCurrentItem() - 1);
				// On page 0, previousPage is -1, so the tap does nothing.
				if (previousPage >= 0)
					editionsListView.setCurrentItem(previousPage);
			}
		});
	
		return btnLess;
	}

	private TextView initTextView(final View fragmentEditionRootView, final boolean isPaid) {
		
		// Paid rows and free rows get different message strings.
		final String editionMessage = isPaid ? getString(R.string.editions_available) : getString(R.string.kiosk_editions_message_free);
		
		final TextView txtView = (TextView) fragmentEditionRootView.findViewById(R.id.editions_message);
		txtView.setText(editionMessage);
		
		// Fresh wrap-content params replace those from XML, so any layout rules set on the view in
		// XML are dropped and only the scaled left margin applies.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(scaleFactory.getScaledSideMargin(), 0, 0, 0);
		txtView.setLayoutParams(params);
		
		return txtView;
	}
}
