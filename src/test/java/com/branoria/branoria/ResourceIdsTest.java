/*
 * Checks that each int field in R's nested classes that the packaged resources resolve maps back
 * to "package:type/name" with the same type and field name, so R.java and the built resources
 * agree.
 */
package com.branoria.branoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Every R.java id that has a written resource resolves in the packaged apk to the same name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void writtenResourcesKeepTheirRJavaIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int resolved = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // R.styleable holds attribute arrays and index offsets rather than resource ids, so it
            // is skipped.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // Static fields, so no instance is passed.
                int id = field.getInt(null);
                String name;
                try {
                    name = res.getResourceName(id);
                } catch (Resources.NotFoundException notWritten) {
                    continue;
                }
                assertEquals("com.branoria.branoria:" + type.getSimpleName() + "/" + field.getName(), name);
                resolved++;
            }
        }
        // Fails if nothing resolved at all, so an empty pass cannot succeed.
        assertTrue(resolved > 0);
    }
}
