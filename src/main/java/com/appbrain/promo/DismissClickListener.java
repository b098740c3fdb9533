/*
 * Dismisses the owning PopupView on any click; it ignores which view was clicked.
 */
package com.appbrain.promo;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  final PopupView owner;

  DismissClickListener(PopupView popupView) {
    this.owner = popupView;
  }

  @Override
  public final void onClick(View v) {
    owner.dismiss();
  }
}
