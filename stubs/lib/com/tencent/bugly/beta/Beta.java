/*
 * Stand-in for Tencent Bugly's upgrade service (Beta). The remote service can't be had: no newer version is ever
 * known, so the app shows its own "already the latest version" answer.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
