/*
 * Holds the views of one edition slot, including its info button, so EditionKioskPageFragment can
 * size, fill and wire them.
 */
package com.velrinor.general.gui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class EditionKioskItemHolder {

	final EditionKioskPageFragment fragment;

	ImageView thumbnailImage;
	ImageView infoButton;
	ImageView spacingRight;
	ImageView spacingLeft;
	TextView txtTitle;

	/**
	 * The fragment reference is stored but never read.
	 */
	EditionKioskItemHolder(final EditionKioskPageFragment fragment) {
		this.fragment = fragment;
	}

}
