/*
 * Holds named ContentFeed objects in insertion order and answers content sources written as
 * "feedName;xpath;dateFormat". Each source string is split on ';', the first field picks a feed by
 * name through findContentFeed, and the rest is evaluated as XPath on that feed, optionally
 * formatting the result as a date or counting matching nodes.
 */
package com.velrinor.general.model.entities.content_feed;

import com.velrinor.general.util.LoggingUtil;

import java.util.ArrayList;
import java.util.List;

/** Collects all rss-feeds for content display */
public class ContentFeeds {

	private final List<ContentFeed> contentFeeds;


	public ContentFeeds() {
		contentFeeds = new ArrayList<ContentFeed>();
	}


	/**
	 * Creates an empty collection of content feeds.
	 */
	public static ContentFeeds createEmptyRssFeeds() {
		return new ContentFeeds();
	}

	public void addFeed(ContentFeed contentFeed) {
		contentFeeds.add(contentFeed);
	}

	public boolean containsContentFeed(String name) {
		return (findContentFeed(name) != null);
	}


	/**
	 * Appends the other collection's feed objects without removing duplicates, so both collections
	 * then refer to the same ContentFeed instances.
	 */
	public void copyContentFeeds(ContentFeeds otherFeeds) {
		contentFeeds.addAll(otherFeeds.getContentFeeds());
	}


	public int countElements(String source) {
		final String[] params = source.split(";");
		if (params.length < 2) {
			LoggingUtil.logError(ContentFeeds.class, "Wrong content source given, not enough params");
			return 0;
		}

		String rssFeedName = params[0];
		String xpath = params[1];


		ContentFeed contentFeed = findContentFeed(rssFeedName);
		if (contentFeed == null) {
			LoggingUtil.logError(ContentFeeds.class, "Wrong content source given, did not find feed with name " + rssFeedName);
			return 0;
		}

		// For example "news;//item" evaluates "count(//item)" on the feed named "news" and parses
		// the result as an int.
		String contentFeedCountXpath = "count(" + xpath + ")";
		String countString = contentFeed.evaluateXpath(contentFeedCountXpath);

		return Integer.valueOf(countString);
	}



	public void deleteContentFeeds() {
		contentFeeds.clear();
	}


	/**
	 * Evaluates a content source of the form "feedName;xpath;dateFormat" against the named feed.
	 * 
	 * @return The evaluated content, or "" if the feed is not found.
	 */
	public String evaluateContent(String content) {
		// String.split drops trailing empty fields, so "news;//title;" gives two fields and no
		// date format is applied.
		String[] params = content.split(";");
		String rssFeedName = params[0];
		String xpath = "";
		String date;

		// With a single field, such as "news", the XPath stays "" and is still evaluated on the
		// feed.
		if (hasFeed(params)) {
			xpath = params[1];
		}

		ContentFeed contentFeed = findContentFeed(rssFeedName);

		if (hasDateParam(params)) {
			date = params[2];
			return (contentFeed == null) ? "" : contentFeed.evaluateXpath(xpath, date);
		} else {
			return (contentFeed == null) ? "" : contentFeed.evaluateXpath(xpath);
		}
	}


	/**
	 * Linear scan; with duplicate names the first added feed wins, and null means no match.
	 */
	public ContentFeed findContentFeed(String name) {
		ContentFeed found = null;
		for (ContentFeed contentFeed : contentFeeds) {
			if (contentFeed.getName().equals(name)) {
				found = contentFeed;
				break;
			}
		}
		return found;
	}


	/**
	 * Returns the live list, so changes made by callers change this collection.
	 */
	public List<ContentFeed> getContentFeeds() {
		return contentFeeds;
	}


	public boolean hasDateParam(String[] params) {
		return params.length > 2;
	}


	public boolean hasFeed(String[] params) {
		return params.length > 1;
	}


	public boolean isEmpty() {
		return contentFeeds.isEmpty();
	}



}
