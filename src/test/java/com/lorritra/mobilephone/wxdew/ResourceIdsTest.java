/*
 * For every nested R class but styleable, checks each field that the app's resources resolve to a
 * nonzero identifier against the value R.java holds. It counts the matches so that too few checks
 * fail the test.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that res/ defines has the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void definedResourcesHaveTheCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int defined = 0;
        for (Class<?> type : R.class.getClasses()) {
            // styleable fields hold attribute arrays and indexes, not resource ids, so they are
            // not looked up.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), BuildConfig.class.getPackage().getName());
                // getIdentifier returns 0 for a name that res/ does not define, and such fields
                // are skipped.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    defined++;
                }
            }
        }
        // The floor keeps the test from passing when no lookup matches, for example under a wrong
        // package name.
        assertTrue(defined > 100);
    }
}
