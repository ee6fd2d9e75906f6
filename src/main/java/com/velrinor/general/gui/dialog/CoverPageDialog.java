/*
 * Dialog over a dimmed window that shows an edition's cover image with buy, subscribe and close
 * buttons. The constructor copies the product id, cover URL, subscription id and subscribability
 * from the edition and app, and onCreate inflates the layout and wires each button from those
 * values. Buy and subscribe both hand off to PurchaseManager with the caller's listener, the
 * boolean argument marking a subscription. A button whose purchase is already owned stays visible
 * but is disabled and faded.
 */
package com.velrinor.general.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.velrinor.general.gui.view.KioskScaleFactory;
import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.model.entities.json.App;
import com.velrinor.general.model.entities.json.Edition;
import com.velrinor.general.model.iap.PurchaseManager;
import com.velrinor.general.model.iap.PurchaseManager.PurchaseListener;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

public class CoverPageDialog extends Dialog {

	/**
	 * Button alpha is fully opaque while a purchase is still available and 0.6 once bought or
	 * subscribed; DIM_AMOUNT sets how dark the window behind the dialog gets.
	 */
	public static final float NON_TRANSPARENT = 1.0f;
	public static final float TRANSPARENT = 0.6f;
	public static final float DIM_AMOUNT = 0.7f;

	final String productId;
	final String subscribeId;
	final Activity activity;
	final PurchaseListener listener;
	private final String coverPageUrl;
	private final boolean alreadyBought;
	private final boolean alreadySubscribed;
	private final boolean canBeSubscribed;
	private final KioskScaleFactory scaleFactory;

	/**
	 * The edition must have an in-app purchase, since its product id is read here. The listener is
	 * passed unchanged to PurchaseManager for both purchase kinds.
	 */
	public CoverPageDialog(final Activity activity, final PurchaseListener listener,
			final Edition edition, final App app, final KioskScaleFactory scaleFactory,
			final boolean alreadyBought, final boolean alreadySubscribed) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activity = activity;
		this.listener = listener;
		this.alreadyBought = alreadyBought;
		this.alreadySubscribed = alreadySubscribed;
		productId = edition.getInAppPurchase().getProductId();
		coverPageUrl = edition.getCoverPageImageUrl();

		subscribeId = app.getSubscriptionId();
		canBeSubscribed = app.canBeSubscribed();

		this.scaleFactory = scaleFactory;
	}

	private void initBuyBtn() {
		// initialize buy button and set listeners
		final Button buy = (Button) findViewById(R.id.cover_page_buy);

		// A null or empty price shows the free label. Any other price is inserted into the format
		// of button_buy_text.
		final String priceString = PurchaseManager.getInstance().getPrice(productId);
		final String buyText = String.format(getContext().getResources()
				.getString(R.string.button_buy_text), priceString);
		final String freeText = getContext().getString(R.string.button_free_text);
		buy.setText(StringHelper.isEmptyOrNull(priceString) ? freeText : buyText);
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Without a product id a click does nothing, even though the button still shows a
				// label.
				if (!StringHelper.isEmptyOrNull(productId)) {
					PurchaseManager.getInstance().startPurchase(activity, productId, false,
							listener);
				}
			}
		});
		// An owned edition keeps the button visible but disabled and drawn at 0.6 alpha.
		buy.setEnabled(!alreadyBought);
		buy.setAlpha(alreadyBought ? TRANSPARENT : NON_TRANSPARENT);
	}

	private void initCloseBtn() {
		findViewById(R.id.cover_page_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dismiss();
			}
		});
	}

	private void initSubscribeBtn() {
		// initialize subscribe button and set listeners
		final Button subscribe = (Button) findViewById(R.id.cover_page_subscribe);
		subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (!StringHelper.isEmptyOrNull(subscribeId)) {
					PurchaseManager.getInstance().startPurchase(activity, subscribeId, true,
							listener);
				}
			}
		});

		// Gets the same owned-state treatment as buy, and the label switches to the subscribed
		// text. When the app cannot be subscribed to, the button is removed from the layout
		// entirely.
		subscribe.setEnabled(!alreadySubscribed);
		subscribe.setAlpha(alreadySubscribed ? TRANSPARENT : NON_TRANSPARENT);
		subscribe.setText(alreadySubscribed ? R.string.button_subscribed_text_nodate
				: R.string.button_subscribe_text_noprice);
		subscribe.setVisibility(canBeSubscribed ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init methods run, because they look up their buttons
		// in it.
		setContentView(R.layout.kiosk_cover_page);

		initCloseBtn();
		initBuyBtn();
		initSubscribeBtn();

		// Darkens the activity behind the translucent dialog to 0.7.
		getWindow().getAttributes().dimAmount = DIM_AMOUNT;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The image is requested only for a non-empty URL; otherwise the view keeps whatever the
		// layout gives it.
		final ImageView coverPage = (ImageView) findViewById(R.id.cover_page_background);
		/** load cover page background */
		if (!StringHelper.isEmptyOrNull(coverPageUrl)) {
			ImageLoaderManager.getInstance().loadImage(getContext(), coverPageUrl, coverPage);
		}

	}
}
