package util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Calls that changed name between API levels.
 */
public final class ApiCompat {
  private static final ApiCompat instance = new ApiCompat();

  public static ApiCompat getInstance() {
    return instance;
  }

  @SuppressWarnings("deprecation")
  public void setBackground(View view, Drawable background) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(background);
    } else {
      view.setBackgroundDrawable(background);
    }
  }
}
