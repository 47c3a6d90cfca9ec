/*
 * Stand-in for the image loader library com.image.loader.core (no registry serves it): shows the
 * picture at a URL in an ImageView, by way of Universal Image Loader, which the app sets up in
 * PlamApp.
 */
package com.image.loader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDisplayer {

	private static final ImageDisplayer instance = new ImageDisplayer();

	public static ImageDisplayer getInstance() {
		return instance;
	}

	public void display(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
