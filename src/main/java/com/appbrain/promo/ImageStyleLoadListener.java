package com.appbrain.promo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import util.ImageLoader;

/**
 * Puts the image style's loaded image into its view and gives the view the ad's click listener.
 */
final class ImageStyleLoadListener implements ImageLoader.Listener {
  final AdViewFactory.ImageStyle owner;
  final ImageView view;
  final AdViewFactory.AdItem ad;

  ImageStyleLoadListener(AdViewFactory.ImageStyle owner, ImageView view, AdViewFactory.AdItem ad) {
    this.owner = owner;
    this.view = view;
    this.ad = ad;
  }

  @Override
  public final void onLoaded(Bitmap bitmap) {
    view.setImageBitmap(bitmap);
    view.setOnClickListener(ad.ad.clickListener);
  }
}
