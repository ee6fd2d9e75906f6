/*
 * Delivers loaded ContentFeeds to the listener, or signals that loading them failed, with no error
 * detail.
 */
package com.velrinor.general.model.listener;

import com.velrinor.general.model.entities.content_feed.ContentFeeds;

public interface ContentFeedCallback {
	public void contentFeedsLoaded(ContentFeeds feeds);

	public void contentFeedsFailed();
}
