/*
 * Builds the view trees for promotional ads and for list items. Ads go through an AdStyle that
 * createStyle picks by index. pickStyleIndex draws a random index and skips excluded ones unless
 * they are allowed. Most ad styles hand off to createAdView, which places the app icon, the text
 * and an action button over a background. Items go through the ItemRenderer entries in styles;
 * each one lays out a title and a button and then wraps the row with createClickableRow. Every
 * size passes through a ScaledParams, so a view scales with the width it was built for.
 */
package com.appbrain.promo;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.anim.ViewExpander;
import com.appbrain.drawable.ButtonDrawables;
import com.appbrain.drawable.StateDrawables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ApiCompat;
import util.FitTextView;
import util.ImageLoader;
import util.RandomUtil;
import util.Units;

/**
 * Creates views for the different ad styles.
 */
public final class AdViewFactory {

  public abstract static class AdStyle {
    /**
     * Read through isAlwaysVisible. In this file, only AlwaysVisibleStyle sets it to true.
     */
    private final boolean alwaysVisible;

    /**
     * Creates a new AdStyle. An AdStyle is needed to define how to draw an Ad.
     */
    protected AdStyle() {
      this(false);
    }

    /**
     * Creates a new AdStyle with alwaysVisible true or false.
     */
    protected AdStyle(boolean alwaysVisible) {
      this.alwaysVisible = alwaysVisible;
    }

    /**
     * This should return an {@link android.view.View} that represents the ad defined by {@link
     * AdItem}
     */
    protected abstract View createView(Context context, AdItem ad);

    final boolean isAlwaysVisible() {
      return alwaysVisible;
    }
  }

  public static final class ColorScheme {
    /**
     * The color at the top of the background gradient. (ARGB)
     */
    public int gradientStart = 0xff232323;

    /**
     * The color at the bottom of the background gradient. (ARGB)
     */
    public int gradientEnd = 0xff333333;

    /**
     * The color of the title and subtitle text. (ARGB)
     */
    public int textColor = 0xffffffff;

    /**
     * Passed as the first color to ButtonDrawables.create for the action button.
     */
    public int strokeColor = 0xff2066df;

    /**
     * Second color for ButtonDrawables.create. The ad styles also darken it with darkenColor to
     * get the third color.
     */
    public int shadowColor = 0xff2066df;

    /**
     * Third color for ButtonDrawables.create in the item renderers.
     */
    public int hintColor = 0xff2670e8;

    /**
     * The color of the button text and icon. (ARGB)
     */
    public int accentColor = 0xffffffff;

    /**
     * Unlike the other fields, this one is left at 0 by the no-argument constructor.
     */
    public int shadeColor;

    public ColorScheme() {
    }

    /**
     * Arguments follow the field order, so each row of colorSchemes reads from gradientStart
     * through to shadeColor.
     */
    public ColorScheme(int gradientStart, int gradientEnd, int textColor, int strokeColor,
        int shadowColor, int hintColor, int accentColor, int shadeColor) {
      this.gradientStart = gradientStart;
      this.gradientEnd = gradientEnd;
      this.textColor = textColor;
      this.strokeColor = strokeColor;
      this.shadowColor = shadowColor;
      this.hintColor = hintColor;
      this.accentColor = accentColor;
      this.shadeColor = shadeColor;
    }
  }

  public static class ScaledParams {
    // The width in dp that corresponds to a scale factor of 1.
    private static final float BASE_WIDTH = 50f;

    /**
     * Ratio of the given width to 50 dp in pixels. Every scale method multiplies by it, so the
     * values passed in are dp as they would be on a 50 dp wide view.
     */
    private float scaleFactor;

    public ScaledParams(int width) {
      // This is float division. Example: if 50 dp is 100 px, a width of 300 px gives 3, and
      // scaleInt(4) then returns 12 dp converted to pixels.
      scaleFactor = width / Units.dpToPx(BASE_WIDTH);
      // A zero width would make every size zero, so the factor falls back to 1 and sizes stay
      // unscaled.
      if (scaleFactor == 0) {
        scaleFactor = 1.0f;
      }
    }

    /**
     * Returns the value multiplied by the scale factor.
     */
    public final float scale(float value) {
      // Returns a plain number rather than pixels; it is used for text sizes, which setTextSize
      // reads as sp.
      return scaleFactor * value;
    }

