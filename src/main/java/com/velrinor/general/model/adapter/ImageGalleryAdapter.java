/*
 * Supplies a pager with one gallery fragment per image URL; each fragment also gets the shared
 * background URL and height, and fragments are made on demand in getItem.
 */
package com.velrinor.general.model.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrinor.general.gui.fragment.ImageGalleryFragment;

import java.util.List;

public class ImageGalleryAdapter extends FragmentStatePagerAdapter {

    private final int height;
    private List<String> imageUrls;
    private final String backgroundUrl;

    public ImageGalleryAdapter(FragmentManager fragmentManager, final List<String> imageUrls, final String backgroundUrl, final int height) {
        super(fragmentManager);
        this.imageUrls = imageUrls;
        this.backgroundUrl = backgroundUrl;
        this.height = height;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager has no position for which to call getItem.
        return imageUrls!= null ? imageUrls.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageGalleryFragment.newInstance(imageUrls.get(position), backgroundUrl, height);
    }


}
