package com.appbrain.promo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.ApiCompat;
import util.Units;

/**
 * A popup over an activity: a text on a gradient background, with a glow kept centred on the
 * text. A tap dismisses it.
 */
public final class PopupView extends FrameLayout {
  private final View glow;

  private PopupView(Activity activity, String text) {
    super(activity);
    AdViewFactory.ColorScheme colors = new AdViewFactory.ColorScheme();
    ShapeDrawable background = new ShapeDrawable(new RectShape());
    background.setShaderFactory(new LinearGradientFactory(this,
        new int[] { colors.gradientStart, colors.gradientEnd }));
    ApiCompat.getInstance().setBackground(this, background);

    ShapeDrawable glowShape = new ShapeDrawable(new OvalShape());
    glowShape.setShaderFactory(new RadialGradientFactory(this));
    glow = new View(activity);
    ApiCompat.getInstance().setBackground(glow, glowShape);
    int glowSize = Units.dpToPxRounded(160);
    addView(glow, new LayoutParams(glowSize, glowSize));

    TextView textView = new TextView(activity);
    textView.setText(text);
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(20);
    addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    textView.getViewTreeObserver().addOnGlobalLayoutListener(
        new TextVisibilityListener(this, textView));
    setOnClickListener(new DismissClickListener(this));
  }

  /**
   * Shows a popup with the text over the activity's content.
   */
  public static PopupView show(Activity activity, String text) {
    PopupView ret = new PopupView(activity, text);
    activity.addContentView(ret, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return ret;
  }

  /**
   * Centres the glow on the point x, y, given in window coordinates.
   */
  static void updateTextPosition(PopupView popup, int x, int y) {
    int[] location = new int[2];
    popup.getLocationInWindow(location);
    popup.glow.setTranslationX(x - location[0] - popup.glow.getLayoutParams().width / 2f);
    popup.glow.setTranslationY(y - location[1] - popup.glow.getLayoutParams().height / 2f);
  }

  /**
   * Takes the popup off the screen.
   */
  void dismiss() {
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
  }
}