    /**
     * Returns the scaled value converted to pixels, unrounded.
     */
    public final float scaleExact(float value) {
      // Used for corner radii, where fractional pixels are kept.
      return Units.dpToPx(scaleFactor * value);
    }

    /**
     * Returns the scaled value converted to pixels, rounded.
     */
    public final int scaleInt(float value) {
      // Scaling happens before conversion, so the result is rounded only once.
      return Units.dpToPxRounded(scaleFactor * value);
    }
  }

  /**
   * title, subtitle and iconUrl fill the text and app icon in createAdView, and clickListener goes
   * on its action button.
   */
  public static final class AdData {
    public final String title;
    public final String subtitle;
    public final String iconUrl;
    public final View.OnClickListener clickListener;
    public final String url;

    public AdData(String title, String subtitle, String iconUrl,
        View.OnClickListener clickListener, String url) {
      this.title = title;
      this.subtitle = subtitle;
      this.iconUrl = iconUrl;
      this.clickListener = clickListener;
      this.url = url;
    }
  }

  /**
   * Bundles the ad data with its colors and the scale for the width it is drawn at. Styles read
   * their sizes from it through the ScaledParams methods.
   */
  public static final class AdItem extends ScaledParams {
    public final AdData ad;
    public final String imageUrl;
    public final ColorScheme colors;

    protected AdItem(AdData ad, String imageUrl, ColorScheme colors, int width) {
      super(width);
      this.ad = ad;
      this.imageUrl = imageUrl;
      this.colors = colors;
    }
  }

  /**
   * Renders the item into a View.
   */
  public static interface ItemRenderer {
    public View createView(Context context, ItemData itemData);
  }

  /**
   * Input for an ItemRenderer. text becomes the title, caption goes on the button, and
   * applyButtonText attaches clickListener to the button and to its shadow copy.
   */
  public static final class ItemData extends ScaledParams {
    public final String text;
    public final String caption;
    public final ColorScheme colors;
    public final View.OnClickListener clickListener;
    
    public ItemData(String text, String caption, ColorScheme colors, int width,
        View.OnClickListener clickListener) {
      super(width);
      this.text = text;
      this.caption = caption;
      this.colors = colors;
      this.clickListener = clickListener;
    }
  }

  /**
   * Predefined color schemes.
   */
  public static final ColorScheme[] colorSchemes = {
      new ColorScheme(0xff444444, 0xff111111, 0xffeeeeee, 0xff45bbd3, 0xff3da6ba, 0xffffffff,
          0xffffffff, 0xff58a802),
      new ColorScheme(0xffffffff, 0xffeeeeee, 0xff333333, 0xff45bbd3, 0xff3da6ba, 0xffffffff,
          0xffffffff, 0xff58a802),
      new ColorScheme(0xffd8d8d8, 0xffd8d8d8, 0xff333333, 0xff58a802, 0xff58a802, 0xffffffff,
          0xffffffff, 0xff58a802),
      new ColorScheme(0xff363636, 0xff363636, 0xffffffff, 0xff0096d5, 0xff0096d5, 0x00000000,
          0xffffffff, 0xffff6e03),
      new ColorScheme(0xff0096d5, 0xff0096d5, 0xffffffff, 0xffd55500, 0xffd55500, 0xffffffff,
          0xffffffff, 0xff58a802),
      new ColorScheme(0xffffffff, 0xffffffff, 0xff000000, 0xff58a802, 0xff58a802, 0xffffffff,
          0xffffffff, 0xffff6e03),
      new ColorScheme(0xffff7a00, 0xffdf6c02, 0xffffffff, 0xffe1004c, 0xffe1004c, 0xffffffff,
          0xffffffff, 0xffffca00),
      new ColorScheme(0xffa66f00, 0xffbf8f30, 0xffffffff, 0xffffaa00, 0xffffaa00, 0xffffffff,
          0xffffffff, 0xffffd073),
      new ColorScheme(0xffa60c00, 0xffbf3a30, 0xffffffff, 0xffff1300, 0xffff1300, 0xffffffff,
          0xffffffff, 0xffc15a52),
      new ColorScheme(0xff007f16, 0xff259238, 0xffffffff, 0xff0d6e1e, 0xff0d6e1e, 0xffffffff,
          0xffffffff, 0xff38e156),
      new ColorScheme(0xff1744a2, 0xff2c4478, 0xffffffff, 0xff072667, 0xff072667, 0xffffffff,
          0xffffffff, 0xff6687cd),
      new ColorScheme(0xff430567, 0xff5a2878, 0xffffffff, 0xff6c10a2, 0xff6c10a2, 0xffffffff,
          0xffffffff, 0xffa460cd),
      new ColorScheme(0xffe5e5e5, 0xffc8c7c7, 0xff424142, 0xffffffff, 0xffffffff, 0xffffffff,
          0xff424142, 0xffcecece),
      new ColorScheme(0xffffffff, 0xffffffff, 0xff424142, 0xfff2efe5, 0xfff2efe5, 0xffb9aa99,
          0xff424142, 0xffe6e2d4),
  };

