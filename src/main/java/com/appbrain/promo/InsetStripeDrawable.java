package com.appbrain.promo;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a solid mark in each side margin of the inset renderer's row: iconMargin from the edge,
 * titleMargin wide and iconSize high, in the item's stroke colour, where the title and the button
 * leave room for it.
 */
final class InsetStripeDrawable extends Drawable {
  final AdViewFactory.InsetRenderer owner;
  final int titleMargin;
  final int iconMargin;
  final int iconSize;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  InsetStripeDrawable(AdViewFactory.InsetRenderer owner, AdViewFactory.ItemData item,
      int titleMargin, int iconMargin, int iconSize) {
    this.owner = owner;
    this.titleMargin = titleMargin;
    this.iconMargin = iconMargin;
    this.iconSize = iconSize;
    paint.setColor(item.colors.strokeColor);
  }

  @Override
  public void draw(Canvas canvas) {
    Rect b = getBounds();
    int top = b.centerY() - iconSize / 2;
    int left = b.left + iconMargin;
    int right = b.right - iconMargin;
    canvas.drawRect(left, top, left + titleMargin, top + iconSize, paint);
    canvas.drawRect(right - titleMargin, top, right, top + iconSize, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
