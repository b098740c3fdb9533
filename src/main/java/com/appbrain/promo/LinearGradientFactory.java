/*
 * Gives a ShapeDrawable a vertical linear gradient that is rebuilt on each resize, running from y
 * 0 to the new height. Colors are spaced evenly because no positions are passed.
 */
package com.appbrain.promo;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class LinearGradientFactory extends ShapeDrawable.ShaderFactory {
  final int[] colors;
  final PopupView owner;

  LinearGradientFactory(PopupView popupView, int[] gradientColors) {
    this.owner = popupView;
    this.colors = gradientColors;
  }

  @Override
  public final Shader resize(int width, int height) {
    return new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
  }
}
