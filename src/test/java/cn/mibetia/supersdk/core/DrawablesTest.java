/*
 * Loads the core package's drawables, animations and XML configs through Robolectric's Resources
 * and checks what they resolve to. Selectors are driven with the state arrays below: drawn()
 * applies a state and returns the item the selector picks, shapeColour() and assertColour() read
 * that item's colour, and itemDrawable() reads the selector XML directly where the drawn items
 * cannot be told apart.
 */
package cn.mibetia.supersdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {
    /**
     * Pressed also carries state_enabled, so the selector sees an enabled, pressed view, and a
     * selector uses the first item whose listed states all match.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    /**
     * A negated attribute id means the state must be absent, so this is a disabled view.
     */
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] NORMAL = {android.R.attr.state_enabled};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    /**
     * With no states set, only items that require none of them match, normally the stateless
     * fallback item.
     */
    private static final int[] UNCHECKED = {};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyDrawableLoads() throws IllegalAccessException {
        for (Field field : R.drawable.class.getFields()) {
            // A null theme loads each drawable without theme attributes, and the field name labels
            // any failure.
            assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
        }
    }

    @Test
    public void selectorsDrawWhatTheirStateAsks() throws Exception {
        assertEquals(res.getColor(R.color.super_color_pressed, null), shapeColour(drawn(R.drawable.super_selector_pay_btn, PRESSED)));
        assertEquals(res.getColor(R.color.super_color_main, null), shapeColour(drawn(R.drawable.super_selector_pay_btn, NORMAL)));
        // This selector's disabled item is a shape, so it is read through shapeColour here rather
        // than through assertColour, which casts to ColorDrawable.
        assertEquals(res.getColor(R.color.super_cw_color_forbidden, null), shapeColour(drawn(R.drawable.super_selector_cw_btn, DISABLED)));
        // the art is blank placeholders alike: tell the checked from the unchecked item by its XML
        int[][] checkable = {
                {R.drawable.super_selector_cw_cb, R.drawable.super_cw_checked_iv, R.drawable.super_cw_uncheck_iv},
                {R.drawable.super_selector_cw_show_password_btn, R.drawable.super_cw_show_password_iv, R.drawable.super_cw_hide_password_iv}};
        for (int[] row : checkable) {
            Drawable selector = res.getDrawable(row[0], null);
            selector.setState(CHECKED);
            Drawable checked = selector.getCurrent();
            selector.setState(UNCHECKED);
            // Moving from checked to no state must switch the selector to a different item object.
            assertNotSame(checked, selector.getCurrent());
            // The checked item must reference the row's second id and the stateless item the
            // third.
            assertEquals(row[1], itemDrawable(row[0], android.R.attr.state_checked));
            assertEquals(row[2], itemDrawable(row[0], 0));
        }

        // Each row holds the selector, then the colours for pressed, disabled and normal; a 0
        // disabled colour skips that state, because that selector's disabled item is the shape
        // already checked above.
        int[][] colours = {
                {R.drawable.super_selector_btn, R.color.super_color_pressed, R.color.super_color_forbidden, R.color.super_color_main},
                {R.drawable.super_selector_cw_btn, R.color.super_cw_color_pressed, 0, R.color.super_cw_color_main},
                {R.drawable.super_selector_text_btn, R.color.super_color_main_dark, R.color.super_color_forbidden, R.color.super_color_main}};
        for (int[] row : colours) {
            assertColour(row[0], PRESSED, row[1]);
            if (row[2] != 0) {
                assertColour(row[0], DISABLED, row[2]);
            }
            assertColour(row[0], NORMAL, row[3]);
        }
    }

    @Test
    public void animationsLoadAndTheLoadingOnesSpinForever() {
        // Both loading animations must be rotations that repeat without end.
        for (int anim : new int[] {R.anim.super_anim_loading, R.anim.super_cw_anim_loading}) {
            Animation spin = AnimationUtils.loadAnimation(app, anim);
            assertTrue(spin instanceof RotateAnimation);
            assertEquals(Animation.INFINITE, spin.getRepeatCount());
        }
        for (int anim : new int[] {R.anim.super_anim_fake_progress, R.anim.super_anim_real_progress}) {
            // The progress animations are only required to run for a positive time, not to repeat.
            assertTrue(AnimationUtils.loadAnimation(app, anim).getDuration() > 0);
        }
    }

    @Test
    public void configFilesParseToTheirRootTags() throws Exception {
        assertEquals("paths", rootTag(R.xml.super_file_path));
        assertEquals("network-security-config", rootTag(R.xml.super_network_security_config));
    }

    /**
     * Returns the item the selector draws for state; callers cast it to the type they expect, so
     * an item of another type fails with a ClassCastException.
     */
    private Drawable drawn(int selector, int[] state) {
        Drawable drawable = res.getDrawable(selector, null);
        drawable.setState(state);
        return drawable.getCurrent();
    }

    /** The drawable of the selector's item that sets stateAttr, or with 0 of its item that sets no state. */
    private int itemDrawable(int selector, int stateAttr) throws Exception {
        XmlResourceParser parser = res.getXml(selector);
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            // With stateAttr 0, an item with a single attribute holds only its drawable and so
            // sets no state; otherwise the state must be the item's first attribute, so a state
            // listed in another position is not found.
            if (parser.getEventType() == XmlResourceParser.START_TAG && parser.getName().equals("item")
                    && (stateAttr == 0 ? parser.getAttributeCount() == 1
                            : parser.getAttributeNameResource(0) == stateAttr)) {
                return parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawable", 0);
            }
        }
        // Reached when no item matches, which then fails the caller's assertEquals against a real
        // drawable id.
        return 0;
    }

    private int shapeColour(Drawable shape) {
        // Only a GradientDrawable item passes the cast; getColor gives its fill as a
        // ColorStateList, whose default colour is compared.
        return ((GradientDrawable) shape).getColor().getDefaultColor();
    }

    private void assertColour(int selector, int[] state, int colour) {
        // The colour resource is resolved to an ARGB int and compared with the ColorDrawable's
        // colour.
        assertEquals(res.getColor(colour, null), ((ColorDrawable) drawn(selector, state)).getColor());
    }

    private String rootTag(int xml) throws Exception {
        XmlResourceParser parser = res.getXml(xml);
        while (parser.next() != XmlResourceParser.START_TAG) {
            // skip to the root element
        }
        return parser.getName();
    }
}
