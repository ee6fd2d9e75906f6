package com.velrinor.general.model;

import com.velrinor.general.gui.activity.DownloaderActivity.XAPKFile;
import com.velrinor.general.gui.activity.StartupActivity.AppType;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.MenuButton;

import java.util.EnumSet;

/**
 * The constants of this build (flavor HP001112TomJerryFree).
 */
public class CustomerAppConstants {

	public static final CustomerApp CUSTOMER_APP = CustomerApp.HP001112TomJerryFree;

	/**
	 * Static fields are set in text order, so CUSTOMER_APP has to stay above this line; otherwise
	 * getAppType would be called on null.
	 */
	public static final AppType APP_TYPE = CUSTOMER_APP.getAppType();

	/**
	 * The menu an edition shows when its app has one (this build's own app has none): all buttons,
	 * so go-to-start, reload and resize are there too.
	 */
	public static final EnumSet<MenuButton> MENU_SETTINGS = MenuButton.enableAllMenuItems();

	/**
	 * The one main expansion file: main.42.com.velrinor.hp1112.obb with its exact size in bytes.
	 */
	public static final XAPKFile[] xAPKS = { new XAPKFile(true, 42, 234037L) };

	private CustomerAppConstants() {

	}

	/**
	 * The Base64 public key of the app's Play billing licence. No key is given with this build.
	 */
	public static String computeApplicationPublicKey() {
		return "";
	}
}
