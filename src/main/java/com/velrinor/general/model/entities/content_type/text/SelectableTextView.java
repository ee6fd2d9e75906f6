package com.velrinor.general.model.entities.content_type.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text layer view whose text the user can select and copy.
 */
public class SelectableTextView extends TextView {

	public SelectableTextView(Context context) {
		super(context);
		// Both constructors set this, so views inflated from layouts are selectable too.
		setTextIsSelectable(true);
	}

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextIsSelectable(true);
	}
}
