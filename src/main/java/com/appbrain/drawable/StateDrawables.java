package com.appbrain.drawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

/**
 * State lists that draw a drawable as it is, and while pressed with something over it.
 */
public final class StateDrawables {

  public static Drawable withOverlay(Context context, Drawable d, Drawable overlay) {
    StateListDrawable ret = new StateListDrawable();
    ret.addState(new int[] { android.R.attr.state_pressed },
        new LayerDrawable(new Drawable[] { d, overlay }));
    ret.addState(StateSet.WILD_CARD, d);
    return ret;
  }

  /**
   * While pressed, a light translucent white lies over the drawable.
   */
  public static Drawable withHighlight(Context context, Drawable d) {
    return withOverlay(context, d, new ColorDrawable(0x40ffffff));
  }
}
