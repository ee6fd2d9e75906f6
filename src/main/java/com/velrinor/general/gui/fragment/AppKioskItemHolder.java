/*
 * Holds the views of one app slot on a kiosk page, so AppKioskPageFragment can size them, load the
 * logo, wire the tap and set the title after one lookup per view.
 */
package com.velrinor.general.gui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class AppKioskItemHolder {
        
        final AppKioskPageFragment fragment;
        
        ImageView thumbnailImage;
        ImageView spacingLeft;
        ImageView spacingRight;
        TextView txtTitle;
        
        /**
         * The fragment reference is stored but never read.
         */
        AppKioskItemHolder(final AppKioskPageFragment fragment) {
                this.fragment = fragment;
        }
}