  /**
   * An always visible style that uses the ad's own color scheme.
   */
  private static final class AlwaysVisibleStyle extends AdStyle {
    /**
     * The only style here that passes true. It is also the only ad style here that uses the ad's
     * own colors instead of a default ColorScheme.
     */
    public AlwaysVisibleStyle() {
      super(true);
    }

    @Override
    public final View createView(Context context, AdItem ad) {
      ColorScheme colorScheme = ad.colors;
      int imageSize = ad.scaleInt(60);
      int imagePadding = ad.scaleInt(12);
      // The button uses the play icon over a drawable with radius 0 and outline width 1 unit. The
      // button slot is 60 units wide with no margin, text sizes are normal, and the title is
      // plain.
      return AdViewFactory.createAdView(context, ad, colorScheme, createPlayIcon(
          colorScheme.accentColor, ad), ButtonDrawables.create(colorScheme.strokeColor,
              colorScheme.shadowColor, AdViewFactory.darkenColor(colorScheme.shadowColor), 0,
              ad.scaleInt(1f)), imageSize,
              imagePadding, 0, false, false, new GradientDrawable(
                  GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { colorScheme.gradientStart, colorScheme.gradientEnd }));
    }
  }

  /**
   * Ad style with gradient background and arrow icon.
   */
  private static final class GradientStyle extends AdStyle {
    private GradientStyle() {
    }

    @Override
    public final View createView(Context context, AdItem ad) {
      // Uses the default ColorScheme rather than ad.colors, so this style looks the same for every
      // ad.
      ColorScheme colorScheme = new ColorScheme();
      int imageSize = ad.scaleInt(50);
      int imagePadding = ad.scaleInt(4);
      int buttonMargin = ad.scaleInt(4);

      // Compact text and a bold title. The 4-unit margin shrinks the arrow image to 42 by 42 units
      // inside the 50-unit button slot.
      return AdViewFactory.createAdView(context, ad, colorScheme, createArrowIcon(
          colorScheme.accentColor, ad), ButtonDrawables.create(colorScheme.strokeColor,
              colorScheme.shadowColor, AdViewFactory.darkenColor(colorScheme.shadowColor), 0f,
              ad.scaleInt(1)), imageSize,
              imagePadding, buttonMargin, true, true, new GradientDrawable(
                  GradientDrawable.Orientation.TOP_BOTTOM,
                  new int[] { colorScheme.gradientStart, colorScheme.gradientEnd }));
    }
  }

  /**
   * Ad style with shader-filled backgrounds and the play icon.
   */
  static final class RectStyle extends AdStyle {
    private RectStyle() {
    }

    @Override
    public final View createView(Context context, AdItem ad) {
      // Also uses the default colors and ignores ad.colors.
      ColorScheme colorScheme = new ColorScheme();

      int imageSize = ad.scaleInt(50);
      int imagePadding = ad.scaleInt(12);
      ShapeDrawable icon = createPlayIcon(colorScheme.accentColor, ad);
      ShapeDrawable buttonBackground = new ShapeDrawable(new RectShape());
      // ShapeDrawable calls the factory's resize with the new bounds whenever its size changes, so
      // the shader always matches the drawn area.
      buttonBackground.setShaderFactory(new RectButtonShaderFactory(this));
      ShapeDrawable background = new ShapeDrawable(new RectShape());
      background.setShaderFactory(new RectBackgroundShaderFactory(this));

      // No margin, normal text sizes, bold title.
      return AdViewFactory.createAdView(context, ad, colorScheme, icon, buttonBackground, imageSize,
          imagePadding, 0, false, true, background);
    }
  }

  /**
   * Renderer with the item text above a button that fills the remaining height.
   */
  static final class StrokeRenderer implements ItemRenderer {
    private StrokeRenderer() {
    }

