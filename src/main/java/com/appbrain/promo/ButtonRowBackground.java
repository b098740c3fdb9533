package com.appbrain.promo;

import android.graphics.drawable.GradientDrawable;

/**
 * The stroke renderer's row background: a top-to-bottom gradient between the two colours.
 */
final class ButtonRowBackground extends GradientDrawable {
  final AdViewFactory.StrokeRenderer owner;
  final AdViewFactory.ItemData data;

  ButtonRowBackground(AdViewFactory.StrokeRenderer owner, int startColor, int endColor,
      AdViewFactory.ItemData data) {
    super(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
    this.owner = owner;
    this.data = data;
  }
}
