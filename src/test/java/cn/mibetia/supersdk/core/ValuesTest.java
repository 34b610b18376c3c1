/*
 * Reads the core values resources and checks that they hold what their names and format strings
 * state: formatted strings take an argument, colour and dimension names encode their own values,
 * and each theme or style sets the window and text attributes checked. styled() builds a fresh
 * theme per style, so reads for one style never see another's attributes.
 */
package cn.mibetia.supersdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void formattedStringsTakeTheirValues() {
        int[] labels = {R.string.super_exit_game_count_down, R.string.super_game_size, R.string.super_pay_info_count,
                R.string.super_pay_info_desc, R.string.super_pay_info_need, R.string.super_pay_info_price,
                R.string.super_custom_service_phone, R.string.super_price_tip};
        for (int label : labels) {
            // Each string receives 42 and must show it with no % left, so a literal percent sign
            // in any of these strings also fails.
            String text = res.getString(label, 42);
            assertTrue(text, text.contains("42") && !text.contains("%"));
        }
    }

    @Test
    public void coloursAndDimensionsHoldTheValuesTheirNamesState() throws IllegalAccessException {
        // Colour names ending in six or eight hex digits state their value, e.g. a name ending
        // _1a2b3c expects 0xff1a2b3c; names without such a suffix are skipped.
        Pattern hex = Pattern.compile("_(\\p{XDigit}{6}|\\p{XDigit}{8})$");
        for (Field field : R.color.class.getFields()) {
            Matcher m = hex.matcher(field.getName());
            if (m.find()) {
                String argb = field.getName().startsWith("super_translucent_") ? m.group(1) + "000000" : m.group(1);
                // Six digits get an ff alpha prefix; getColor's signed int is masked to an
                // unsigned long so opaque colours equal the positive value from parseLong.
                assertEquals(field.getName(), Long.parseLong(argb.length() == 6 ? "ff" + argb : argb, 16),
                        res.getColor(field.getInt(null), null) & 0xffffffffL);
            }
        }
        // These named colours have no hex suffix, so their values are checked directly.
        assertEquals(0xff000000, res.getColor(R.color.super_black, null));
        assertEquals(0xffffffff, res.getColor(R.color.super_white, null));
        assertEquals(0, res.getColor(R.color.super_translucent, null));

        // Every dimension must be named like super_dimen_10_00dp, meaning 10.00dp; an extra
        // underscore before the digits, as in super_dimen__5_50dp, marks -5.5dp.
        Pattern dp = Pattern.compile("super_dimen_(_?)(\\d+)_(\\d+)dp");
        TypedValue value = new TypedValue();
        for (Field field : R.dimen.class.getFields()) {
            Matcher m = dp.matcher(field.getName());
            assertTrue(field.getName(), m.matches());
            // Passing true follows references to the final value, so its own unit and data are
            // read.
            res.getValue(field.getInt(null), value, true);
            assertEquals(field.getName(), TypedValue.COMPLEX_UNIT_DIP, value.getComplexUnit());
            float expected = Float.parseFloat(m.group(2) + "." + m.group(3)) * (m.group(1).isEmpty() ? 1 : -1);
            // complexToFloat unpacks the stored value, and the 0.001 tolerance covers the limited
            // precision of the packed mantissa.
            assertEquals(field.getName(), expected, TypedValue.complexToFloat(value.data), 0.001f);
        }
    }

    @Test
    public void themesAndStylesApplyTheAttributesTheySet() {
        int white = res.getColor(R.color.super_white, null);
        TypedArray a = styled(R.style.SuperSDKTheme, android.R.attr.windowNoTitle, android.R.attr.windowFullscreen,
                android.R.attr.windowBackground);
        assertTrue(a.getBoolean(0, false) && a.getBoolean(1, false));
        assertEquals(white, a.getColor(2, 0));

        a = styled(R.style.SuperSDKDialogTheme, android.R.attr.windowIsFloating, android.R.attr.windowNoTitle,
                android.R.attr.windowBackground);
        assertTrue(a.getBoolean(0, false) && a.getBoolean(1, false));
        // The default is white, so reading 0 proves the background is set to a fully transparent
        // colour rather than missing.
        assertEquals(0, a.getColor(2, white));

        a = styled(R.style.SuperSDKThemeDialogAnim, android.R.attr.windowAnimationStyle, android.R.attr.windowFullscreen);
        assertEquals(android.R.style.Animation_Dialog, a.getResourceId(0, 0));
        assertTrue(a.getBoolean(1, false));

        a = styled(R.style.SuperSDKThemeNoAnim, android.R.attr.windowAnimationStyle, android.R.attr.windowFullscreen);
        // No window animation style may resolve, unlike the dialog-animation theme above.
        assertFalse(a.hasValue(0));
        assertTrue(a.getBoolean(1, false));

        a = styled(R.style.SuperSDKTranslucentTheme, android.R.attr.windowIsTranslucent,
                android.R.attr.windowBackground, android.R.attr.windowNoTitle);
        assertTrue(a.getBoolean(0, false) && a.getBoolean(2, false));
        assertEquals(0, a.getColor(1, white));

        a = styled(R.style.super_style_dialog, android.R.attr.windowIsFloating, android.R.attr.windowNoTitle,
                android.R.attr.windowBackground);
        assertTrue(a.getBoolean(0, false) && a.getBoolean(1, false));
        assertEquals(R.drawable.super_shape_dialog_bg, a.getResourceId(2, 0));

        a = styled(R.style.super_style_loading, android.R.attr.windowNoTitle, android.R.attr.backgroundDimEnabled);
        assertTrue(a.getBoolean(0, false));
        // The default is true, so false proves the dim is turned off by the style.
        assertFalse(a.getBoolean(1, true));

        a = styled(R.style.super_auto_size_text_view_style, android.R.attr.autoSizeTextType,
                android.R.attr.autoSizeMinTextSize, android.R.attr.autoSizeMaxTextSize);
        // 1 is uniform auto-sizing, bounded by the two dimensions checked next.
        assertEquals(1, a.getInt(0, 0));
        assertEquals(res.getDimension(R.dimen.super_dimen_10_00dp), a.getDimension(1, 0), 0);
        assertEquals(res.getDimension(R.dimen.super_dimen_16_00dp), a.getDimension(2, 0), 0);

        a = styled(R.style.super_marquee_style, android.R.attr.singleLine, android.R.attr.ellipsize,
                android.R.attr.marqueeRepeatLimit);
        assertTrue(a.getBoolean(0, false));
        // 4 is the marquee ellipsize mode and -1 the marquee_forever repeat limit.
        assertEquals(4, a.getInt(1, 0));
        assertEquals(-1, a.getInt(2, 0));

        a = styled(cn.mibetia.supersdk.channel.R.style.AppTheme, android.R.attr.windowActionBar);
        // AppTheme comes from the channel table but resolves through the same Resources.
        assertTrue(a.getBoolean(0, false));
    }

    /**
     * Indices of the returned array follow the order of attrs; applyStyle with force true lets the
     * style's values override any already in the theme.
     */
    private TypedArray styled(int style, int... attrs) {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        return theme.obtainStyledAttributes(attrs);
    }
}
