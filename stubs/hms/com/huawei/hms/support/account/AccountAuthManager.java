// Stand-in for HMS account (not on Maven Central). A test sets signInStatusCode (for example 2012,
// sign-in cancelled) to make silent sign-in and the sign-in screen fail with it; 0 signs in.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    public static int signInStatusCode = 0;

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity, params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (signInStatusCode != 0) {
            return Task.fromStatusCode(signInStatusCode);
        }
        return Task.fromResult(new AuthAccount(data.getStringExtra("displayName"), data.getStringExtra("authorizationCode")));
    }
}
