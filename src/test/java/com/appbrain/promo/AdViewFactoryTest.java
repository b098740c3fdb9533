package com.appbrain.promo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lambda.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import util.Units;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdViewFactoryTest {
    HttpServer server;
    String images;
    Context context;
    int clicks;
    final View.OnClickListener listener = v -> clicks++;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve(Files.readAllBytes(Paths.get("src/main/res/drawable/tutorial_2.png")));
        images = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AdViewFactory.AdItem adItem(int width) {
        return new AdViewFactory.AdItem(new AdViewFactory.AdData("Title", "Subtitle", images + "/icon.png", listener,
                "https://app.example"), images + "/image.png", AdViewFactory.colorSchemes[1], width);
    }

    @Test
    public void eachAdStyleShowsTheAdAndItsButtonCallsTheListener() throws Exception {
        for (int style = 0; style <= 2; style++) {
            clicks = 0;
            RelativeLayout view = (RelativeLayout) AdViewFactory.createStyle(style).createView(context, adItem(500));
            LinearLayout base = (LinearLayout) view.getChildAt(0);
            ImageView icon = (ImageView) base.getChildAt(0);
            LinearLayout texts = (LinearLayout) base.getChildAt(1);
            assertEquals("Title", ((TextView) texts.getChildAt(0)).getText().toString());
            assertEquals("Subtitle", ((TextView) texts.getChildAt(1)).getText().toString());
            int textColor = style == 2 ? AdViewFactory.colorSchemes[1].textColor : new AdViewFactory.ColorScheme().textColor;
            assertEquals(textColor, ((TextView) texts.getChildAt(0)).getCurrentTextColor());
            TestSupport.waitFor(() -> icon.getDrawable() != null);

            ViewGroup button = (ViewGroup) view.getChildAt(1);
            TextView label = (TextView) button.getChildAt(0);
            assertEquals(View.GONE, label.getVisibility());
            assertEquals("Install", label.getText().toString());
            base.performClick();
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(0, clicks);
            button.performClick();
            assertEquals(1, clicks);
        }

        clicks = 0;
        ImageView image = (ImageView) AdViewFactory.createStyle(3).createView(context, adItem(500));
        TestSupport.waitFor(() -> image.getDrawable() != null);
        image.performClick();
        assertEquals(1, clicks);
        assertNull(AdViewFactory.createStyle(4));
        assertNull(AdViewFactory.createStyle(-1));
    }

    @Test
    public void eachItemRendererShowsTheTextWithACaptionButtonAndPlaysTheHintOnTheBody() {
        for (AdViewFactory.ItemRenderer renderer : AdViewFactory.styles) {
            clicks = 0;
            RelativeLayout row = (RelativeLayout) renderer.createView(context,
                    new AdViewFactory.ItemData("A game", "Play", AdViewFactory.colorSchemes[0], 500, listener));
            LinearLayout base = (LinearLayout) row.getChildAt(0);
            assertEquals("A game", ((TextView) base.getChildAt(0)).getText().toString());
            TextView button = (TextView) base.getChildAt(1);
            assertEquals("Play", button.getText().toString());
            button.performClick();
            assertEquals(1, clicks);

            base.performClick();
            assertEquals(2, row.getChildCount());
            TextView shadow = (TextView) row.getChildAt(1);
            assertEquals("Play", shadow.getText().toString());
            assertNotNull(shadow.getAnimation());
            assertEquals(1, clicks);
        }
    }

    @Test
    public void pickStyleIndexSkipsTheExcludedStyleUnlessAllowed() {
        assertTrue(AdViewFactory.isStyleExcluded(3));
        assertFalse(AdViewFactory.isStyleExcluded(0));
        Set<Integer> picked = new HashSet<>();
        Set<Integer> pickedWithImage = new HashSet<>();
        for (int i = 0; i < 400; i++) {
            picked.add(AdViewFactory.pickStyleIndex(false));
            pickedWithImage.add(AdViewFactory.pickStyleIndex(true));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), picked);
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), pickedWithImage);
    }

    @Test
    public void popupShowsItsTextAndATapDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupView popup = PopupView.show(activity, "Thanks!");
        assertTrue(popup.isShown());
        assertEquals("Thanks!", ((TextView) popup.getChildAt(1)).getText().toString());
        popup.performClick();
        assertNull(popup.getParent());
    }

    @Test
    public void colourAndScaleRules() {
        assertEquals(0xff286e7c, AdViewFactory.darkenColor(0xff3da6ba));
        assertEquals(0xffaaaaaa, AdViewFactory.darkenColor(0x00ffffff));

        RelativeLayout flat = (RelativeLayout) AdViewFactory.styles[3].createView(context,
                new AdViewFactory.ItemData("A", "B", AdViewFactory.colorSchemes[2], 500, listener));
        assertArrayEquals(new int[]{0xffd8d8d8, 0xffcdcdcd}, ((GradientDrawable) flat.getChildAt(0).getBackground()).getColors());
        RelativeLayout gradient = (RelativeLayout) AdViewFactory.styles[3].createView(context,
                new AdViewFactory.ItemData("A", "B", AdViewFactory.colorSchemes[0], 500, listener));
        assertArrayEquals(new int[]{0xff444444, 0xff111111}, ((GradientDrawable) gradient.getChildAt(0).getBackground()).getColors());

        assertEquals(5f, new AdViewFactory.ScaledParams(0).scale(5), 0);
        assertEquals(10f, new AdViewFactory.ScaledParams(Math.round(Units.dpToPx(100))).scale(5), 0.01);
    }
}
