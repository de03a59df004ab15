// Stand-in for the HMS ads identifier (not on Maven Central): the OAID, made from the Android id.
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Info(UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString());
    }

    public static class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }

        /**
         * Always false in this stub, whereas the HMS client reports the user's limit-ad-tracking
         * setting.
         */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
