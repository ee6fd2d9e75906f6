/*
 * Rewrites content aimed at one store so it points at another. replaceBigBalloonText swaps a store
 * name and two store links inside free text. replaceItunesUrlsForAmazon maps thirteen fixed URLs
 * to paired replacement URLs. That mapping only runs when urlIsOnBlackListForAmazon finds an entry
 * of URL_BLACK_LIST_FOR_AMAZON inside the input, and the static initializer fills that list. All
 * state is static and is shared by every caller.
 */
package com.velrinor.general.util;

import java.util.ArrayList;
import java.util.List;

public class ConditionalContentUtils {

	/**
	 * Entries are matched as substrings, not whole URLs. The list is a mutable ArrayList, so other
	 * code can add entries at runtime and widen the check.
	 */
	public final static List<String> URL_BLACK_LIST_FOR_AMAZON = new ArrayList<String>();
	/**
	 * Each URL_ITUNES_FOR_AMAZON_n pairs with URL_ITUNES_FOR_AMAZON_REPLACE_n. The input must
	 * equal the key exactly, including scheme and any trailing slash, or it is left as is.
	 */
	public final static String URL_ITUNES_FOR_AMAZON_1 = "https://itunes.apple.com/nl/album/album-1/id100000001";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_1 = "http://www.amazon.com/Album-1/dp/B000000001/";
	public final static String URL_ITUNES_FOR_AMAZON_2 = "https://itunes.apple.com/nl/album/album-2/id100000002";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_2 = "http://www.amazon.com/Album-2/dp/B000000002/";
	public final static String URL_ITUNES_FOR_AMAZON_3 = "https://itunes.apple.com/nl/album/album-3/id100000003";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_3 = "http://www.amazon.com/Album-3/dp/B000000003/";
	public final static String URL_ITUNES_FOR_AMAZON_4 = "https://itunes.apple.com/nl/album/album-4/id100000004";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_4 = "http://www.amazon.com/Album-4/dp/B000000004/";
	public final static String URL_ITUNES_FOR_AMAZON_5 = "https://itunes.apple.com/nl/album/album-5/id100000005";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_5 = "http://www.amazon.com/Album-5/dp/B000000005/";
	public final static String URL_ITUNES_FOR_AMAZON_6 = "https://itunes.apple.com/nl/album/album-6/id100000006";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_6 = "http://www.amazon.com/Album-6/dp/B000000006/";
	public final static String URL_ITUNES_FOR_AMAZON_7 = "https://itunes.apple.com/nl/album/album-7/id100000007";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_7 = "http://www.amazon.com/Album-7/dp/B000000007/";
	public final static String URL_ITUNES_FOR_AMAZON_8 = "https://itunes.apple.com/nl/album/album-8/id100000008";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_8 = "http://www.amazon.com/Album-8/dp/B000000008/";
	public final static String URL_ITUNES_FOR_AMAZON_9 = "https://itunes.apple.com/nl/album/album-9/id100000009";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_9 = "http://www.amazon.com/Album-9/dp/B000000009/";
	public final static String URL_ITUNES_FOR_AMAZON_10 = "https://itunes.apple.com/nl/album/album-10/id100000010";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_10 = "http://www.amazon.com/Album-10/dp/B000000010/";
	public final static String URL_ITUNES_FOR_AMAZON_11 = "https://itunes.apple.com/nl/album/album-11/id100000011";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_11 = "http://www.amazon.com/Album-11/dp/B000000011/";
	public final static String URL_ITUNES_FOR_AMAZON_12 = "https://itunes.apple.com/nl/album/album-12/id100000012";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_12 = "http://www.amazon.com/Album-12/dp/B000000012/";
	public final static String URL_ITUNES_FOR_AMAZON_13 = "https://itunes.apple.com/nl/album/album-13/id100000013";
	public final static String URL_ITUNES_FOR_AMAZON_REPLACE_13 = "http://www.amazon.com/Album-13/dp/B000000013/";

	/**
	 * These are non-final, so a reassignment elsewhere changes what replaceBigBalloonText searches
	 * for and writes on its next call.
	 */
	public static String APP_STORE = "App Store";
	public static String GOOGLE_PLAY_STORE = "Google Play Store";

	public static String APP_STORE_LINK_BIG_BALLOON = "https://itunes.apple.com/nl/artist/sample-publisher/id100000100";
	public static String GOOGLE_PLAY_STORE_LINK_BIG_BALLOON = "https://play.google.com/store/apps/developer?id=Sample+Publisher";

	public static String APP_STORE_LINK_TOM_AND_JERRY_UK = "http://bit.ly/sampleapplink";
	public static String GOOGLE_PLAY_STORE_LINK_TOM_AND_JERRY_UK = "http://play.google.com/store/apps/details?id=com.sample.app0001";

	static {
		// This single host entry makes any URL on that host pass the list check, but only the
		// thirteen exact keys are then rewritten.
		URL_BLACK_LIST_FOR_AMAZON.add("itunes.apple.com");
	}

	/**
	 * Runs three independent replacements in fixed order, each replacing every occurrence. For
	 * example, "Get it on the App Store" becomes "Get it on the Google Play Store". A null text
	 * throws NullPointerException at the first contains.
	 */
	public static String replaceBigBalloonText(String text) {

		if (text.contains(APP_STORE)) {
			text = text.replace(APP_STORE, GOOGLE_PLAY_STORE);
		}

		if (text.contains(APP_STORE_LINK_BIG_BALLOON)) {
			text = text.replace(APP_STORE_LINK_BIG_BALLOON, GOOGLE_PLAY_STORE_LINK_BIG_BALLOON);
		}

		if (text.contains(APP_STORE_LINK_TOM_AND_JERRY_UK)) {
			text = text.replace(APP_STORE_LINK_TOM_AND_JERRY_UK, GOOGLE_PLAY_STORE_LINK_TOM_AND_JERRY_UK);
		}

		return text;
	}

	/**
	 * Returns the paired replacement when the URL passes the list check and equals a key, and
	 * otherwise returns the input; for example, URL_ITUNES_FOR_AMAZON_3 yields
	 * URL_ITUNES_FOR_AMAZON_REPLACE_3. The ifs are not chained with else, but no replacement
	 * equals any key, so at most one of them fires.
	 */
	public static String replaceItunesUrlsForAmazon(String url) {
		String resultUrl = url;

		if (urlIsOnBlackListForAmazon(url)) {
			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_1)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_1;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_2)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_2;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_3)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_3;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_4)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_4;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_5)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_5;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_6)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_6;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_7)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_7;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_8)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_8;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_9)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_9;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_10)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_10;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_11)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_11;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_12)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_12;
			}

			if (resultUrl.equals(URL_ITUNES_FOR_AMAZON_13)) {
				resultUrl = URL_ITUNES_FOR_AMAZON_REPLACE_13;
			}
		}

		return resultUrl;
	}

	/**
	 * Scans the list and stops at the first entry found inside url. An empty list gives false, and
	 * a null url throws NullPointerException once the list has an entry.
	 */
	public static boolean urlIsOnBlackListForAmazon(String url) {
		boolean isOnList = false;

		for (String urlString : URL_BLACK_LIST_FOR_AMAZON) {
			if (url.contains(urlString)) {
				isOnList = true;
				break;
			}
		}

		return isOnList;
	}

}
