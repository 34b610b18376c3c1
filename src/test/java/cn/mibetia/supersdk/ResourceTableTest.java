/*
 * Checks, under Robolectric, that the two generated R tables agree with the packaged resources:
 * every constant in each nested type class must resolve back to that type and field name, and the
 * total count is pinned. A second test checks that the application's label, icon and theme come
 * from the channel table.
 */
package cn.mibetia.supersdk;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void everyIdOfBothTablesResolvesToItsTypeAndName() throws IllegalAccessException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int ids = 0;
        for (Class<?> table : new Class<?>[] {cn.mibetia.supersdk.core.R.class, cn.mibetia.supersdk.channel.R.class}) {
            for (Class<?> type : table.getDeclaredClasses()) {
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    // The nested class's simple name, such as string or drawable, must equal the
                    // resource type name, and the field name labels any failure.
                    assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                    assertEquals(field.getName(), res.getResourceEntryName(id));
                    ids++;
                }
            }
        }
        // A fixed total across both tables, so adding or removing any resource in either table
        // means changing this number.
        assertEquals(350 + 354, ids);
    }

    @Test
    public void theApplicationTakesTheChannelsLabelIconAndTheme() {
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        assertEquals(cn.mibetia.supersdk.channel.R.string.app_name, app.labelRes);
        assertEquals(cn.mibetia.supersdk.channel.R.drawable.ic_launcher, app.icon);
        assertEquals(cn.mibetia.supersdk.channel.R.style.AppTheme, app.theme);
    }
}
