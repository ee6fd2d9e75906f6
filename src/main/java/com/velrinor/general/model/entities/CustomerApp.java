/*
 * Fixed catalogue of the customer builds the code can run as, each holding a brand id, customer
 * id, app id, edition id, a Facebook app id, a Flurry key and an AppType. The shorter constructors
 * fill in the missing values and delegate to the seven-argument one, using -1 for no customer or
 * edition and empty strings for absent keys. getVelriNorApp copies the four ids into a new
 * VelriNorApp, whose static methods pick URL templates from the brand id. hasKiosk is true exactly
 * when the edition id is the -1 marker.
 */
package com.velrinor.general.model.entities;

import com.velrinor.general.gui.activity.StartupActivity.AppType;

import static com.velrinor.general.gui.activity.StartupActivity.AppType.*;

/**
 * Each constant picks one constructor by its argument shape; the first int is always the brand id
 * that VelriNorApp uses to choose URL templates.
 */
public enum CustomerApp {

	/**
	 * The three-argument form sets the customer, app and edition ids to 0, not -1, so entries
	 * built this way return false from hasKiosk().
	 */
	VelriNor(5, "", HANDY_PUBLISHER), //
	LGAppowrViewer(2, "", APPOWR_APP_CREATOR), //
	/**
	 * Four ints plus a type resolve to the edition constructor, so this entry has customer 0, app
	 * 596 and edition 618.
	 */
	LGExplorer(4, 0, 596, 618, CUSTOMER_APP_VELRINOR), //
	LGPreviewApp(0, "YOUR_FACEBOOK_APP_ID", VELRINOR_APP_CREATOR), //
	LGPreviewAppCustTest(6, "", VELRINOR_APP_CREATOR_CUST_TEST), //
	APC00307PowerOfSalt(3, 237, 307, 307, CUSTOMER_APP_APPOWR), //
	APC00312Ravolva(3, 238, 312, 312, CUSTOMER_APP_APPOWR), //
	APC00316JayDeau(3, 239, 316, 317, CUSTOMER_APP_APPOWR), //
	APC00369Dutchbed(3, 282, 369, 370, CUSTOMER_APP_APPOWR), //
	APC00760Sober(3, 563, 760, 761, CUSTOMER_APP_APPOWR), //
	APC00763Mijlpaal(3, 565, 763, 764, CUSTOMER_APP_APPOWR), //
	APC00766Esqualo(3, 566, 766, 768, CUSTOMER_APP_APPOWR), //
	APC00801Skatenight(3, 577, 801, 803, CUSTOMER_APP_APPOWR), //
	APC00815Chapsoho(3, 590, 815, 817, CUSTOMER_APP_APPOWR), //
	APC00891Willik(3, 653, 891, 893, CUSTOMER_APP_APPOWR), //
	/**
	 * Three ints followed by one string select the constructor that takes no customer id, so this
	 * entry has app 112, edition 241, customer -1 and an empty Facebook id.
	 */
	HP001112TomJerryFree(5, 112, 241, "YOUR_FLURRY_API_KEY", CUSTOMER_APP_VELRINOR), //
	/**
	 * Three ints select the kiosk constructor, so this entry has customer 45, app 45 and edition
	 * -1, and hasKiosk() returns true.
	 */
	LAC00045Coop(1, 45, 45, CUSTOMER_TABLET_KIOSK), //
	LAC00319Spinach(1, 318, 319, 332, CUSTOMER_APP_VELRINOR), //
	LAC01321FastMovingTargets(1, 331, 1321, CUSTOMER_TABLET_KIOSK), //
	LAC02168FutureScenariosUK(1, 45, 2168, CUSTOMER_TABLET_KIOSK), //
	LAC02241SocialBuildings(1, 2127, 2241, CUSTOMER_TABLET_KIOSK), //
	LAC02634ZiggoDome(1, 2511, 2634, 2827, CUSTOMER_APP_VELRINOR), //
	LAC02638SRGUpdate(1, 2515, 2638, CUSTOMER_TABLET_KIOSK), //
	LAC02774KevinDevine(1, 2254, 2774, CUSTOMER_TABLET_KIOSK), //
	LAC02890AcdaMunnik(1, 2254, 2890, CUSTOMER_TABLET_KIOSK), //
	LAC02896Vangrail(1, 2254, 2896, CUSTOMER_TABLET_KIOSK), //
	LAC02941FransHals(1, 2828, 2941, CUSTOMER_PHONE_KIOSK), //
	LAC02942DeHallen(1, 2828, 2942, CUSTOMER_PHONE_KIOSK), //
	LAC02946Prologiscab(1, 2833, 2946, 3462, CUSTOMER_APP_VELRINOR), //
	LAC03335Zeg(1, 3200, 3335, CUSTOMER_TABLET_KIOSK), //
	LAC03386SBRCURnetMagazine(1, 3258, 3386, CUSTOMER_TABLET_KIOSK), //
	LAC03465KennisPartnerPortaal(1, 3258, 3465, 3881, CUSTOMER_APP_VELRINOR), //
	/**
	 * Two strings after three ints give customer 3494, app 3605, edition -1 and both keys filled
	 * in.
	 */
	LAC03605TomJerryNL(1, 3494, 3605, "YOUR_FACEBOOK_APP_ID_NL", "YOUR_FLURRY_API_KEY_NL", CUSTOMER_TABLET_KIOSK), //
	LAC03614TomJerryUK(1, 3494, 3614, "YOUR_FACEBOOK_APP_ID_UK", "YOUR_FLURRY_API_KEY_UK", CUSTOMER_TABLET_KIOSK), //
	LAC03663TomJerryFR(1, 3494, 3663, "YOUR_FACEBOOK_APP_ID_FR", "YOUR_FLURRY_API_KEY_FR", CUSTOMER_TABLET_KIOSK), //
	LAC03672MrBeanUK(1, 3494, 3672, CUSTOMER_TABLET_KIOSK), //
	Code_R(4, 0, 24, 24, CUSTOMER_APP_VELRINOR), //
	DotsMagazine(1, 1159, 1186, 1227, CUSTOMER_APP_VELRINOR), //
	Wondereur(4, 82, 46, 1313, CUSTOMER_APP_VELRINOR);

