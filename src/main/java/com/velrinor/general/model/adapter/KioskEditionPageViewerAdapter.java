/*
 * Pages a list of editions for a pager, giving each page an edition kiosk fragment with its slice,
 * the scale factory and the paid flag. The constructor sets the page size first, because getCount
 * and getEditionsSubList both divide by it.
 */
package com.velrinor.general.model.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrinor.general.gui.fragment.EditionKioskPageFragment;
import com.velrinor.general.gui.view.KioskScaleFactory;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.util.ScreenUtils;

import java.util.List;

public class KioskEditionPageViewerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static and rewritten by each constructor, so every reader sees the value set by the most
     * recently built adapter.
     */
    public static int ITEM_COUNT_PER_PAGE;
    private final List<Edition> editions;
    private final boolean isPaid;
    private final KioskScaleFactory scaleFactory;
    private final Context context;

    public KioskEditionPageViewerAdapter(FragmentManager fragmentManager, final Context context, final List<Edition> editions, final boolean isPaid, final KioskScaleFactory scaleFactory) {
        super(fragmentManager);
        this.context = context;
        this.editions = editions;
        this.isPaid = isPaid;
        this.scaleFactory = scaleFactory;
        setItemCountPerPage();
    }

    private void setItemCountPerPage() {
        // Phones with the old portrait kiosk get 3 editions a page; tablets, and apps without that
        // function, get 5.
        if (CustomFunctionsManager.hasOldKioskPortraitEnabled(CustomerAppConstants.CUSTOMER_APP.getAppId())) {
            if (ScreenUtils.isTablet(context)) {
                ITEM_COUNT_PER_PAGE = 5;
            } else {
                ITEM_COUNT_PER_PAGE = 3;
            }
        } else {
            ITEM_COUNT_PER_PAGE = 5;
        }
    }

    @Override
    public int getCount() {
        // Rounds up: 7 editions at 3 a page give 2 + 1 = 3 pages.
        return editions.size() / ITEM_COUNT_PER_PAGE + (editions.size() % ITEM_COUNT_PER_PAGE == 0 ? 0 : 1);
    }


    @Override
    public Fragment getItem(int position) {
        return EditionKioskPageFragment.newInstance(getEditionsSubList(position), scaleFactory, isPaid);
    }

    public List<Edition> getEditionsSubList(final int position) {
        int indexStart = position * ITEM_COUNT_PER_PAGE;
        // The end is clamped so the last page holds only the remainder; for 7 editions at 3 a
        // page, page 2 holds index 6 alone.
        int indexEnd = (position + 1) * ITEM_COUNT_PER_PAGE;
        if (indexEnd > editions.size()) {
            indexEnd = editions.size();
        }
        return editions.subList(indexStart, indexEnd);
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Implemented by the host to react to taps; KioskEditionAdapter calls openCoverPage with true
     * from its info button.
     */
    public interface CoverPageCallback {

        void openCoverPage(Edition edition, boolean isCoverPageOpenedWithoutOpeningApp);

        void openMainActivity(Edition edition);
    }
}
