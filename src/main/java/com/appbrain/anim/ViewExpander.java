package com.appbrain.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view from its size on screen to the size that its content now takes.
 */
public final class ViewExpander implements ValueAnimator.AnimatorUpdateListener {
  private final View view;
  private int fromWidth;
  private int fromHeight;
  private int toWidth;
  private int toHeight;

  public ViewExpander(View view) {
    this.view = view;
  }

  /**
   * Call after the content changed.
   */
  public void expand() {
    fromWidth = view.getWidth();
    fromHeight = view.getHeight();
    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    toWidth = Math.max(fromWidth, view.getMeasuredWidth());
    toHeight = Math.max(fromHeight, view.getMeasuredHeight());
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.addUpdateListener(this);
    animator.start();
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float f = animation.getAnimatedFraction();
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params != null) {
      params.width = fromWidth + Math.round((toWidth - fromWidth) * f);
      params.height = fromHeight + Math.round((toHeight - fromHeight) * f);
      view.setLayoutParams(params);
    }
  }
}
