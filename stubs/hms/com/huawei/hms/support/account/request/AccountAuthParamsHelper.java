// Stand-in for HMS account (not on Maven Central): builds sign-in params.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean mAuthorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mAuthorizationCode = params.authorizationCode;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        mAuthorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(mAuthorizationCode);
    }
}
