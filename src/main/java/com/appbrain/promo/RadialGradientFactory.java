/*
 * The gradient is centered in the bounds with a radius of half the width, so it reaches the left
 * and right edges. Five stops take it from the strongest alpha down to fully transparent, and
 * CLAMP keeps it transparent beyond the radius.
 */
package com.appbrain.promo;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Creates a radial white gradient that fades out towards the edge.
 */
final class RadialGradientFactory extends ShapeDrawable.ShaderFactory {
  final PopupView owner;

  RadialGradientFactory(PopupView popupView) {
    this.owner = popupView;
  }

  @Override
  public final Shader resize(int width, int height) {
    int[] colors = {
        0xa0ffffff, 0x50ffffff, 0x28ffffff, 0x08ffffff, 0x00ffffff
    };
    float[] stops = { 0, .3f, .56f, .82f, 1 };
    return new RadialGradient(width / 2, height / 2, width / 2f, colors, stops,
        Shader.TileMode.CLAMP);
  }
}
