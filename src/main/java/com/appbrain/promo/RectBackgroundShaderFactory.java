package com.appbrain.promo;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * The rect style's background: top to bottom along the default scheme's gradient.
 */
final class RectBackgroundShaderFactory extends ShapeDrawable.ShaderFactory {
  final AdViewFactory.RectStyle owner;

  RectBackgroundShaderFactory(AdViewFactory.RectStyle rectStyle) {
    this.owner = rectStyle;
  }

  @Override
  public final Shader resize(int width, int height) {
    AdViewFactory.ColorScheme colors = new AdViewFactory.ColorScheme();
    return new LinearGradient(0, 0, 0, height, colors.gradientStart, colors.gradientEnd,
        Shader.TileMode.CLAMP);
  }
}
