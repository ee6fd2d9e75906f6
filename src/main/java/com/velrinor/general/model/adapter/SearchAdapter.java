/*
 * Feeds a list view with search hits, one row per page, showing its thumbnail, its title and, when
 * that page is bookmarked, a marker image. The constructor drops every entry of page type "100"
 * from the list it is given, and rows then read from that list by position. Rows are recycled
 * through a holder kept in the view's tag, so each bind must set or clear every child, the
 * bookmark included.
 */
package com.velrinor.general.model.adapter;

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

public class SearchAdapter extends BaseAdapter {

	
	private final Context context;
	private List<EditionIndex> foundPages;
	
	
	/**
	 * Entries are removed from the caller's own list object, not from a copy, so the caller sees
	 * the same shortened list that this adapter keeps.
	 */
	public SearchAdapter(Context context, List<EditionIndex> foundPages) {
		this.context = context;
		
		//exclude cover double pages from search result; the loop runs over a copy, as it removes from the list
		for (EditionIndex eachEditionIndex : new ArrayList<EditionIndex>(foundPages)) {
			// if doublepage
			if (eachEditionIndex.getPageType().equals("100")) {
				// remove the right cover double page
				foundPages.remove(eachEditionIndex);
			}
		}
		
		this.foundPages = foundPages;
	}
	
	
	@Override
	public int getCount() {
		return foundPages.size();
	}
	
	
	@Override
	public EditionIndex getItem(int position) {
		return foundPages.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		// This is the position of the first element equal to this item, so it matches the position
		// unless an earlier entry is equal to it.
		return foundPages.indexOf(getItem(position));
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
		final ViewHolder holder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            convertView = inflater.inflate(R.layout.search_viewer, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.bookmark = (ImageView) convertView.findViewById(R.id.bookmark);

            convertView.setTag(holder);

            
        } else {
        	// A recycled row already carries its holder, so its children are not looked up again.
        	holder = (ViewHolder) convertView.getTag();
        }
        
        
        final EditionIndex foundPage = getItem(position);

        // image
        ImageLoaderManager.getInstance().loadImage(context, foundPage.getThumbImageUrl(), holder.imageView);

        // title
        holder.txtTitle.setText(foundPage.getThumbnailTitle());

        
       	// bookmark image
       	if (VelrinorAppLoader.getInstance().getEditionIndices().isBookmark(foundPage.getPageNumber())) {
			// The bookmark image is only set when the page is bookmarked; a recycled row's
			// marker is cleared otherwise.
			String urlFromResource = ImageLoaderManager.getUrlFromResource(R.drawable.item_bookmark, context);
			ImageLoaderManager.getInstance().loadImageInListView(urlFromResource, holder.bookmark);
			// Raises the marker above its siblings in the row so the thumbnail does not cover it.
			holder.bookmark.bringToFront();
       	} else {
			ImageLoaderManager.getInstance().cancelImageRequest(context, holder.bookmark);
			holder.bookmark.setImageDrawable(null);
       	}

        return convertView;
	}
	
	
	/**
	 * Updates the search list
	 * @param newFoundPages
	 */
	public void setFoundPages(List<EditionIndex> newFoundPages) {
		// The list is used as given, without the page-type filtering the constructor applies, and
		// getCount and getView read the new list from then on.
		this.foundPages = newFoundPages;
	}


	private class ViewHolder {

		ImageView imageView;
		TextView txtTitle;
		ImageView bookmark;

	}

	
}
