/*
 * Splits a list of apps into pages of five and gives a pager one kiosk page fragment per page,
 * built from that page's slice and the scale.
 */
package com.velrinor.general.model.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrinor.general.gui.fragment.AppKioskPageFragment;
import com.velrinor.general.model.entities.json.App;

import java.util.List;

public class KioskAppPageViewerAdapter extends FragmentStatePagerAdapter {

    private static final int ITEM_COUNT_PER_PAGE = 5;
    private final List<App> apps;
	private final double scale;

    public KioskAppPageViewerAdapter(FragmentManager fragmentManager, final List<App> apps, final double scale) {
		super(fragmentManager);
		this.apps = apps; 
		this.scale = scale;
	}
	
	@Override
	public int getCount() {
		// Rounds up: 12 apps give 12 / 5 = 2 full pages plus 1 for the remainder, so 3 pages; an
		// empty list gives 0.
		return apps.size() / ITEM_COUNT_PER_PAGE + (apps.size() % ITEM_COUNT_PER_PAGE == 0 ? 0 : 1);
	}
	

	@Override
	public Fragment getItem(int position) {
		return AppKioskPageFragment.newInstance(getAppsSubList(position), scale);
	}

    public List<App> getAppsSubList(final int position) {
        int indexStart = position * ITEM_COUNT_PER_PAGE;
        int indexEnd = (position + 1) * ITEM_COUNT_PER_PAGE;
        if (indexEnd > apps.size()) {
            indexEnd = apps.size();
        }
        // Page 2 of 12 apps runs from index 10 to 15, clamped to 12, giving apps 10 and 11; the
        // slice is a view backed by apps.
        return apps.subList(indexStart, indexEnd);
    }


    public boolean isEmpty() {
        return getCount() == 0;
    }
}
