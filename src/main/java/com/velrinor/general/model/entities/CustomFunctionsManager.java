/*
 * Keeps per-app feature switches as static lists of app ids, filled once from CustomerApp
 * constants in a static initializer when the class loads. Each query method is a contains check.
 * For the opt-out features (swiping, swiping animation, auto-show menu, phone kiosk menu and
 * menu), membership turns the feature off and every unlisted app keeps it; for the other features,
 * membership turns it on. scalesToWidth checks two lists, one of which is built from a copy of the
 * other plus its own ids. Several lists are public and mutable, so ids can be added to them after
 * loading.
 */
package com.velrinor.general.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which contains custom functions.
 * Only add custom functions for customers here.
 */
public class CustomFunctionsManager {

  // app id's
  private static final List<Integer> appsWithNumericSearchFunction = new ArrayList<>();

  /**
   * Public and mutable; an id added here later turns swiping off for that app through
   * hasSwipingEnabled.
   */
  public static final List<Integer> appsWithoutSwiping = new ArrayList<>();

  public static final List<Integer> appsWithoutSwipingAnimation = new ArrayList<>();

  /**
   * Opt-out list: any id here makes hasPhoneKioskMenuEnabled return false.
   */
  private static final List<Integer> appsWithoutPhoneKioskMenu = new ArrayList<>();

  /**
   * The static block adds no ids to this list; scalesToWidth still checks it, and because it is
   * public it can be filled from outside the class.
   */
  public static final List<Integer> appsWhichScaleToWidth = new ArrayList<>();

  /**
   * Holds everything in appsWhichScaleToWidth at class load plus its own ids, so an app here both
   * scales to width and gets pageViewerHeightOverflow.
   */
  public static final List<Integer> appsWhichScaleToWidthAndPageViewerHeightOverflow =
      new ArrayList<>();

  public static final List<Integer> appsWithWidthOverflow = new ArrayList<>();

  private static final List<Integer> appsWithoutAutoShowMenu = new ArrayList<>();

  private static final List<Integer> appsWithOldKioskPortrait = new ArrayList<>();

  private static final List<Integer> appsWithDifferentMenuByDeviceType = new ArrayList<>();

  private static final List<Integer> appsWithoutMenu = new ArrayList<>();

  private static final List<Integer> appsWithLoginScreen = new ArrayList<>();

  private static final List<Integer> appsWithConditionalContent = new ArrayList<>();

  /**
   * All members are static, and this private constructor keeps the class from being instantiated
   * from outside.
   */
  private CustomFunctionsManager() {

  }

  // the static initialisation of the function lists, use the defined app list names, not the
  // actual int values.

  static {
    // initialize all the list
    appsWithNumericSearchFunction.add(CustomerApp.LAC02941FransHals.getAppId());
    appsWithNumericSearchFunction.add(CustomerApp.LAC02942DeHallen.getAppId());

    appsWithoutSwiping.add(CustomerApp.APC00801Skatenight.getAppId());
    appsWithoutSwiping.add(CustomerApp.HP001112TomJerryFree.getAppId());
    appsWithoutSwiping.add(CustomerApp.LAC02941FransHals.getAppId());
    appsWithoutSwiping.add(CustomerApp.LAC02942DeHallen.getAppId());
    appsWithoutSwiping.add(CustomerApp.LAC03605TomJerryNL.getAppId());
    appsWithoutSwiping.add(CustomerApp.LAC03614TomJerryUK.getAppId());
    appsWithoutSwiping.add(CustomerApp.LAC03663TomJerryFR.getAppId());
    appsWithoutSwiping.add(CustomerApp.LAC03672MrBeanUK.getAppId());

    // Each id here is also in appsWithoutSwiping; the two lists are read independently by
    // hasSwipingEnabled and hasSwipingAnimationEnabled.
    appsWithoutSwipingAnimation.add(CustomerApp.APC00801Skatenight.getAppId());
    appsWithoutSwipingAnimation.add(CustomerApp.LAC02941FransHals.getAppId());
    appsWithoutSwipingAnimation.add(CustomerApp.LAC02942DeHallen.getAppId());

    appsWithoutPhoneKioskMenu.add(CustomerApp.LAC02941FransHals.getAppId());
    appsWithoutPhoneKioskMenu.add(CustomerApp.LAC02942DeHallen.getAppId());

    // Copies appsWhichScaleToWidth as it is at this moment, and nothing above has added to it. Ids
    // added to it later are not copied, though scalesToWidth checks both lists anyway.
    appsWhichScaleToWidthAndPageViewerHeightOverflow.addAll(appsWhichScaleToWidth);
    appsWhichScaleToWidthAndPageViewerHeightOverflow.add(CustomerApp.LAC02941FransHals.getAppId());
    appsWhichScaleToWidthAndPageViewerHeightOverflow.add(CustomerApp.LAC02942DeHallen.getAppId());

    appsWithWidthOverflow.add(CustomerApp.HP001112TomJerryFree.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC02774KevinDevine.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC02890AcdaMunnik.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC02896Vangrail.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC03386SBRCURnetMagazine.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC03465KennisPartnerPortaal.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC03605TomJerryNL.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC03614TomJerryUK.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC03663TomJerryFR.getAppId());
    appsWithWidthOverflow.add(CustomerApp.LAC03672MrBeanUK.getAppId());

    appsWithoutAutoShowMenu.add(CustomerApp.APC00801Skatenight.getAppId());
    appsWithoutAutoShowMenu.add(CustomerApp.LAC02941FransHals.getAppId());
    appsWithoutAutoShowMenu.add(CustomerApp.LAC02942DeHallen.getAppId());

    appsWithOldKioskPortrait.add(CustomerApp.LAC00045Coop.getAppId());

    appsWithDifferentMenuByDeviceType.add(CustomerApp.LAC00045Coop.getAppId());

    appsWithoutMenu.add(CustomerApp.HP001112TomJerryFree.getAppId());
    appsWithoutMenu.add(CustomerApp.LAC03605TomJerryNL.getAppId());
    appsWithoutMenu.add(CustomerApp.LAC03614TomJerryUK.getAppId());
    appsWithoutMenu.add(CustomerApp.LAC03663TomJerryFR.getAppId());
    appsWithoutMenu.add(CustomerApp.LAC03672MrBeanUK.getAppId());

    appsWithLoginScreen.add(CustomerApp.LAC02946Prologiscab.getAppId());

    appsWithConditionalContent.add(CustomerApp.HP001112TomJerryFree.getAppId());
    appsWithConditionalContent.add(CustomerApp.LAC02774KevinDevine.getAppId());
    appsWithConditionalContent.add(CustomerApp.LAC03605TomJerryNL.getAppId());
    appsWithConditionalContent.add(CustomerApp.LAC03614TomJerryUK.getAppId());
    appsWithConditionalContent.add(CustomerApp.LAC03663TomJerryFR.getAppId());
    appsWithConditionalContent.add(CustomerApp.LAC03672MrBeanUK.getAppId());
  }

