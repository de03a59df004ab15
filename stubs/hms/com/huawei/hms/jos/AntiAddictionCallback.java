// Stand-in for HMS game service (not on Maven Central): told when the player must stop playing.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
