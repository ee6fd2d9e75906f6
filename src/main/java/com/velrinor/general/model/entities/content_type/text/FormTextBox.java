package com.velrinor.general.model.entities.content_type.text;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.VelrinorAppLoader;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.LayerCallback;
import com.velrinor.general.util.ColorUtils;
import com.velrinor.general.util.StringHelper;

/**
 * This content type is responsible for displaying a form text box, which allows text input.
 * It also uses the Text contentType as father class, so it inherits all the nice typo features.
 */
public class FormTextBox extends Text {
	public static final int CONTENT_TYPE_ID = 300;

	// Constructor /////////////////////////////////////////////////////////////////////

	public FormTextBox(Context context, OverscrollView pageOverlayScroller,
					   RelativeLayout pageOverlayContainer, RelativeLayout.LayoutParams contentViewLayoutParams,
					   LayerJson layerJson, double scale,
					   EditionActivityCallback editionActivityCallback, LayerCallback layerCallback) {
		super(context, pageOverlayScroller, pageOverlayContainer, contentViewLayoutParams,
			  layerJson, scale, editionActivityCallback, layerCallback);
	}

	// Methods /////////////////////////////////////////////////////////////////////////

	// Hide keyboard
	public static void hideKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	// Show keyboard
	public static void showKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	// Inherit from Text content type
	@Override
	public View display() {
		// Create and format Edit Text
		final EditText editText = new EditText(context);
		// The font size and line spacing are multiplied by the page scale, and unlike Text the
		// size is not reduced by one point first.
		formatTextView(editText, layerJson.getPageLayer().getFontFamily(), (float) (layerJson.getPageLayer().getFontSize()*scale),
					   ColorUtils.getHexColor(context, layerJson.getPageLayer().getFontColor()), Integer.valueOf(layerJson.getPageLayer().getFontAlignment()), (float) (layerJson.getPageLayer().getTextLineSpacing()*scale));

		// Set the input type depending on custom function
		if (CustomFunctionsManager.hasNumericSearchFunction(VelrinorAppLoader.getInstance().getAppId())) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setRawInputType(Configuration.KEYBOARD_12KEY);
			// This replaces any earlier filters on the field with the single length filter.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		}

		// Set background
		String bgColor = layerJson.getPageLayer().getBackgroundColor();
		// The stored color has no leading hash, so one is added before parsing. An empty color
		// gives a transparent box so the page shows through.
		editText.setBackgroundColor((!StringHelper.isEmpty(bgColor)) ? Color.parseColor("#" + bgColor) : Color.TRANSPARENT);

		if (!layerJson.getPageLayer().isScrollVertically())
			editText.setVerticalScrollBarEnabled(false);

		// The soft keyboard follows focus, opening when the box gains it and closing when it loses
		// it.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			    // Show keyboard when edit text has focus
				if(hasFocus)
					showKeyboard(editText, context);
			    else
					hideKeyboard(editText, context);
			}
		});

		// The layer JSON is kept on the view so code that only holds the view can find its layer.
		editText.setTag(layerJson);

		// Add the edit text to the layout
		dummyParent.addView(editText, contentViewLayoutParams);
		// Padding is cleared after the view is added, so the text lines up with the layer frame
		// instead of the default field insets.
		editText.setPadding(0, 0, 0, 0);

		return editText;
	}

	// Overriden from Text.
	@Override
    public boolean shouldBeVisible() {
		// A form box is always shown, even with no content, because the user fills it in.
		return true;
    }

	// Overriden from Text.
    @Override
	public void transitionIn() {
		super.transitionIn();
		// Focus is requested after the base transition, which through the focus listener also
		// opens the keyboard.
		contentView.requestFocus();
	}
}
