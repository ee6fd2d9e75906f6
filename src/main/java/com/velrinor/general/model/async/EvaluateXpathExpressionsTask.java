/*
 * Builds list-item data for a range of indices by evaluating a fixed set of XPath templates
 * against loaded content feeds. execute takes the first and last index, both inclusive.
 * doInBackground fills one CollectionItemData per index, each holding one layer per template, with
 * the index put in place of the "[$]" placeholder. onPostExecute hands the list and the index
 * after the last one to the callback, which must be set with setCallback before the task finishes,
 * or the result is dropped.
 */
package com.velrinor.general.model.async;

import android.os.AsyncTask;

import com.velrinor.general.model.entities.content_feed.ContentFeeds;
import com.velrinor.general.model.entities.layer_collection.CollectionItemData;
import com.velrinor.general.model.entities.layer_collection.CollectionLayerDataType;

import java.util.ArrayList;
import java.util.List;

public class EvaluateXpathExpressionsTask extends AsyncTask<Integer, Void, Void>{
	
	private final ContentFeeds contentFeeds;
	
	private final List<IdToXpathItem> xpathExpressions;
	private FeedListLoadingCallback callback;
	
	private List<CollectionItemData> itemDataList;
	/**
	 * Kept as a field so onPostExecute can report endingIndex+1 as the next index to load.
	 */
	private int endingIndex;
	
	
	public EvaluateXpathExpressionsTask(ContentFeeds contentFeeds, List<IdToXpathItem> xpathExpressions) {
		this.contentFeeds = contentFeeds;
		this.xpathExpressions = xpathExpressions;
	}
	
	
	/**
	 * Returns the CollectionItemData for the defined position
	 * 
	 * @param position
	 * @return
	 */
	private CollectionItemData getItemData(int position) {
		final CollectionItemData itemData = new CollectionItemData();
		 
		for (IdToXpathItem eachExpression : xpathExpressions) {
			final String xpathExpressionForPosition = eachExpression.getXpathForIndex(position);
			final String xpathResult = contentFeeds.evaluateContent(xpathExpressionForPosition);

			itemData.addLayer(eachExpression.id, xpathResult, eachExpression.dataType);
		}
		return itemData;
	}

	
	@Override
	protected Void doInBackground(Integer... params) {
		itemDataList = new ArrayList<CollectionItemData>();
		
		// get start and end values out of params
		int startIndex = params[0].intValue();
		endingIndex = params[1].intValue(); 
		
		// The range is inclusive: execute(0, 9) yields ten items for indices 0 to 9, and the
		// callback then receives 10. If the end is below the start, the list stays empty.
		for (int i=startIndex ; i<=endingIndex ; i++) {
			CollectionItemData itemData = getItemData(i);
			itemDataList.add(itemData);
		}
		
		return null;
	}

	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (callback != null) {
			// pass items
			callback.collectionItemDataLoaded(itemDataList, endingIndex+1);
		}
	}


	public void setCallback(FeedListLoadingCallback callback) {
		this.callback = callback;
	}


	public interface FeedListLoadingCallback {
		
		/**
		 * Sends the result of the xpath expressions to the list.
		 * 
		 * @param itemDataList
		 * @param firstNewValue
		 */
		public void collectionItemDataLoaded(List<CollectionItemData> itemDataList, int firstNewValue);
	}


	public static class IdToXpathItem {

		public static final String PLACE_HOLDER_IN_XPATH = "[$]";
		
		public final String id;
		public final String xpath;
		public final CollectionLayerDataType dataType;
		
		
		public IdToXpathItem(String id, String xpath, CollectionLayerDataType dataType) {
			this.id = id;
			this.xpath = xpath;
			this.dataType = dataType;
		}

		
		/**
		 * Replaces the PLACE_HOLDER_IN_XPATH in the xpath expression and returns it
		 * 
		 * @param index
		 * @return
		 */
		public String getXpathForIndex(int index) {
			// For index 3 and the xpath "items/item[$]/title" the result is "items/item[3]/title",
			// and every occurrence of the placeholder is replaced.
			final String indexAsString = "[" + index + "]";
			return xpath.replace(PLACE_HOLDER_IN_XPATH, indexAsString);
		}
	}
}
