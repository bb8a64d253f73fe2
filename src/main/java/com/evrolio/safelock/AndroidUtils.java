package com.evrolio.safelock;

public class AndroidUtils {

    /**
     * True for the system's recent-apps screen, for example com.android.systemui.recents.RecentsActivity.
     */
    public static boolean isRecentActivity(String className) {
        return className != null && className.startsWith("com.android.systemui.recents");
    }
}
