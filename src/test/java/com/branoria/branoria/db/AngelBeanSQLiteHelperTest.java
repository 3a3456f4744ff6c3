/*
 * Checks that AngelBeanSQLiteHelper.saveData replaces the stored list rather than adding to it.
 * Two saves of two entries each are made, and getData must return only the second pair, in saved
 * order, with every set field read back.
 */
package com.branoria.branoria.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.branoria.branoria.angle.AngelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The lock screen's angel cache: each save replaces what the last one stored. */
@RunWith(RobolectricTestRunner.class)
public class AngelBeanSQLiteHelperTest {

    private static AngelBean angel(int id, String name, String localPath) {
        AngelBean angel = new AngelBean();
        angel.angelId = id;
        angel.name = name;
        angel.localPath = localPath;
        angel.activityId = "20";
        // Derived from the id, so the entry with id 4 must read back 40.
        angel.praiseCount = id * 10;
        return angel;
    }

    @Test
    public void saveReplacesTheStoredPairAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        // This pair must be gone after the next save.
        AngelBeanSQLiteHelper.saveData(context, Arrays.asList(angel(1, "A", "/a.jpg"), angel(2, "B", "/b.jpg")));
        AngelBeanSQLiteHelper.saveData(context, Arrays.asList(angel(3, "C", "/c.jpg"), angel(4, "D", "/d.jpg")));

        List<AngelBean> stored = AngelBeanSQLiteHelper.getData(context);
        assertEquals(2, stored.size());
        assertEquals(3, stored.get(0).angelId);
        assertEquals("C", stored.get(0).name);
        assertEquals("/c.jpg", stored.get(0).localPath);
        assertEquals("20", stored.get(0).activityId);
        assertEquals(40, stored.get(1).praiseCount);
    }
}
