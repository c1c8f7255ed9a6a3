/*
 * Robolectric tests of TagView built in single-line mode through an attribute set. Each measures
 * with an exact width and an unspecified height, so the view picks its own height. The tests check
 * three things: measuring twice leaves the child count unchanged, given words get laid out, and a
 * narrow row ends in a " … " more-text child of a fixed pixel size.
 */
package com.alveza.sixapp.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** A one-line tag row keeps its arrow and more-text views however often it is measured. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagViewTest {

    @Test
    public void aSingleLineRowMeasuredTwiceKeepsItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tags = new TagView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tcv_13_single_line, "true").build());
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tags.measure(width, height);
        int once = tags.getChildCount();
        // forceLayout drops the cached measurement, so the second measure really runs onMeasure
        // again; without it the count check would prove nothing.
        tags.forceLayout();
        tags.measure(width, height);
        assertEquals(once, tags.getChildCount());
    }

    @Test
    public void aSingleLineRowPlacesTheWordsItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tags = new TagView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tcv_13_single_line, "true").build());
        tags.setStrTag(Arrays.asList("重疾险", "医疗险"));
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Only measure has run, so a right edge above zero shows the row places its children while
        // measuring.
        assertTrue(tags.getChildAt(0).getRight() > 0);
    }

    /**
     * Native graphics mode gives real text measurement, so the words' widths decide whether the
     * row overflows.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMoreTextKeepsTheConfiguredPixelSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tags = new TagView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tcv_13_single_line, "true").build());
        tags.setStrTag(Arrays.asList("重疾险", "医疗险", "意外险"));
        // A 100-pixel width is too narrow for the three words, so the row has to end with its
        // more-text child.
        tags.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        TextView more = (TextView) tags.getChildAt(tags.getChildCount() - 1);
        assertEquals(" … ", more.getText().toString());
        // At xhdpi the density is 2, so a 14sp or 14dp size would read 28; exactly 14 shows the
        // size was applied as raw pixels.
        assertEquals(14f, more.getTextSize(), 0.01f);
    }
}
