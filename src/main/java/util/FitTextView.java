package util;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width (on its lines).
 */
public class FitTextView extends TextView {

  public FitTextView(Context context) {
    super(context);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
    if (width <= 0) {
      return;
    }
    String text = getText().toString();
    TextPaint paint = new TextPaint(getPaint());
    float size = getTextSize();
    // Shrinks by one pixel at a time, down to a readable minimum.
    while (size > 8 && paint.measureText(text) > width * Math.max(1, getMaxLines())) {
      size--;
      paint.setTextSize(size);
    }
    if (size != getTextSize()) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }
}
