// Stand-in for HMS account (not on Maven Central): one HUAWEI ID is signed in on the device, named
// after the Android id; AccountAuthManager.signInStatusCode makes sign-in fail.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

public class AccountAuthService {
    private final Activity mActivity;
    private final AccountAuthParams mParams;

    public AccountAuthService(Activity activity, AccountAuthParams params) {
        mActivity = activity;
        mParams = params;
    }

    public Task<AuthAccount> silentSignIn() {
        if (AccountAuthManager.signInStatusCode != 0) {
            return Task.fromStatusCode(AccountAuthManager.signInStatusCode);
        }
        return Task.fromResult(AccountAuthManager.parseAuthResultFromIntent(getSignInIntent()).getResult());
    }

    /** The sign-in screen; it answers with this same intent, which holds the account. */
    public Intent getSignInIntent() {
        String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent intent = new Intent("com.huawei.hms.account.SIGN_IN");
        intent.putExtra("displayName", "HUAWEI_" + androidId);
        if (mParams.authorizationCode) {
            intent.putExtra("authorizationCode", UUID.randomUUID().toString());
        }
        return intent;
    }
}
