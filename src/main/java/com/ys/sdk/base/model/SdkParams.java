/*
 * Immutable ids from the manifest. RequestManager sends appId as tag2 and channelId as tag3; both
 * are 0 when a key is missing.
 */
package com.ys.sdk.base.model;

/**
 * The game's config from the manifest meta-data.
 */
public class SdkParams {
    private final int appId;
    private final int channelId;

    public SdkParams(int appId, int channelId) {
        this.appId = appId;
        this.channelId = channelId;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }
}
