package com.velrinor.general.model.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.model.entities.json.EditionIndices;

import java.util.ArrayList;

/**
 * Pager adapter showing one page fragment per edition page, after leaving out type "100" pages.
 */
public class PageViewerAdapter extends FragmentStatePagerAdapter {

    private final EditionIndices pages;
    private PageFragment shownPage;

    public PageViewerAdapter(FragmentManager fragmentManager, final EditionIndices pages) {
        super(fragmentManager);

        // Leave out pages of type "100"; the loop runs over a copy, as it removes from the list
        for (EditionIndex ei: new ArrayList<>(pages.getPages())) {
            if (ei.getPageType().equals("100")) {
                pages.removePage(ei);
            }
        }
        this.pages = pages;
    }

    @Override
    public int getCount() {return pages.size();}

    @Override
    public Fragment getItem(int position) {
        // Only the position is passed, so the fragment must look the page up in the same filtered
        // order.
        return PageFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reload and resize notify the adapter so that the pages rebuild: no fragment is kept.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        shownPage = (PageFragment) object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The rebuilt page shown is not selected again, so it animates in once it has loaded.
        shownPage.setAnimateLater(true);
    }

}
