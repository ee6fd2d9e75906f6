/*
 * Lists menu buttons alongside display flags for page index, page indicator and auto-show, which
 * static factories combine into new EnumSets naming what a screen shows. The audio, tablet and
 * share factories add AUTO_SHOWS_MENU only when CustomFunctionsManager enables auto-show for the
 * current customer app id.
 */
package com.velrinor.general.model.entities;

import com.velrinor.general.model.CustomerAppConstants;

import java.util.EnumSet;

public enum MenuButton {

	AUTO_SHOWS_MENU, SEARCH_BTN, INDEX_BTN, ACTIONS_BTN, SOUND_BTN, GO_TO_START_BTN, RELOAD_BTN, RESIZE_BTN, HAS_PAGE_INDEX, HAS_PAGE_INDICATOR, CLOSE_BTN;

	public static EnumSet<MenuButton> disableWholeMenu() {
		return EnumSet.noneOf(MenuButton.class);
	}

	/**
	 * The result holds exactly one member, HAS_PAGE_INDEX.
	 */
	public static EnumSet<MenuButton> disableWholeMenuWithoutPageIndex() {
		EnumSet<MenuButton> menuItems = EnumSet.noneOf(MenuButton.class);

		menuItems.add(HAS_PAGE_INDEX);

		return menuItems;
	}

	public static EnumSet<MenuButton> enableAllMenuItems() {
		// This set includes AUTO_SHOWS_MENU without checking the app setting, unlike the factories
		// below.
		return EnumSet.allOf(MenuButton.class);
	}

	public static EnumSet<MenuButton> enableAudioAndCloseMenuItems() {
		EnumSet<MenuButton> menuItems = EnumSet.noneOf(MenuButton.class);

		if (hasAutoShowMenuEnabled()) {
			menuItems.add(AUTO_SHOWS_MENU);
		}
		menuItems.add(SOUND_BTN);
		menuItems.add(CLOSE_BTN);

		return menuItems;
	}

	public static EnumSet<MenuButton> enableNormalTabletMenu() {
		EnumSet<MenuButton> menuItems = EnumSet.noneOf(MenuButton.class);

		if (hasAutoShowMenuEnabled()) {
			menuItems.add(AUTO_SHOWS_MENU);
		}
		menuItems.add(SEARCH_BTN);
		menuItems.add(INDEX_BTN);
		menuItems.add(ACTIONS_BTN);
		menuItems.add(SOUND_BTN);
		menuItems.add(HAS_PAGE_INDEX);
		menuItems.add(HAS_PAGE_INDICATOR);
		menuItems.add(CLOSE_BTN);

		return menuItems;
	}

	/**
	 * The members are the same as in enableNormalTabletMenu, except that CLOSE_BTN is left out.
	 */
	public static EnumSet<MenuButton> enableNormalTabletMenuWithoutClose() {
		EnumSet<MenuButton> menuItems = EnumSet.noneOf(MenuButton.class);

		if (hasAutoShowMenuEnabled()) {
			menuItems.add(AUTO_SHOWS_MENU);
		}
		menuItems.add(SEARCH_BTN);
		menuItems.add(INDEX_BTN);
		menuItems.add(ACTIONS_BTN);
		menuItems.add(SOUND_BTN);
		menuItems.add(HAS_PAGE_INDEX);
		menuItems.add(HAS_PAGE_INDICATOR);

		return menuItems;
	}

	public static EnumSet<MenuButton> enableShareMenuItems() {
		EnumSet<MenuButton> menuItems = EnumSet.noneOf(MenuButton.class);

		if (hasAutoShowMenuEnabled()) {
			menuItems.add(AUTO_SHOWS_MENU);
		}
		menuItems.add(ACTIONS_BTN);

		return menuItems;
	}

	/**
	 * This is read on every factory call, so each new set follows the current customer app's
	 * setting.
	 */
	private static boolean hasAutoShowMenuEnabled() {
		return CustomFunctionsManager.hasAutoShowMenuEnabled(CustomerAppConstants.CUSTOMER_APP.getAppId());
	}
}
