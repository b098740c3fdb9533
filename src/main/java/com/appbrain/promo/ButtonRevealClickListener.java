package com.appbrain.promo;

import android.view.View;
import android.widget.TextView;

import com.appbrain.anim.ViewExpander;

/**
 * A click on an ad row's body shows the button's hidden label, the button growing to hold it.
 */
final class ButtonRevealClickListener implements View.OnClickListener {
  final TextView label;
  final ViewExpander expander;

  ButtonRevealClickListener(TextView label, ViewExpander expander) {
    this.label = label;
    this.expander = expander;
  }

  @Override
  public final void onClick(View v) {
    if (label.getVisibility() != View.VISIBLE) {
      label.setVisibility(View.VISIBLE);
      expander.expand();
    }
  }
}
