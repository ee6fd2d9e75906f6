/*
 * Binds editions to grid cells, where each cell shows the edition's cover as a square thumbnail,
 * its title, and an info button that asks the callback to open the cover page. getView reuses
 * recycled cells through the ViewHolder kept in the view's tag. initKioskItem then rewrites the
 * image, size, button and title for the current edition, so no value from an earlier edition stays
 * visible.
 */
package com.velrinor.general.model.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.adapter.KioskEditionPageViewerAdapter.CoverPageCallback;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

import java.util.List;

public class KioskEditionAdapter extends BaseAdapter {

    private final Context context;
    private final List<Edition> rowItems;
    /**
     * Side length in pixels, applied to both the width and the height of each thumbnail.
     */
    private final int itemSize;
    /**
     * When true, the info button is hidden on every cell.
     */
    private final boolean isPaid;
    final CoverPageCallback callback;

    public KioskEditionAdapter(final Context context, final List<Edition> rowItems, final boolean isPaidApp, final CoverPageCallback callback, final int itemSize) {
        this.context = context;
        this.rowItems = rowItems;
        this.callback = callback;
        this.isPaid = isPaidApp;
        this.itemSize = itemSize;
    }

    /**
     * Initializes the item in the grid so that it is displayed properly when it is rendered
     * The item contains front cover image, together with the title and optional opening cover page button if the edition has got the cover page and is not paid
     *
     * @param viewHolder the view holder
     * @param edition    the edition
     */
    private void initKioskItem(final KioskEditionAdapter.ViewHolder viewHolder, final Edition edition) {
        // With no cover URL, no load is started and a recycled view's previous image is cleared.
        if (!StringHelper.isEmpty(edition.getCoverImageUrl())) {
            ImageLoaderManager.getInstance().loadImageInListView(edition.getCoverImageUrl(), viewHolder.thumbnailImage);
        } else {
            ImageLoaderManager.getInstance().cancelImageRequest(context, viewHolder.thumbnailImage);
            viewHolder.thumbnailImage.setImageDrawable(null);
        }
        viewHolder.thumbnailImage.getLayoutParams().height = itemSize;
        viewHolder.thumbnailImage.getLayoutParams().width = itemSize;
        // The button shows only for unpaid apps whose edition has a cover page; it is set both
        // ways because cells are recycled.
        viewHolder.infoButton.setVisibility(isPaid || !edition.hasCoverPage() ? View.GONE : View.VISIBLE);
        // A new listener replaces the old one on each bind, so a recycled button opens the cover
        // page of the edition now shown.
        viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.openCoverPage(edition, true);
            }
        });

        viewHolder.txtTitle.setText(edition.getTitle());
        // Raises the title above its siblings in the cell's drawing order so the thumbnail cannot
        // cover it.
        viewHolder.txtTitle.bringToFront();

    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Edition getItem(final int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the first index of an equal element, so with duplicate editions the later
        // copies share the id of the first.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final KioskEditionAdapter.ViewHolder holder;
        if (view == null) {
            // Passing the parent with attach set to false lets the layout's own size attributes
            // apply without adding the row to the grid here.
            view = inflater.inflate(R.layout.app_item, parent, false);
            holder = new KioskEditionAdapter.ViewHolder();
            holder.thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
            holder.infoButton = (ImageView) view.findViewById(R.id.item_info);
            holder.txtTitle = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (KioskEditionAdapter.ViewHolder) view.getTag();
        }
        final Edition edition = getItem(position);
        if (edition != null) {
            initKioskItem(holder, edition);
        }
        return view;
    }

    /**
     * Contains the item's views
     */
    class ViewHolder {
        ImageView infoButton;
        ImageView thumbnailImage;
        TextView txtTitle;
    }

}
