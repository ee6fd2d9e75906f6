/*
 * Builds web-service URLs for the app list, editions, edition index and pages. A template is
 * chosen by brand id 0 to 6, and any other id falls back to the brand-3 template. Each instance is
 * a serializable record of brand, customer, app and edition ids, as produced by
 * CustomerApp.getVelriNorApp. Formatting uses Locale.US so that %d digits stay ASCII whatever the
 * device locale.
 */
package com.velrinor.general.model.entities;

import java.io.Serializable;
import java.util.Locale;

public class VelriNorApp implements Serializable {

	/**
	 * This value fills the env=%s slot in the brand-4 templates, so those URLs carry an empty env
	 * value.
	 */
	private static final String QUERY_ENV_LIVE = "";

	/**
	 * Templates are grouped by request kind, and within each group they are listed in brand order
	 * 0 to 6; the page group has no brand-4 entry.
	 */
	private static final String URL_DYNAMIC_APPLICATION = "https://www.kiosk-cms.example/app/export/apps/";
	private static final String URL_DYNAMIC_LG_2_APP = "https://www.kiosk-cms.example/content/_published/app/%d/app.json?";
	private static final String URL_DYNAMIC_APPOWR_APPLICATION = "https://app-builder.example/creator/export/apps/";
	private static final String URL_DYNAMIC_APPOWR_APP = "https://app-builder.example/content/creator/%d/app.json?";
	private static final String URL_LAYER_GLOSS_APPLICATION = "https://www.kiosk-cms.example/json/appfeed.php?env=%s&t=m";
	private static final String URL_HANDY_PUBLISHER_APPLICATION = "http://pocket-press.example/ws.php/magazine.json?&UDID=DROID2014";
	private static final String URL_DYNAMIC_APPLICATION_TEST = "https://www.kiosk-cms.example/cust.kiosk_test/export/apps/";

	/**
	 * The order of the placeholders matters. Brand-1 and brand-3 templates take the app id first,
	 * then the magazine and the edition; brand 4 takes env first, and the other brands take
	 * magazine, then edition.
	 */
	private static final String URL_DYNAMIC_EDITION_INDEX_LAYER_GLOSS = "https://www.kiosk-cms.example/app/export/edition_index/%d/%d";
	private static final String URL_DYNAMIC_EDITION_INDEX_LG_2 = "https://www.kiosk-cms.example/content/_published/app/%d/edition_index_%d_%d.json?";
	private static final String URL_DYNAMIC_EDITION_INDEX_APPOWR_APPLICATION = "https://app-builder.example/creator/export/edition_index/%d/%d";
	private static final String URL_DYNAMIC_EDITION_INDEX_APPOWR = "https://app-builder.example/content/creator/%d/edition_index_%d_%d.json?";
	private static final String URL_LAYER_GLOSS_EDITION_INDEX_MAGAZINE = "https://www.kiosk-cms.example/json/appfeed.php?env=%s&t=ex&magazine_id=%d&edition_id=%d";
	private static final String URL_HANDY_PUBLISHER_EDITION_INDEX = "http://pocket-press.example/ws.php/edition_index.json?magazine_id=%d&edition_id=%d&UDID=DROID2014";
	private static final String URL_DYNAMIC_EDITION_INDEX_TEST = "https://www.kiosk-cms.example/cust.kiosk_test/export/edition_index/%d/%d";

	private static final String URL_DYNAMIC_EDITIONS_LAYER_GLOSS = "https://www.kiosk-cms.example/app/export/edition/%d";
	private static final String URL_DYNAMIC_EDITIONS_LG_2 = "https://www.kiosk-cms.example/content/_published/app/%d/edition_%d.json?";
	private static final String URL_DYNAMIC_EDITIONS_APPOWR_APPLICATION = "https://app-builder.example/creator/export/edition/%d";
	private static final String URL_DYNAMIC_EDITIONS = "https://app-builder.example/content/creator/%d/edition_%d.json?";
	private static final String URL_LAYER_GLOSS_EDITIONS_MAGAZINE = "https://www.kiosk-cms.example/json/appfeed.php?env=%s&t=e&magazine_id=%d";
	private static final String URL_HANDY_PUBLISHER_EDITIONS = "http://pocket-press.example/ws.php/edition.json?magazine_id=%d&UDID=DROID2014";
	private static final String URL_DYNAMIC_EDITIONS_TEST = "https://www.kiosk-cms.example/cust.kiosk_test/export/edition/%d";

	/**
	 * The page id fills a %s slot, so it is inserted as given.
	 */
	private static final String URL_DYNAMIC_PAGE_LAYER_GLOSS = "https://www.kiosk-cms.example/app/export/page/%d/%d/%s";
	private static final String URL_DYNAMIC_PAGE_LG_2 = "https://www.kiosk-cms.example/content/_published/app/%d/page_%d_%d_%s.json?";
	private static final String URL_DYNAMIC_PAGE_APPOWR_APPLICATION = "https://app-builder.example/creator/export/page/%d/%d/%s";
	private static final String URL_DYNAMIC_PAGE_APPOWR = "https://app-builder.example/content/creator/%d/page_%d_%d_%s.json?";
	private static final String URL_HANDY_PUBLISHER_PAGE = "http://pocket-press.example/ws.php/page.json?magazine_id=%d&edition_id=%d&page_id=%s&UDID=DROID2014";
	private static final String URL_DYNAMIC_PAGE_TEST = "https://www.kiosk-cms.example/cust.kiosk_test/export/page/%d/%d/%s";

