package com.velrinor.general.model.entities.json;

import com.velrinor.general.model.entities.content_feed.ContentFeedSource;
import com.velrinor.general.util.LoggingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed data related to a magazine page.
 */
public class PageContentFeedSources
{

    private final List<ContentFeedSource> feedSources;

    public PageContentFeedSources(JSONObject pageJsonObject)
    {
        feedSources = getContentFeeds(pageJsonObject);
    }

    /**
     * Returns the ContentFeed entities parsed from the JSON Object provided as parameter.
     *
     * @param jsonObject The JSONObject from which to parse the content feed data.
     * @return The List of parsed content feed entities.
     */
    private static List<ContentFeedSource> getContentFeeds(final JSONObject jsonObject)
    {
        // The list is returned even when parsing fails, so callers always get a non-null list.
        final List<ContentFeedSource> contentFeedList = new ArrayList<>();
        try
        {
            // A missing "content_feeds" key or a malformed entry is logged, not thrown. Entries
            // parsed before the failure stay in the list, and later ones are dropped.
            final JSONArray feeds = jsonObject.getJSONArray("content_feeds");
            for (int i = 0; i < feeds.length(); i++)
            {
                final JSONObject feedObject = feeds.getJSONObject(i);
                final ContentFeedSource feedSource = new ContentFeedSource(feedObject);
                contentFeedList.add(feedSource);
            }
        } catch (JSONException e)
        {
            LoggingUtil.logError(PageContentFeedSources.class, "Error parsing content feeds: " + e.getMessage());
        }

        return contentFeedList;
    }

    public List<ContentFeedSource> getFeedSources()
    {
        return feedSources;
    }

    public boolean hasFeedSources()
    {
        // The result is false both when the page has no feeds and when the feed data could not be
        // parsed.
        return !feedSources.isEmpty();
    }
}