    /**
     * Applied to both the visible button and its shadow copy, so the two match in size and look.
     */
    private static void applyStyle(TextView view, ItemData data) {
      Drawable background = ButtonDrawables.create(data.colors.strokeColor,
          data.colors.shadowColor, data.colors.hintColor, data.scaleExact(0.5f),
          data.scaleInt(1));
      background = AdViewFactory.decorateBackground(view, background);
      ApiCompat.getInstance().setBackground(view, background);
      applyButtonText(view, data);
      view.setTextSize(data.scale(12));
      view.setPadding(data.scaleInt(8), data.scaleInt(4), data.scaleInt(8), data.scaleInt(4));
      // The 96-unit minimum width keeps short captions from shrinking the button.
      view.setMinWidth(data.scaleInt(96));
    }

    @Override
    public final View createView(Context context, ItemData data) {
      int spacing = data.scaleInt(2);
      int padding = data.scaleInt(4);

      FitTextView title = new FitTextView(context);
      title.setMaxLines(1);
      title.setText(data.text);
      title.setTextSize(data.scale(13));
      title.setTextColor(data.colors.textColor);
      title.setGravity(Gravity.CENTER_HORIZONTAL);
      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      titleParams.bottomMargin = spacing;

      FitTextView button = new FitTextView(context);
      TextView shadow = new TextView(context);

      // Both views get the same styling. Only button is added to the layout; shadow is handed to
      // createClickableRow for the row's click listener.
      applyStyle(button, data);
      applyStyle(shadow, data);
      final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, 0);
      // Zero height with weight 1 makes the button take all the height left under the title.
      buttonParams.weight = 1;
      buttonParams.gravity = Gravity.CENTER_HORIZONTAL;

      // A flat gradient gets a slightly darker end color.
      int gradientEnd = data.colors.gradientEnd;
      // Each channel is cut to 95 percent and masked back into place, and alpha is kept. Example:
      // green 0x36 gives 0x3600 * 0.95 = 13132.8, which truncates to 0x334C and masks to 0x3300,
      // so green becomes 0x33.
      if (gradientEnd == data.colors.gradientStart) {
        int a = gradientEnd & 0xff000000;
        int r = (int) (0.95 * (gradientEnd & 0xff0000)) & 0xff0000;
        int g = (int) (0.95 * (gradientEnd & 0xff00)) & 0xff00;
        int b = (int) (0.95 * (gradientEnd & 0xff)) & 0xff;
        gradientEnd = a | r | g | b;
      }
      Drawable background = new ButtonRowBackground(this, data.colors.gradientStart,
          gradientEnd, data);

