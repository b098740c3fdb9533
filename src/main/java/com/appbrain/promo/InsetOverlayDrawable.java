package com.appbrain.promo;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * The inset button's pressed overlay: a translucent dark rounded rectangle. The InsetDrawable
 * around the button already insets it by inset.
 */
final class InsetOverlayDrawable extends ShapeDrawable {
  final int inset;

  InsetOverlayDrawable(int inset, float radius) {
    super(new RoundRectShape(corners(radius), null, null));
    this.inset = inset;
    getPaint().setColor(0x40000000);
  }

  private static float[] corners(float radius) {
    float[] ret = new float[8];
    Arrays.fill(ret, radius);
    return ret;
  }
}
