package com.velrinor.general.model.entities.content_type;

import android.view.View;

/**
 * Creates views
 *
 */
public interface ViewCreator {

    /**
     * Creates a new view and returns it
     * @return new view
     */
    public View createView();
}
