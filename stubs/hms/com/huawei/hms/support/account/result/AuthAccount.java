// Stand-in for HMS account (not on Maven Central): the signed-in HUAWEI ID.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String mDisplayName;
    private final String mAuthorizationCode;

    public AuthAccount(String displayName, String authorizationCode) {
        mDisplayName = displayName;
        mAuthorizationCode = authorizationCode;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }
}
