/*
 * Registered as a global layout listener. After each layout pass it asks for the text view's
 * visible rectangle in root coordinates and passes that rectangle's center to
 * PopupView.updateTextPosition. When getGlobalVisibleRect returns false because no part is
 * visible, no update is sent.
 */
package com.appbrain.promo;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Reports the center of a text view's visible area to the popup after each layout.
 */
final class TextVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final PopupView owner;
  final TextView textView;

  TextVisibilityListener(PopupView popupView, TextView textView) {
    this.owner = popupView;
    this.textView = textView;
  }

  @Override
  public final void onGlobalLayout() {
    Rect visibleRect = new Rect();
    Point offset = new Point();
    if (textView.getGlobalVisibleRect(visibleRect, offset)) {
      int x = visibleRect.centerX();
      int y = visibleRect.centerY();
      PopupView.updateTextPosition(owner, x, y);
    }
  }
}
