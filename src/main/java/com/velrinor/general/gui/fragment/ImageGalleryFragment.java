/*
 * Shows one gallery image over a background image, each loaded by path through the
 * ImageLoaderManager singleton. newInstance puts both paths and a pixel height into the arguments.
 * onCreateView stores each path as its ImageView's tag, sizes the content view and then calls
 * loadImage. loadImage reads the paths back from the tags, so once onCreateView has run it can be
 * called again to reload both views.
 */
package com.velrinor.general.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrinor.general.model.ImageLoaderManager;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

public class ImageGalleryFragment extends Fragment {

	public static final String EXTRA_CONTENT = "extra_content";
	public static final String EXTRA_BACKGROUND = "extra_background";
	public static final String EXTRA_HEIGHT = "extra_height";
	/**
	 * Set in onCreateView and null before then, which loadImageView checks for.
	 */
	private ImageView contentView;
	private ImageView backgroundView;
	
	public static ImageGalleryFragment newInstance(final String imagePath, final String backgroundPath, final int height) {
		
		final ImageGalleryFragment fragment = new ImageGalleryFragment();
		final Bundle args = new Bundle();
		args.putString(EXTRA_CONTENT, imagePath);
		args.putString(EXTRA_BACKGROUND, backgroundPath);
		args.putInt(EXTRA_HEIGHT, height);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View fragmentRootView = inflater.inflate(R.layout.content_type_image_gallery, null);
		
		this.contentView = (ImageView) fragmentRootView.findViewById(R.id.gallery_image_view);
		final String imageContent = getArguments().getString(EXTRA_CONTENT, "");
                // The tag carries the path from here to loadImageView.
                contentView.setTag(imageContent);
		
                // Height in pixels; 500 when the argument is missing.
                int imageHeight = getArguments().getInt(EXTRA_HEIGHT, 500);
                contentView.getLayoutParams().height = imageHeight;
		
		this.backgroundView = (ImageView) fragmentRootView.findViewById(R.id.gallery_image_background);
		final String backgroundPath = getArguments().getString(EXTRA_BACKGROUND, "");
                backgroundView.setTag(backgroundPath);
                
        // Runs after both tags are set, since loading reads the paths from them.
        loadImage();
		
		return fragmentRootView;
	}

	private void loadImageView(final ImageView imageView) {
		
		if (imageView == null)
			return;
		
        final String imagePath = (String) imageView.getTag();
		
		// An empty or missing path skips loading and leaves the view as inflated.
		if (!StringHelper.isEmpty(imagePath)) {

			final ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
			imageLoaderManager.loadImage(getActivity(), imagePath, imageView);
		}

	}

	/**
	 * Loads the images whose paths were stored as view tags in onCreateView.
	 */
	public void loadImage() {
	    loadImageView(this.contentView);
	    loadImageView(this.backgroundView);
	}
	
}
