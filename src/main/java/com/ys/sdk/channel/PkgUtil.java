/*
 * Reads the install track id that the app market's content provider stores for this package.
 * getTrackId queries the provider with the package name, reads the first row and returns column 4,
 * logging the market entry time and download time columns on the way. Missing data or any error
 * yields an empty string.
 */
package com.ys.sdk.channel;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ys.sdk.base.utils.LogUtil;

public class PkgUtil {
    // 进入应用市场时间的索引
    private static final int INDEX_ENTER_AG_TIME = 1;
    // 开始下载时间的索引
    private static final int INDEX_START_DOWNLOAD_TIME = 2;
    // 渠道号索引
    private static final int INDEX_TRACKID = 4;
    //      查询字段 ，固定字符串
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    public static String getTrackId(Activity activity) {
        logInfo("getTrackId====" + activity);
        String trackId = "";
        Cursor cursor = null;
        try {
            //通过内容URI拿到转移数据的DataProvider
            Uri uri = Uri.parse(PROVIDER_URI);
            ContentResolver resolver = activity.getContentResolver();
            //集合常用关键字，检索ContentProvidder时传入packageName作为检索锚点
            String packageName = activity.getPackageName();
            // The package name is the only selection argument and no selection clause is given, so
            // the provider decides how to match it.
            String[] arg = {packageName};
            //执行检索动作
            cursor = resolver.query(uri, null, null, arg, null);
            logInfo("cursor=====" + cursor);
            if (cursor != null) {
                // The result of moveToFirst is not checked; with no rows, the getString calls
                // throw, the catch logs it and the empty track id is returned.
                cursor.moveToFirst();
                logInfo("packageName=" + packageName);
                /**
                 * 判断应用市场是否支持提取此字段，若不支持则会少字段，判断方法如下
                 */
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    //获取到写入动作发生的时间
                    logInfo("enter appgallery time=" + cursor.getString(INDEX_ENTER_AG_TIME));
                    //获取到产生下载动作的时间
                    logInfo("donwload time=" + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    //获取渠道号
                    logInfo("track id=" + cursor.getString(INDEX_TRACKID));
                    // Reached only when the row has at least five columns, since index 4 is the
                    // fifth; a four-column row logs the unsupported case and keeps the empty
                    // string.
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    //不支持的应用市场返回值
                    logInfo("appgallery not support");
                }
            } else {
                logInfo("cursor 为空,没有相应归因信息");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logInfo(e.getMessage());
        } finally {
            // Closing in finally releases the cursor whether reading succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackId;
    }

    private static void logInfo(String info) {
        LogUtil.info("PkgUtil=======" + info);
    }
}
