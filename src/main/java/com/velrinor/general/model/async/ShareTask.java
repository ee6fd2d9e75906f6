/*
 * Shares a message, optionally with a thumbnail made from a View or a Bitmap, to a Facebook,
 * Twitter or mail app on a background thread. doInBackground reads the provider key from the first
 * execute argument. It then either starts a prepared mail to a specific recipient or routes to
 * shareOnFacebook, shareOnTwitter or shareOnMail. Each of those builds an ACTION_SEND intent,
 * keeps only installed activities from a fixed package list, and opens a chooser limited to those
 * packages. A false result means no matching app was found, and onPostExecute then opens the app
 * store for the provider's default app; either way it closes the loading dialog created in the
 * constructor.
 */
package com.velrinor.general.model.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;

import com.velrinor.general.model.entities.ShareTouchActionParam;
import com.velrinor.general.util.AndroidUtils;
import com.velrinor.general.util.ShareUtils;
import com.velrinor.hp1112.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareTask extends AsyncTask<String, Void, Boolean> {
  // Google Play
  public static final String GOOGLE_PLAY_INTENT_PREFIX = "market://details?id=";
  // Amazon
  public static final String AMAZON_MARKET_INTENT_PREFIX = "amzn://apps/android?p=";

  /**
   * Provider keys expected as the first execute argument; the same key drives dispatch in
   * shareMessageOnProvider and the store lookup in onPostExecute.
   */
  public static final String FACEBOOK_PROVIDER = "facebook";
  public static final String TWITTER_PROVIDER = "twitter";
  public static final String MAIL_PROVIDER = "mail";

  /**
   * Default packages: each leads its filter list and is the store target in
   * shareProviderToDefaultApp.
   */
  public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
  public static final String GMAIL_PACKAGE_NAME = "com.google.android.gm";
  public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

  /**
   * Maps each provider key to the package whose store page onPostExecute opens when sharing fails;
   * a key not in the map yields null.
   */
  private static final Map<String, String> shareProviderToDefaultApp = new HashMap<>();

  static {
    shareProviderToDefaultApp.put(FACEBOOK_PROVIDER, FACEBOOK_PACKAGE_NAME);
    shareProviderToDefaultApp.put(TWITTER_PROVIDER, TWITTER_PACKAGE_NAME);
    shareProviderToDefaultApp.put(MAIL_PROVIDER, GMAIL_PACKAGE_NAME);
  }

  private final Activity activity;

  private final ProgressDialog progressDialog;

  /**
   * Used for the thumbnail only when viewToShare is null, and only the first constructor sets it.
   */
  private Bitmap imageToShare;

  private String messageToShare;

  private final View viewToShare;

  /**
   * Set from params[0] in doInBackground, which runs before shareMessageOnProvider and
   * onPostExecute read it.
   */
  private String shareProvider;

  /**
   * Null when the third constructor is used, which makes doInBackground share messageToShare with
   * an empty subject and an image.
   */
  private ShareTouchActionParam touchActionParam;

  /**
   * viewToShare is set to null so that thumbnail creation falls back to this bitmap.
   */
  public ShareTask(Activity activity, Bitmap imageToShare, ShareTouchActionParam touchActionParam) {
    this.activity = activity;
    this.imageToShare = imageToShare;
    this.viewToShare = null;
    this.touchActionParam = touchActionParam;
    progressDialog = AndroidUtils.showLoadingDialog(activity);
  }

  /**
   * viewToShare takes priority for the thumbnail, and the message and subject come from
   * touchActionParam.
   */
  public ShareTask(Activity activity, View viewToShare, ShareTouchActionParam touchActionParam) {
    this.activity = activity;
    this.viewToShare = viewToShare;
    this.touchActionParam = touchActionParam;
    progressDialog = AndroidUtils.showLoadingDialog(activity);
  }

  /**
   * No touchActionParam is set, so doInBackground takes the plain message path.
   */
  public ShareTask(Activity activity, View viewToShare, String messageToShare) {
    this.activity = activity;
    this.viewToShare = viewToShare;
    this.messageToShare = messageToShare;
    progressDialog = AndroidUtils.showLoadingDialog(activity);
  }

  /**
   * Always attaches the image; Facebook and Twitter use this intent only to query matching
   * activities, while the chooser intents they build honour hasImage.
   */
  private static Intent createSendIntent(File file, String body, String subject) {
    return createSendIntent(file, body, subject, true);
  }

  /**
   * The file URI is attached only when hasImage is true. setBody sets text/html, but the setType
   * call after it replaces that type, so the intent carries image/jpeg, and that is the type
   * filterApplications queries with.
   */
  private static Intent createSendIntent(File file, String body, String subject, boolean hasImage) {
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    if (hasImage) {
      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }
    setBody(body, shareIntent);
    shareIntent.setType("image/jpeg");
    return shareIntent;
  }

  /**
   * Filters the applications of the intent to only get the wanted applications.
   *
   * @return  A list of {@link android.content.ComponentName} to the all applications which are
   * wanted
   */
  private static List<ComponentName> filterApplications(
      Context context, Intent intent, List<String> wantedApplications) {
    final List<ComponentName> componentNames = new ArrayList<>();

    final PackageManager pm = context.getPackageManager();
    final List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);

    // The result keeps the queryIntentActivities order; a package with several matching activities
    // adds one entry per activity, and an empty list means none of the wanted apps is installed.
    for (final ResolveInfo info : appList) {
      final ActivityInfo activityInfo = info.activityInfo;
      if (wantedApplications.contains(activityInfo.packageName)) {
        componentNames.add(new ComponentName(activityInfo.packageName, activityInfo.name));
      }
    }
    return componentNames;
  }

  /**
   * Puts the {@link Html#fromHtml(String)} of {@code message} in the {@link Intent#EXTRA_TEXT}
   * extra and sets the type of the intent to {@code text/html}.
   */
  public static void setBody(String message, Intent intent) {
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
    intent.setType("text/html");

    // EXTRA_HTML_TEXT exists from API 16, the level after ICE_CREAM_SANDWICH_MR1; older devices
    // get only the Spanned text.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      intent.putExtra(Intent.EXTRA_HTML_TEXT, message);
    }
  }

  private Boolean shareMessageOnProvider(String message, String subject, boolean hasImage) {
    // The view wins over the bitmap. The thumbnail file is created before the provider check, so
    // an unknown provider still creates it and then reaches return false.
    final File thumbnailToShare = viewToShare != null ?
        ShareUtils.createThumbnailFile(viewToShare) :
        ShareUtils.createThumbnailFile(imageToShare);

    // Keys are compared exactly with equals on shareProvider, so any other value falls through to
    // false.
    if (shareProvider.equals(FACEBOOK_PROVIDER)) {
      return shareOnFacebook(activity, thumbnailToShare, message, subject, hasImage);
    } else if (shareProvider.equals(TWITTER_PROVIDER)) {
      return shareOnTwitter(activity, thumbnailToShare, message, subject, hasImage);
    } else if (shareProvider.equals(MAIL_PROVIDER)) {
      return shareOnMail(activity, thumbnailToShare, message, subject, hasImage);
    }

    return false;
  }

  public static boolean shareOnFacebook(Activity activity, File imageToShare, String message,
      String subject, boolean hasImage) {
    final Intent shareIntent = createSendIntent(imageToShare, message, subject);

    final List<String> facebookPackageNames = new ArrayList<>();
    facebookPackageNames.add(FACEBOOK_PACKAGE_NAME);
    facebookPackageNames.add("com.amazon.unifiedsharefacebook");

    final List<ComponentName> targetComponents =
        filterApplications(activity, shareIntent, facebookPackageNames);

    return showIntentChooser(activity, targetComponents, imageToShare, message, hasImage);
  }

  public static boolean shareOnMail(Activity activity, File imageToShare, String message,
      String subject, boolean hasImage) {
    // Unlike Facebook and Twitter, mail passes hasImage here too, so the query intent matches the
    // intents later shown in the chooser.
    final Intent shareIntent = createSendIntent(imageToShare, message, subject, hasImage);

    final List<String> mailPackageNames = new ArrayList<>();
    mailPackageNames.add(GMAIL_PACKAGE_NAME);
    mailPackageNames.add("com.android.email");
    mailPackageNames.add("com.outlook.Z7");
    mailPackageNames.add("com.fsck.k9");
    mailPackageNames.add("com.fsck.k9");
    mailPackageNames.add("com.yahoo.mobile.client.android.mail");

    final List<ComponentName> targetComponents =
        filterApplications(activity, shareIntent, mailPackageNames);

    // Mail keeps the subject; the Facebook and Twitter paths use the overload that passes an empty
    // subject.
    return showIntentChooser(
        activity, targetComponents, imageToShare, message, subject, hasImage);
  }

  public static boolean shareOnTwitter(Activity activity, File imageToShare, String message,
      String subject, boolean hasImage) {
    final Intent shareIntent = createSendIntent(imageToShare, message, subject);

    final List<String> twitterPackageNames = new ArrayList<>();
    twitterPackageNames.add(TWITTER_PACKAGE_NAME);
    twitterPackageNames.add("com.twidroid");
    twitterPackageNames.add("com.handmark.tweetcaster");
    twitterPackageNames.add("com.thedeck.android");
    twitterPackageNames.add("com.amazon.unifiedsharetwitter");

    final List<ComponentName> targetComponents =
        filterApplications(activity, shareIntent, twitterPackageNames);

    return showIntentChooser(activity, targetComponents, imageToShare, message, hasImage);
  }

  private Boolean sharingWithTouchActionParam() {
    // A specific recipient skips app filtering and the chooser: the intent from touchActionParam
    // is started directly and true is returned, so the store fallback never runs on this path.
    if (touchActionParam.isSendingToSpecificRecipient()) {
      final Intent intent = touchActionParam.createSendIntentMail();
      if (touchActionParam.hasImage()) {
        final File thumbnailToShare = viewToShare != null ?
            ShareUtils.createThumbnailFile(viewToShare) :
            ShareUtils.createThumbnailFile(imageToShare);
        // The thumbnail is created and attached only when the param reports an image.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(thumbnailToShare));
      }
      activity.startActivity(intent);
      return true;
    } else {
      return shareMessageOnProvider(
          touchActionParam.getMessageToShare(), touchActionParam.getSubject(),
          touchActionParam.hasImage());
    }
  }

  private static boolean showIntentChooser(Activity activity,
      List<ComponentName> targetComponents, File imageToShare, String message,
      String subject, boolean hasImage) {
    // When no listed app is installed, returning false makes onPostExecute open the store for the
    // provider's default app.
    if (targetComponents.isEmpty()) {
      return false;
    }

    final List<Intent> intentList = new ArrayList<>();
    // One fresh intent is built per component so that each can be pinned with setPackage. Pinning
    // is by package, so two activities of one package give two intents for the same package.
    for (final ComponentName target : targetComponents) {
      final Intent targetedShareIntent = createSendIntent(
          imageToShare, message, subject, hasImage);
      targetedShareIntent.setPackage(target.getPackageName());
      intentList.add(targetedShareIntent);
    }

    // The first intent becomes the chooser's main target and the rest go in EXTRA_INITIAL_INTENTS.
    // With three matches, one is the target and two are extras. remove(0) runs before toArray, so
    // the first intent is not listed twice.
    final Intent chooserIntent = Intent.createChooser(
        intentList.remove(0), activity.getString(R.string.share_intent_chooser));
    chooserIntent.putExtra(
        Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

    activity.startActivity(chooserIntent);

    return true;
  }

  private static boolean showIntentChooser(Activity activity,
      List<ComponentName> targetComponents, File imageToShare, String message,
      boolean hasImage) {
    return showIntentChooser(activity, targetComponents, imageToShare, message, "", hasImage);
  }

  @Override
  protected Boolean doInBackground(String... params) {
    // Only the first argument is read; calling execute with no arguments throws here.
    shareProvider = params[0];

    if (touchActionParam == null) {
      return shareMessageOnProvider(messageToShare, "", true);
    } else {
      return sharingWithTouchActionParam();
    }
  }

  @Override
  protected void onPostExecute(Boolean result) {
    // Runs for every result, so the dialog created in the constructor is closed whether or not
    // sharing succeeded.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // result is unboxed. False means no matching app was found or the provider key was unknown,
    // and the store is opened for the mapped package, which is null for an unmapped key.
    if (!result) {
      final String appPackage = shareProviderToDefaultApp.get(shareProvider);
      AndroidUtils.openMarketForApp(activity, appPackage);
    }
  }
}
