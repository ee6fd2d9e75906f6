package com.velrinor.general.model.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrinor.general.gui.fragment.PageFragment;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.general.model.entities.json.EditionIndices;

import java.util.ArrayList;

/**
 * Pager adapter showing one page fragment per edition page, after leaving out type "100" pages.
 */
public class PageViewerAdapter extends FragmentStatePagerAdapter {

    private final EditionIndices pages;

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


}