  /**
   * Gets if the app has enabled swiping.
   *
   * @return  true when the app of {@code appId} has enabled swiping, false otherwise
   */
  public static boolean hasSwipingEnabled(Integer appId) {
    // contains compares with equals, so any Integer of the same value matches. A null appId
    // matches nothing, so this and the other opt-out checks return true for it, while the opt-in
    // checks return false.
    return !appsWithoutSwiping.contains(appId);
  }

  public static boolean hasSwipingAnimationEnabled(Integer appId) {
    return !appsWithoutSwipingAnimation.contains(appId);
  }

  public static boolean hasWidthOverflow(Integer appId) {
    return appsWithWidthOverflow.contains(appId);
  }

  /**
   * Only the combined list decides this, so ids added to appsWhichScaleToWidth after class load do
   * not count here.
   */
  public static boolean pageViewerHeightOverflow(Integer appId) {
    return appsWhichScaleToWidthAndPageViewerHeightOverflow.contains(appId);
  }

  public static boolean hasNumericSearchFunction(Integer appId) {
    return appsWithNumericSearchFunction.contains(appId);
  }

  /**
   * True if the id is in either list. Because the combined list copied the other at load, the
   * first check only matters for ids added to appsWhichScaleToWidth afterwards.
   */
  public static boolean scalesToWidth(Integer appId) {
    return appsWhichScaleToWidth.contains(appId) ||
        appsWhichScaleToWidthAndPageViewerHeightOverflow.contains(appId);
  }

  /**
   * Opt-out: the menu auto-shows for every app except those listed.
   */
  public static boolean hasAutoShowMenuEnabled(Integer appId) {
    return !appsWithoutAutoShowMenu.contains(appId);
  }

  public static boolean hasOldKioskPortraitEnabled(Integer appId) {
    return appsWithOldKioskPortrait.contains(appId);
  }

  public static boolean hasDifferentMenuByDevice(Integer appId) {
    return appsWithDifferentMenuByDeviceType.contains(appId);
  }

  public static boolean hasPhoneKioskMenuEnabled(Integer appId) {
    return !appsWithoutPhoneKioskMenu.contains(appId);
  }

  public static boolean hasLoginScreen(Integer appId) {
    return appsWithLoginScreen.contains(appId);
  }

  /**
   * Opt-out like the others: only the listed apps lose the menu, and each of them is also in
   * appsWithConditionalContent.
   */
  public static boolean hasMenuEnabled(Integer appId) {
    return !appsWithoutMenu.contains(appId);
  }

  public static boolean hasConditionalContent(Integer appId) {
    return appsWithConditionalContent.contains(appId);
  }
}
