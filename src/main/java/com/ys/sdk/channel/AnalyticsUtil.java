/*
 * Wraps the HMS analytics instance: init enables analytics network access, and the other methods
 * record which game server a user plays on. The last server for each user id is kept in the
 * private role_info preferences. initPreServer reports the server saved on an earlier run as the
 * pre_server profile, while submitRoleInfo, through saveServer, overwrites it and reports
 * cur_server. Each method swallows exceptions, so a failure only prints a stack trace.
 */
package com.ys.sdk.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.utils.LogUtil;

public class AnalyticsUtil {
    private static final String SP_NAME="role_info";
    private static final String PRE_SERVER="pre_server";
    private static final String CUR_SERVER="cur_server";

    public static void init(Context context){
        try {
            HiAnalytics.getInstance(context);
            AccessNetworkManager.getInstance().setAccessNetwork(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initPreServer(Context context,String userId){
        try {
            SharedPreferences sp=context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
            String server="";
            // An unknown user id leaves the server as an empty string, which is still sent as the
            // profile value.
            if (sp.contains(userId)){
                server=sp.getString(userId, "");
            }
            HiAnalytics.getInstance(context).setUserProfile(PRE_SERVER,server);
            LogUtil.warning("initPreServer======userId==="+userId+"=="+server);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveServer(Context context,String userId,String server){
        try {
            SharedPreferences sp=context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
            // commit writes synchronously, so the stored server is in place before the profile
            // update and before any later initPreServer call.
            sp.edit().putString(userId, server).commit();
            LogUtil.warning("saveServer======userId==="+userId+"=="+server);
            HiAnalytics.getInstance(context).setUserProfile(CUR_SERVER,server);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void submitRoleInfo(Context context,RoleInfo roleInfo,String userId){
        try {
            HiAnalyticsInstance instance = HiAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("$RoleName",roleInfo.getRoleName());
            bundle.putString("$Server",roleInfo.getSeverName());
            String key="";
            // Only scenes 2 and 3 set a key; for example, scene 3 with role level 15 sends
            // $SignInRole carrying $LevelId 15.
            switch (roleInfo.getScene_Id()){
                // 创建角色
                case 2:
                    key="$CreateRole";
                    bundle.putString("$FirstCreate","1");
                    break;
                case 3:
                    key="$SignInRole";
                    bundle.putLong("$LevelId",roleInfo.getRoleLevel());
                    break;
            }
            // Any other scene leaves the key empty, so the server is neither saved nor reported
            // and no event is sent.
            if (!TextUtils.isEmpty(key)){
                saveServer(context,userId,roleInfo.getSeverName());
                instance.onEvent(key, bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
