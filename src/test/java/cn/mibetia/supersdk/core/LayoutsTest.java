/*
 * Inflates every core layout under the SuperSDKTheme context, walks each view tree to gather the
 * ids it holds, and requires every id in R.id to appear in at least one layout. A second test
 * inspects the update screen's progress bar and the title bar inside the pay screen.
 */
package cn.mibetia.supersdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Theme attributes referenced by the layouts resolve against SuperSDKTheme, which the bare
     * application context does not carry.
     */
    private final Context screen = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SuperSDKTheme);

    @Test
    public void everyLayoutInflatesAndEveryIdIsFoundInOne() throws IllegalAccessException {
        Set<Integer> found = new HashSet<>();
        for (Field field : R.layout.class.getFields()) {
            collectIds(inflate(field.getInt(null)), found);
        }
        for (Field field : R.id.class.getFields()) {
            // An id that appears in no inflated layout fails here, even if code uses it.
            assertTrue(field.getName(), found.contains(field.getInt(null)));
        }
    }

    @Test
    public void updateScreenHasAHorizontalProgressBarAndPayScreenItsTitleBar() {
        View update = inflate(R.layout.super_activity_update);
        ProgressBar progress = (ProgressBar) update.findViewById(R.id.super_progress_bar);
        assertFalse(progress.isIndeterminate());
        // The bar must be determinate with a maximum of 100.
        assertEquals(100, progress.getMax());

        View titleBar = inflate(R.layout.super_activity_pay).findViewById(R.id.super_title_bar);
        assertNotNull(titleBar.findViewById(R.id.super_title_bar_center_tv));
    }

    private View inflate(int layout) {
        // The FrameLayout parent lets the root's layout parameters be generated, while
        // attachToRoot false returns the layout's own root view.
        return LayoutInflater.from(screen).inflate(layout, new FrameLayout(screen), false);
    }

    private static void collectIds(View view, Set<Integer> found) {
        // Views without an id add View.NO_ID too, which does no harm because only R.id values are
        // looked up.
        found.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), found);
            }
        }
    }
}
