/*
 * Lists an edition's pages as rows with a thumbnail, a numbered title and a bookmark marker. The
 * constructor drops every page of type "100" from the list it is given. getView then binds each
 * remaining page, asking the app loader's shared edition indices whether that page number is
 * bookmarked.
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
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.json.EditionIndex;
import com.velrinor.hp1112.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndexAdapter extends BaseAdapter {

    private final Context context;
    private List<EditionIndex> rowItems;

    public void setRowItems(List<EditionIndex> rowItems) {
        this.rowItems = rowItems;
    }

    /**
     * The removal changes the caller's list itself, and only here: lists passed to setRowItems
     * keep any type "100" pages.
     */
    public PageIndexAdapter(Context context, List<EditionIndex> rowItems) {
        this.context = context;

        // Leave out pages of type "100"; the loop runs over a copy, as it removes from the list
        for (EditionIndex ei: new ArrayList<>(rowItems)) {
            if (ei.getPageType().equals("100")) {
                rowItems.remove(ei);
            }
        }
        this.rowItems = rowItems;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public EditionIndex getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The first index of an equal entry, so duplicate pages share an id.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if (view == null) {
            // With a null root, the row's top-level layout attributes are not turned into layout
            // params at inflation.
            view = inflater.inflate(R.layout.page_index, null);
            holder = getPageIndexItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final EditionIndex editionIndex = getItem(position);
        // A recycled row's bookmark from another page is cleared.
        if (VelrinorAppLoader.getInstance().getEditionIndices().isBookmark(editionIndex.getPageNumber())) {
            // The bookmark drawable is passed as a resource URL so it goes through the same image
            // loader as the thumbnails.
            final String url = ImageLoaderManager.getUrlFromResource(R.drawable.item_bookmark, context);
            ImageLoaderManager.getInstance().loadImage(context, url, holder.bookmark);
            // Keeps the marker drawn above the thumbnail.
            holder.bookmark.bringToFront();
        } else {
            ImageLoaderManager.getInstance().cancelImageRequest(context, holder.bookmark);
            holder.bookmark.setImageDrawable(null);
        }

        final String thumbImageUrl = editionIndex.getThumbImageUrl();
        // The thumbnail is loaded on every bind, for recycled rows too.
        ImageLoaderManager.getInstance().loadImage(context, thumbImageUrl, holder.imageView);

        setThumbnailTitle(holder, editionIndex);
        return view;
    }

    /**
     * Looks up the three row views once, at inflation, so later binds reuse them from the tag.
     */
    private PageIndexAdapter.ViewHolder getPageIndexItemHolder(View rowView) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.imageView = (ImageView) rowView.findViewById(R.id.thumbnail);
        holder.txtTitle = (TextView) rowView.findViewById(R.id.title);
        holder.bookmark = (ImageView) rowView.findViewById(R.id.bookmark);
        return holder;
    }

    private void setThumbnailTitle(PageIndexAdapter.ViewHolder holder, EditionIndex editionIndex) {
        // Joins the page number and title; for example, page 7 with title Sport gives "7. Sport".
        holder.txtTitle.setText(editionIndex.getPageNumber() + ". " + editionIndex.getThumbnailTitle());
    }

    /**
     * Contains the item's views
     */
    class ViewHolder {
        TextView txtTitle;
        ImageView imageView;
        ImageView bookmark;
    }

}
