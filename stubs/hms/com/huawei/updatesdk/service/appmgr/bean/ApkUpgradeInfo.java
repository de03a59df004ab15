// Stand-in for the HMS update SDK (not on Maven Central): the update the market offers.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final int mVersionCode;

    public ApkUpgradeInfo(int versionCode) {
        mVersionCode = versionCode;
    }

    public int getVersionCode() {
        return mVersionCode;
    }
}
