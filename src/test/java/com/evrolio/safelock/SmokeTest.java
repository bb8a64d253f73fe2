package com.evrolio.safelock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        Robolectric.buildActivity(LockActivity.class).setup();
        Robolectric.buildActivity(ManagerActivity.class).setup();
        Robolectric.buildActivity(SetupActivity.class).setup();
        Robolectric.buildActivity(AppsActivity.class).setup();
    }
}
