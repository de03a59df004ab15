/*
 * Stand-in for the app market's attribution provider
 * (content://com.huawei.appmarket.commondata/item/5): for the package named in the selection
 * arguments it answers one row of five columns, the track id at column 4, when the market has a
 * download of that package on record.
 */
package com.ys.sdk.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackIdProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.appmarket.commondata";
    private static final String[] COLUMNS = {"packageName", "enterAgTime", "startDownloadTime", "installTime", "trackId"};
    // package -> {enter time, download time, track id}
    private static final Map<String, String[]> DOWNLOADS = new ConcurrentHashMap<String, String[]>();

    /** The market records that the user came through trackId and downloaded the package. */
    public static void recordDownload(String packageName, String trackId) {
        long now = System.currentTimeMillis();
        DOWNLOADS.put(packageName, new String[]{now - 60000 + "", now - 30000 + "", trackId});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String[] download = selectionArgs == null ? null : DOWNLOADS.get(selectionArgs[0]);
        if (download != null) {
            cursor.addRow(new Object[]{selectionArgs[0], download[0], download[1], download[1], download[2]});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