      LinearLayout base = new LinearLayout(context);
      base.setOrientation(LinearLayout.VERTICAL);
      ApiCompat.getInstance().setBackground(base, background);
      // The top padding uses the smaller spacing value. The title's bottom margin already
      // separates it from the button.
      base.setPadding(padding, spacing, padding, padding);
      base.addView(title, titleParams);
      base.addView(button, buttonParams);
      return AdViewFactory.createClickableRow(base, button, shadow);
    }
  }

  /**
   * Renderer that draws an extra layer over the gradient background and insets the button.
   */
  static final class InsetRenderer implements ItemRenderer {
    private InsetRenderer() {
    }

    /**
     * padding is the caller's item padding. The button text sits that far inside the inset
     * background edge.
     */
    private static void applyStyle(TextView v, ItemData item, int padding) {
      float radius = item.scaleExact(0.5f);
      int outlineWidth = item.scaleInt(1.4f);
      int insetPadding = item.scaleInt(4);
      // The InsetDrawable shrinks the background by insetPadding on every side, so the text
      // padding must include it to stay inside the drawn button. At scale 1 with padding 4, this
      // comes to 8 units.
      int totalPadding = padding + insetPadding;
      GradientDrawable background = ButtonDrawables.create(item.colors.strokeColor,
          item.colors.shadowColor, item.colors.hintColor, radius, outlineWidth);
      // The overlay gets the same inset and radius, so it lines up with the inset button shape.
      InsetOverlayDrawable overlay = new InsetOverlayDrawable(insetPadding, radius);
      Drawable d = new InsetDrawable(
          AdViewFactory.applyBackground(v, background, overlay), insetPadding);
      ApiCompat.getInstance().setBackground(v, d);
      applyButtonText(v, item);
      v.setTextSize(item.scale(13));
      v.setPadding(totalPadding, totalPadding, totalPadding, totalPadding);
      v.setMinHeight(item.scaleInt(40));
    }

    @Override
    public final View createView(Context context, ItemData item) {
      int itemPadding = item.scaleInt(4);
      int iconMargin = item.scaleInt(10);
      int iconSize = item.scaleInt(30);
      int titleMargin = item.scaleInt(16);

      FitTextView title = new FitTextView(context);
      title.setMaxLines(2);
      title.setText(item.text);
      title.setTextSize(item.scale(13));
      title.setTextColor(item.colors.textColor);
      title.setTypeface(Typeface.SERIF);
      title.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.MATCH_PARENT);
      // Weights of 2 to 1 give the title two thirds of the width left after margins, and the
      // button one third.
      titleParams.weight = 2;
      // The title's left margin and the button's right margin are both iconMargin plus titleMargin
      // (26 units at scale 1), which leaves matching bands at each side. The same three sizes go
      // to InsetStripeDrawable.
      titleParams.leftMargin = iconMargin + titleMargin;
      titleParams.rightMargin = itemPadding;

      FitTextView button = new FitTextView(context);
      TextView shadow = new TextView(context);
      applyStyle(button, item, itemPadding);
      applyStyle(shadow, item, itemPadding);
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.WRAP_CONTENT);
      buttonParams.weight = 1;
      buttonParams.gravity = Gravity.CENTER_VERTICAL;
      buttonParams.rightMargin = iconMargin + titleMargin;

      // Background
      Drawable stripe = new InsetStripeDrawable(this, item, titleMargin, iconMargin, iconSize);
      Drawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
          new int[] { item.colors.gradientStart, item.colors.gradientEnd });
      // The stripe is listed second, so it is drawn over the gradient.
      Drawable background = new LayerDrawable(new Drawable[] { gradient, stripe });

      LinearLayout base = new LinearLayout(context);
      base.setOrientation(LinearLayout.HORIZONTAL);
      ApiCompat.getInstance().setBackground(base, background);
      base.setPadding(0, itemPadding, 0, itemPadding);
      base.addView(title, titleParams);
      base.addView(button, buttonParams);
      return AdViewFactory.createClickableRow(base, button, shadow);
    }
  }

  /**
   * Renderer with the item text next to a button. The typeface, the weight of the text against
   * the button, the corner radius and the outline width are configurable.
   */
  private static final class TypefaceRenderer implements ItemRenderer {
    private final Typeface typeface;
    private final float buttonWeight;
    private final float radius;
    private final float outlineWidth;

    /**
     * buttonWeight is the button's share of the row width, and the text gets the rest. radius and
     * outlineWidth are unscaled and are multiplied by the item's scale factor.
     */
    private TypefaceRenderer(Typeface typeface, float buttonWeight, float radius,
        float outlineWidth) {
      this.typeface = typeface;
      this.buttonWeight = buttonWeight;
      this.radius = radius;
      this.outlineWidth = outlineWidth;
    }

    /**
     * This is an instance method because radius and outlineWidth come from the renderer's fields
     * and are scaled per item.
     */
    private void applyStyle(TextView view, ItemData item, int itemPadding) {
      Drawable background = ButtonDrawables.create(item.colors.strokeColor,
          item.colors.shadowColor, item.colors.hintColor, item.scaleExact(radius),
          item.scaleInt(outlineWidth));

      background = AdViewFactory.decorateBackground(view, background);
      ApiCompat.getInstance().setBackground(view, background);

      applyButtonText(view, item);
      view.setTextSize(item.scale(13));
      view.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
    }

    @Override
    public final View createView(Context context, ItemData item) {
      int itemPadding = item.scaleInt(4);
      int titleMargin = item.scaleInt(8);

      FitTextView title = new FitTextView(context);
      title.setMaxLines(2);
      title.setText(item.text);
      title.setTypeface(typeface);
      title.setTextSize(item.scale(13));
      title.setTextColor(item.colors.textColor);
      title.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams titleWrap = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.MATCH_PARENT);
      // The two weights sum to 1. With buttonWeight 1/3, the title gets 2/3 of the width left
      // after margins.
      titleWrap.weight = 1 - buttonWeight;
      titleWrap.leftMargin = titleMargin;
      titleWrap.rightMargin = titleMargin;

      FitTextView button = new FitTextView(context);
      TextView shadow = new TextView(context);
      applyStyle(button, item, itemPadding);
      applyStyle(shadow, item, itemPadding);
      LinearLayout.LayoutParams buttonWrap = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.MATCH_PARENT);
      buttonWrap.weight = buttonWeight;
      // Only the right margin is set here; the gap on the left comes from the title's right
      // margin.
      buttonWrap.rightMargin = itemPadding;

      GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
          new int[] { item.colors.gradientStart, item.colors.gradientEnd });

      // Base
      LinearLayout base = new LinearLayout(context);
      base.setOrientation(LinearLayout.HORIZONTAL);
      ApiCompat.getInstance().setBackground(base, background);
      base.addView(title, titleWrap);
      base.addView(button, buttonWrap);
      base.setPadding(0, itemPadding, 0, itemPadding);
      return AdViewFactory.createClickableRow(base, button, shadow);
    }
  }

  /**
   * Item renderers, listed by index. The first two differ only in typeface, button share, radius
   * and outline. The default-typeface row gives the button a third of the width. The serif row
   * gives it 0.3, with a smaller radius and a thicker outline.
   */
  public static final ItemRenderer[] styles = {
      new TypefaceRenderer(Typeface.DEFAULT, 1f / 3f, 1f, 1f),
      new TypefaceRenderer(Typeface.SERIF, 0.3f, 0.5f, 1.5f),
      new InsetRenderer(),
      new StrokeRenderer(),
  };

  /**
   * isStyleExcluded searches this with Arrays.binarySearch, so the entries must stay in ascending
   * order. Index 3 maps to ImageStyle in createStyle.
   */
  private static final int[] excludedStyleIndexes = new int[] {
      3,
  };

  /**
   * Path coordinates sit in an 88 by 88 box. PathShape scales that box to the drawable bounds, so
   * the shape stays the same at any pixel size.
   */
  static ShapeDrawable createPlayIcon(int color, ScaledParams params) {
    Path path = new Path();
    RectF r = new RectF();

    path.moveTo(0, 24);
    r.set(22, 2, 66, 46);
    path.arcTo(r, 180, 180);
    path.moveTo(88, 24);
    r.set(78, 78, 88, 88);
    path.arcTo(r, 0, 90);
    r.set(0, 78, 10, 88);
    path.arcTo(r, 90, 90);
    path.lineTo(0, 24);
    path.close();

    // This arc shares the outer arc's center (44, 24), with radius 14 against 22. Its negative
    // sweep runs it in the opposite direction.
    r.set(30, 10, 58, 38);
    path.arcTo(r, 0, -180);
    path.close();

    // Play triangle.
    path.moveTo(32, 40);
    path.lineTo(32, 73);
    path.lineTo(61, 56.5f);
    path.close();

    ShapeDrawable ret = new ShapeDrawable(new PathShape(path, 88, 88));
    // With no params, the icon is 44 dp unscaled. Otherwise it is 44 units scaled with the ad.
    if (params == null) {
      ret.setIntrinsicHeight(Units.dpToPxRounded(44));
      ret.setIntrinsicWidth(Units.dpToPxRounded(44));
    } else {
      ret.setIntrinsicHeight(params.scaleInt(44));
      ret.setIntrinsicWidth(params.scaleInt(44));
    }
    ret.getPaint().setColor(color);
    return ret;
  }

  /**
   * Drawn in a 38 by 38 box that is scaled to the drawable bounds. Unlike createPlayIcon, this
   * reads params without a null check, so params must not be null.
   */
  static ShapeDrawable createArrowIcon(int color, ScaledParams params) {
    Path path = new Path();
    path.moveTo(14, 7);
    path.lineTo(23, 7);
    path.lineTo(23, 19);
    path.lineTo(29, 19);
    path.lineTo(19, 30);
    path.lineTo(9, 19);
    path.lineTo(14, 19);
    path.close();

    ShapeDrawable ret = new ShapeDrawable(new PathShape(path, 38, 38));
    // The intrinsic size is 48 units here, against 44 for the play icon.
    ret.setIntrinsicHeight(params.scaleInt(48));
    ret.setIntrinsicWidth(params.scaleInt(48));
    ret.getPaint().setColor(color);
    return ret;
  }

  /**
   * This creates an actual {@link View} representation of an ad. All the colors and text to display
   * come from the {@link AdItem}, thus that is the most important source of information for this
   * method.
   */
  static View createAdView(Context context, AdItem ad, ColorScheme colorScheme, Drawable icon,
      Drawable iconBackground, int size, int padding, int margin, boolean compact,
      boolean boldTitle, Drawable background) {
    // compact picks the smaller text sizes and a two-line subtitle. The title is always a single
    // line.
    int itemPadding = ad.scaleInt(4);
    int spacing = ad.scaleInt(8);
    // Height of the button image slot; size gives its width.
    int buttonHeight = ad.scaleInt(50);
    int iconSize = ad.scaleInt(42);

    // App icon
    ImageView appIcon = new ImageView(context);
    ImageLoader.getInstance().load(appIcon, ad.ad.iconUrl);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
    iconParams.gravity = Gravity.CENTER_VERTICAL;
    iconParams.rightMargin = spacing;

    FitTextView titleText = new FitTextView(context);
    titleText.setMaxLines(1);
    if (boldTitle) {
      // Keeps the current typeface and only adds bold.
      titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
    }
    titleText.setText(ad.ad.title);
    // Compact ads use 13 and 10 units for title and subtitle, and the others use 16 and 13.
    titleText.setTextSize(ad.scale(compact ? 13 : 16));
    titleText.setTextColor(colorScheme.textColor);

    FitTextView subtitleText = new FitTextView(context);
    subtitleText.setMaxLines(compact ? 2 : 1);
    subtitleText.setText(ad.ad.subtitle);
    subtitleText.setTextSize(ad.scale(compact ? 10 : 13));
    subtitleText.setTextColor(colorScheme.textColor);

    LinearLayout textLayout = new LinearLayout(context);
    // Title and subtitle stack in a column that is centered vertically beside the icon.
    textLayout.setOrientation(LinearLayout.VERTICAL);
    textLayout.addView(titleText);
    textLayout.addView(subtitleText);

    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textLayoutParams.gravity = Gravity.CENTER_VERTICAL;

    LinearLayout base = new LinearLayout(context);
    base.setOrientation(LinearLayout.HORIZONTAL);
    base.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
    base.addView(appIcon, iconParams);
    base.addView(textLayout, textLayoutParams);

    RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Reserves size pixels on the right, so the icon and text end where the right-aligned button
    // begins.
    baseParams.rightMargin = size;

    // Button
    String language = context.getResources().getConfiguration().locale.getLanguage();

    TextView label = new TextView(context);
    // The text comes from LocalizedStrings entry 4 for the device language. The label starts as
    // GONE, so at first only the icon shows in the button.
    label.setText(LocalizedStrings.get(4, language));
    label.setTextSize(ad.scale(16));
    label.setTextColor(colorScheme.accentColor);
    label.setMaxLines(1);
    label.setVisibility(View.GONE);
    label.setPadding(ad.scaleInt(16), 0, ad.scaleInt(8), 0);

    // Button icon
    ImageView buttonImage = new ImageView(context);
    buttonImage.setImageDrawable(icon);
    buttonImage.setPadding(padding, padding, padding, padding);
    LinearLayout.LayoutParams buttonImageParams = new LinearLayout.LayoutParams(
        size - (margin * 2), buttonHeight - (margin * 2));
    buttonImage.setLayoutParams(buttonImageParams);

    // Tie up buttons
    LinearLayout button = new LinearLayout(context);
    button.setOrientation(LinearLayout.HORIZONTAL);
    button.setGravity(Gravity.CENTER_VERTICAL);
    button.addView(label);
    button.addView(buttonImage);

    // The expander wraps the button, and ButtonRevealClickListener receives the hidden label with
    // it, so a tap on the row body acts on those two. A tap on the button itself runs the ad's own
    // listener.
    ViewExpander expander = new ViewExpander(button);
    base.setOnClickListener(new ButtonRevealClickListener(label, expander));
    button.setOnClickListener(ad.ad.clickListener);

    iconBackground = decorateBackground(button, iconBackground);
    ApiCompat.getInstance().setBackground(button, iconBackground);

    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    buttonParams.leftMargin = margin;
    buttonParams.rightMargin = margin;

    RelativeLayout ret = new RelativeLayout(context);
    ApiCompat.getInstance().setBackground(ret, background);
    // Base is added first, so the button, added after it, draws on top.
    ret.addView(base, baseParams);
    ret.addView(button, buttonParams);
    return ret;
  }

  /**
   * Shared last step of every ItemRenderer. It wraps base in a RelativeLayout that base fills,
   * then gives base a RowClickListener that holds the shadow copy, the button, the new row and an
   * expander over the whole row. base must not already have a parent, or addView throws.
   */
  static RelativeLayout createClickableRow(LinearLayout base, TextView button,
      TextView shadow) {
    RelativeLayout ret = new RelativeLayout(base.getContext());
    ret.addView(base, new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ViewExpander expander = new ViewExpander(ret);
    base.setOnClickListener(new RowClickListener(shadow, button, ret, expander));
    return ret;
  }

  /**
   * Create a new {@link AdStyle} given the style index. Note that not all style indexes will
   * produce valid styles.
   */
  public static AdStyle createStyle(int styleIndex) {
    // Stays null for any index outside 0 to 3, so callers must check the result.
    AdStyle ret = null;
    switch (styleIndex) {
      case 0:
        ret = new RectStyle();
        break;
      case 1:
        ret = new GradientStyle();
        break;
      case 2:
        ret = new AlwaysVisibleStyle();
        break;
      case 3:
        ret = new ImageStyle();
        break;
      default:
    }
    return ret;
  }

  /**
   * Chooses a random style index.
   * @param allowImage whether excluded styles may be picked as well
   */
  public static int pickStyleIndex(boolean allowImage) {
    List<Integer> styleIndexes = new ArrayList<Integer>();
    // The bound 4 matches createStyle's cases, so every index drawn maps to a style.
    for (int i = 0; i < 4; ++i) {
      if (allowImage || !AdViewFactory.isStyleExcluded(i)) {
        styleIndexes.add(i);
      }
    }
    // With allowImage false, index 3 is dropped and the draw is among 0, 1 and 2. The list is
    // never empty, because index 0 is not excluded.
    return styleIndexes.get(RandomUtil.nextInt(styleIndexes.size()));
  }

  /**
   * In the layout editor, where isInEditMode is true, StateDrawables is skipped and d is returned
   * unchanged.
   */
  static Drawable applyBackground(View v, Drawable d, Drawable overlay) {
    if (!v.isInEditMode()) {
      d = StateDrawables.withOverlay(v.getContext(), d, overlay);
    }
    return d;
  }

  /**
   * Darken the given color to two thirds of each channel and make it opaque.
   */
  static int darkenColor(int color) {
    // The input alpha is discarded, so the result is always opaque.
    int a = 0xff000000;
    // Each channel is scaled in place and masked, which drops bits the division pushes into the
    // lower channels. Example: red 0x90 gives 0x900000 * 2 / 3 = 0x600000, so red becomes 0x60.
    // The doubled value stays below 0x2000000, so it cannot overflow.
    int r = (color & 0xff0000) * 2 / 3 & 0xff0000;
    int g = (color & 0xff00) * 2 / 3 & 0xff00;
    int b = (color & 0xff) * 2 / 3 & 0xff;
    return a | r | g | b;
  }

  static void applyButtonText(TextView view, ItemData data) {
    // Shared by every renderer's button and shadow copy. Both get the caption, accent color, bold
    // text and the item's click listener.
    view.setMaxLines(2);
    view.setGravity(Gravity.CENTER);
    view.setTextColor(data.colors.accentColor);
    view.setText(data.caption);
    view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    view.setOnClickListener(data.clickListener);
  }

  /**
   * Uses the same edit-mode skip as applyBackground, but adds a highlight instead of an overlay.
   */
  private static Drawable decorateBackground(View v, Drawable d) {
    if (!v.isInEditMode()) {
      d = StateDrawables.withHighlight(v.getContext(), d);
    }
    return d;
  }

  /**
   * A style that shows only the ad's image.
   */
  static final class ImageStyle extends AdStyle {
    private ImageStyle() {
    }

    @Override
    public final View createView(Context context, final AdItem ad) {
      ImageView ret = new ImageView(context);
      // Loads the ad's imageUrl, not its icon, and hands the style, the view and the ad to
      // ImageStyleLoadListener.
      ImageLoader.getInstance().loadWithListener(ret, ad.imageUrl,
          new ImageStyleLoadListener(this, ret, ad));
      return ret;
    }
  }

  /**
   * Returns whether the given style index is excluded. Excluded styles are only picked when
   * {@link #pickStyleIndex(boolean)} is called with allowImage set.
   */
  public static boolean isStyleExcluded(int styleIndex) {
    // binarySearch returns a non-negative index only when the value is found, and this relies on
    // the array being sorted.
    return Arrays.binarySearch(AdViewFactory.excludedStyleIndexes, styleIndex) >= 0;
  }
}
