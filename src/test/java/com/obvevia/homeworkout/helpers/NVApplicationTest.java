/*
 * Checks that Robolectric starts NVApplication as the application, that getContext returns that
 * same instance, and that AppManager then holds the defaults that load gives when nothing was
 * saved.
 */
package com.obvevia.homeworkout.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NVApplicationTest {

    @Test
    public void startsFromManifestAndLoadsAppManager() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NVApplication);
        assertSame(app, NVApplication.getContext());

        AppManager manager = AppManager.getInstance();
        assertTrue(manager.isFirstLunch);
        assertEquals(0, manager.type);
        assertEquals("{}", manager.loggedinInfo.toString());
        // Fourteen exercises is the plan that type 0 builds, as AppManagerTest also expects.
        assertEquals(14, manager.exercises.length());
    }
}
