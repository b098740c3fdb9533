package com.appbrain.drawable;

import android.graphics.drawable.GradientDrawable;

public final class ButtonDrawables {

  /**
   * A top-to-bottom gradient from top to bottom colour, with the corner radius and an outline of
   * the given width in the stroke colour.
   */
  public static GradientDrawable create(int top, int bottom, int stroke, float radius,
      int strokeWidth) {
    GradientDrawable ret = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        new int[] { top, bottom });
    ret.setCornerRadius(radius);
    ret.setStroke(strokeWidth, stroke);
    return ret;
  }
}
