package util;

import android.content.res.Resources;

/**
 * Converts dp to pixels by the display density.
 */
public final class Units {

  public static float dpToPx(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  public static int dpToPxRounded(float dp) {
    return Math.round(dpToPx(dp));
  }
}