	public static String getAppsUrl(int brandId, int appId) {
		String webserviceUrl;

		switch (brandId) {
		case 0:
			// Brands 0, 2, 5 and 6 use fixed URLs with no placeholders, so format returns the text
			// unchanged.
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_APPLICATION);
			break;
		case 1:
			// For example, brand 1 with app 3605 fills the single %d, giving a path that ends in
			// /3605/app.json?.
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_LG_2_APP, appId);
			break;
		case 2:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_APPOWR_APPLICATION);
			break;
		case 3:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_APPOWR_APP, appId);
			break;
		case 4:
			webserviceUrl = String.format(Locale.US, URL_LAYER_GLOSS_APPLICATION, QUERY_ENV_LIVE);
			break;
		case 5:
			webserviceUrl = String.format(Locale.US, URL_HANDY_PUBLISHER_APPLICATION);
			break;
		case 6:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_APPLICATION_TEST);
			break;
		// Any unlisted brand id, including a negative one, gets the brand-3 template with the app
		// id.
		default:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_APPOWR_APP, appId);
		}

		return webserviceUrl;
	}

	/**
	 * The parameter order puts editionId before magazineId, but every template fills in the
	 * magazine first.
	 */
	public static String getEditionIndexUrl(int brandId, int appId, int editionId, int magazineId) {
		String webserviceUrl;

		switch (brandId) {
		case 0:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITION_INDEX_LAYER_GLOSS, magazineId, editionId);
			break;
		case 1:
			// For brand 1, app 3605, magazine 12 and edition 34, the file part becomes
			// edition_index_12_34.json?.
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITION_INDEX_LG_2, appId, magazineId, editionId);
			break;
		case 2:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITION_INDEX_APPOWR_APPLICATION, magazineId,
					editionId);
			break;
		case 3:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITION_INDEX_APPOWR, appId, magazineId, editionId);
			break;
		case 4:
			webserviceUrl = String.format(Locale.US, URL_LAYER_GLOSS_EDITION_INDEX_MAGAZINE, QUERY_ENV_LIVE,
					magazineId, editionId);
			break;
		case 5:
			webserviceUrl = String.format(Locale.US, URL_HANDY_PUBLISHER_EDITION_INDEX,
					magazineId, editionId);
			break;
		case 6:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITION_INDEX_TEST, magazineId, editionId);
			break;
		default:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITION_INDEX_APPOWR, appId, magazineId, editionId);
		}

		return webserviceUrl;
	}

	public static String getEditionsUrl(int brandId, int appId, int magazineId) {
		String webserviceUrl;

		switch (brandId) {
		case 0:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITIONS_LAYER_GLOSS, magazineId);
			break;
		case 1:
			// For brand 1, app 3605 and magazine 12, the path ends in /3605/edition_12.json?.
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITIONS_LG_2, appId, magazineId);
			break;
		case 2:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITIONS_APPOWR_APPLICATION, magazineId);
			break;
		case 3:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITIONS, appId, magazineId);
			break;
		case 4:
			webserviceUrl = String.format(Locale.US, URL_LAYER_GLOSS_EDITIONS_MAGAZINE, QUERY_ENV_LIVE, magazineId);
			break;
		case 5:
			webserviceUrl = String.format(Locale.US, URL_HANDY_PUBLISHER_EDITIONS, magazineId);
			break;
		case 6:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITIONS_TEST, magazineId);
			break;
		default:
			// The fallback uses the brand-3 template, as in the other builders.
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_EDITIONS, appId, magazineId);
		}

		return webserviceUrl;
	}

	public static String getPageUrl(int brandId, int appId, int magazineId, int editionId, String pageId) {
		String webserviceUrl;

		switch (brandId) {
		case 0:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_PAGE_LAYER_GLOSS, magazineId, editionId, pageId);
			break;
		case 1:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_PAGE_LG_2, appId, magazineId, editionId, pageId);
			break;
		case 2:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_PAGE_APPOWR_APPLICATION, magazineId, editionId,
					pageId);
			break;
		case 3:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_PAGE_APPOWR, appId, magazineId, editionId, pageId);
			break;
		case 4:
			// Brand 4 has no page template, so callers get an empty string instead of a URL.
			webserviceUrl = "";
			break;
		case 5:
			webserviceUrl = String.format(Locale.US, URL_HANDY_PUBLISHER_PAGE, magazineId,
					editionId, pageId);
			break;
		case 6:
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_PAGE_TEST, magazineId, editionId, pageId);
			break;
		default:
			// The fallback again matches brand 3, so unknown brands still get a formatted page
			// URL.
			webserviceUrl = String.format(Locale.US, URL_DYNAMIC_PAGE_APPOWR, appId, magazineId, editionId, pageId);
		}

		return webserviceUrl;
	}

	private final int appID;
	private final int brandID;
	private final int customerID;
	private final int editionID;
	private String magazineTitle;

	/**
	 * The parameter order is brand, customer, app, edition, which matches the call in
	 * CustomerApp.getVelriNorApp.
	 */
	public VelriNorApp(int brandID, int customerID, int appID, int editionID) {
		this.brandID = brandID;
		this.customerID = customerID;
		this.appID = appID;
		this.editionID = editionID;
	}

	public int getAppID() {
		return appID;
	}

	public int getBrandID() {
		return brandID;
	}

	public int getCustomerID() {
		return customerID;
	}

	public int getEditionID() {
		return editionID;
	}

	public String getMagazineTitle() {
		return magazineTitle;
	}

	/**
	 * Brands 2 and 3 are the ones whose templates point at the app-builder host. Unknown brands
	 * that fall back to the brand-3 template still return false here.
	 */
	public boolean isAppowr() {
		return brandID == 2 || brandID == 3;
	}

}
