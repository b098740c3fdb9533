package com.appbrain.promo;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.anim.ViewExpander;

/**
 * A click on an item row's body lays the shadow over the button, where it grows and fades as a
 * hint to press the button. The button's own listener is not called.
 */
final class RowClickListener implements View.OnClickListener, Animation.AnimationListener,
    Runnable {
  final TextView shadow;
  final TextView button;
  final RelativeLayout row;
  final ViewExpander expander;

  RowClickListener(TextView shadow, TextView button, RelativeLayout row, ViewExpander expander) {
    this.shadow = shadow;
    this.button = button;
    this.row = row;
    this.expander = expander;
  }

  @Override
  public final void onClick(View v) {
    if (shadow.getParent() != null) {
      return;
    }
    // The button's place in the row: its offsets inside the body plus the body's own.
    View base = (View) button.getParent();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(button.getWidth(),
        button.getHeight());
    params.leftMargin = base.getLeft() + button.getLeft();
    params.topMargin = base.getTop() + button.getTop();
    row.addView(shadow, params);

    AnimationSet hint = new AnimationSet(true);
    hint.addAnimation(new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, .5f,
        Animation.RELATIVE_TO_SELF, .5f));
    hint.addAnimation(new AlphaAnimation(1, 0));
    hint.setDuration(400);
    hint.setAnimationListener(this);
    shadow.startAnimation(hint);
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Views are not removed while the row is drawing.
    row.post(this);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void run() {
    row.removeView(shadow);
  }
}
