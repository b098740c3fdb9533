package com.appbrain.promo;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * The rect style's button: top to bottom from the default scheme's stroke to its shadow colour.
 */
final class RectButtonShaderFactory extends ShapeDrawable.ShaderFactory {
  final AdViewFactory.RectStyle owner;

  RectButtonShaderFactory(AdViewFactory.RectStyle rectStyle) {
    this.owner = rectStyle;
  }

  @Override
  public final Shader resize(int width, int height) {
    AdViewFactory.ColorScheme colors = new AdViewFactory.ColorScheme();
    return new LinearGradient(0, 0, 0, height, colors.strokeColor, colors.shadowColor,
        Shader.TileMode.CLAMP);
  }
}
