// Stand-in for the HMS update check (not on Maven Central). The market offers marketVersionCode
// (0 by default, so no update); a higher code than the app's is offered and the dialog shows it.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static int marketVersionCode = 0;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (marketVersionCode > versionCode) {
                intent.putExtra("updatesdk_update_info", new ApkUpgradeInfo(marketVersionCode));
            }
        } catch (Exception e) {
            callBack.onUpdateStoreError(-1);
            return;
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle("Update to version " + info.getVersionCode())
                .setCancelable(!forceUpdate)
                .setPositiveButton("Update", null)
                .show();
    }
}