	/**
	 * These are marker values for absent ids, and hasKiosk compares the edition id against
	 * NO_EDITION_ID.
	 */
	private static final int NO_CUSTOMER_ID = -1;
	private static final int NO_EDITION_ID = -1;

	public static CustomerApp getRandom() {
		CustomerApp[] customerApps = values();

		// Math.random() lies in [0, 1), so the truncated product stays in 0..length-1. With 39
		// constants, 0.999 * 39 = 38.96 truncates to 38, the last index.
		int randomNumber = (int) (Math.random() * customerApps.length);

		return customerApps[randomNumber];
	}

	private final int appId;
	private final AppType appType;
	private final int brandId;
	private final int customerId;
	private final int editionId;
	private final String facebookAppId;
	private final String flurryApiKey;

	// Kiosk apps without a fixed edition
	private CustomerApp(int brandId, int customerId, int appId, AppType appType) {
		// The edition id becomes the -1 marker and both keys stay empty.
		this(brandId, customerId, appId, NO_EDITION_ID, "", "", appType);
	}

	private CustomerApp(int brandId, int customerId, int appId, int editionId, AppType appType) {
		this(brandId, customerId, appId, editionId, "", "", appType);
	}

	/**
	 * Every other constructor ends here, so this is the only place the fields are assigned.
	 */
	private CustomerApp(int brandId, int customerId, int appId, int editionId, String facebookAppId,
			String flurryApiKey, AppType appType) {

		this.brandId = brandId;
		this.customerId = customerId;
		this.appId = appId;
		this.editionId = editionId;
		this.facebookAppId = facebookAppId;
		this.flurryApiKey = flurryApiKey;
		this.appType = appType;
	}

	private CustomerApp(int brandId, String facebookAppId, AppType appType) {
		this(brandId, 0, 0, 0, facebookAppId, "", appType);
	}

	private CustomerApp(int brandId, int customerId, int appId, String facebookAppId, String flurryApiKey,
			AppType appType) {

		this(brandId, customerId, appId, NO_EDITION_ID, facebookAppId, flurryApiKey, appType);
	}

	/**
	 * The customer id is fixed at -1 and the Facebook id is empty. The int after the brand is the
	 * app id here, not the customer id as in the other overloads.
	 */
	private CustomerApp(int brandId, int appId, int editionId, String flurryApiKey, AppType appType) {
		this(brandId, NO_CUSTOMER_ID, appId, editionId, "", flurryApiKey, appType);
	}

	public int getAppId() {
		return appId;
	}

	public AppType getAppType() {
		return appType;
	}

	public int getBrandId() {
		return brandId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public int getEditionId() {
		return editionId;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public String getFlurryApiKey() {
		return flurryApiKey;
	}

	/**
	 * A new object is made on each call. The keys and the AppType are not passed on, only the four
	 * ids.
	 */
	public VelriNorApp getVelriNorApp() {
		return new VelriNorApp(brandId, customerId, appId, editionId);
	}

	/**
	 * This is true for constants built through the kiosk-style constructors, where the edition is
	 * -1. Entries that use the three-argument form have edition 0 and return false.
	 */
	public boolean hasKiosk() {
		return editionId == NO_EDITION_ID;
	}
}
