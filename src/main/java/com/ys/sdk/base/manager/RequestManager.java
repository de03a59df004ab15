/*
 * Builds the parameters shared by every server request and turns a map into an encoded query.
 * initBaseRequestMap fills the base map from the game config, the OAID and the Android id.
 * setReqMap later changes single values, and createRequestMap gives each request its own copy, so
 * adding fields never touches the base. All access to the map goes through methods synchronized on
 * the singleton.
 */
package com.ys.sdk.base.manager;

import android.app.Activity;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.utils.DeviceUtils;
import com.ys.sdk.base.utils.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the values every request to the game server carries: tag1 the device tag the server
 * gives ("" until then), tag2 the app id, tag3 the channel id, tag4 the OAID, device the Android
 * id.
 */
public class RequestManager {
    private static RequestManager instance;
    private final HashMap<String, String> mReqMap = new HashMap<String, String>();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public synchronized void initBaseRequestMap(Activity activity) {
        // Needs initGameConfig to have run, because the app id and channel id come from the
        // config.
        SdkParams params = YsSdk.getInstance().getGameConfig();
        // Cleared first, so a repeated init resets values set through setReqMap, tag1 included,
        // back to "".
        mReqMap.clear();
        mReqMap.put("tag1", "");
        mReqMap.put("tag2", params.getAppId() + "");
        mReqMap.put("tag3", params.getChannelId() + "");
        // The OAID is copied now, so a later setOaid only reaches requests after the next rebuild.
        mReqMap.put("tag4", YsSdk.getInstance().getOaid());
        mReqMap.put("device", DeviceUtils.getAndroidId(activity));
        LogUtil.info("initBaseRequestMap===" + mReqMap);
    }

    /**
     * A copy of the base values, for one request to add its own.
     */
    public synchronized HashMap<String, String> createRequestMap() {
        return new HashMap<String, String>(mReqMap);
    }

    public synchronized void setReqMap(String key, String value) {
        mReqMap.put(key, value);
    }

    /**
     * Returns the live map, not a copy, and callers read it outside the lock.
     */
    public synchronized HashMap<String, String> getReqMap() {
        return mReqMap;
    }

    /**
     * URL-encoded "k=v&k=v"; a null value is sent empty.
     */
    public String createRequestBody(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        // UTF-8 is always supported; if encoding still fails, the catch returns whatever was built
        // so far.
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Example: {a="x y", b=null} gives a=x+y&b=, because URLEncoder turns a space into
                // +. The HashMap's iteration order decides the order of the pairs.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
