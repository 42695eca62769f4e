/*
 * Stand-in for Huawei HMS Core (account sign-in): signs in the one local account, which has
 * already let this game use it. The sign-in page (an Intent) carries the page's answer under
 * "HUAWEIID_SIGNIN_RESULT", as AccountAuthResult reads it.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

public class AccountAuthService {
    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public Task<AuthAccount> silentSignIn() {
        return Task.success(new AuthAccount(newAuthorizationCode()));
    }

    public Intent getSignInIntent() {
        String code = newAuthorizationCode();
        return new Intent("com.huawei.hms.account.SIGN_IN").putExtra("HUAWEIID_SIGNIN_RESULT",
                "{\"statusCode\":0" + (code == null ? "" : ",\"authorizationCode\":\"" + code + "\"") + "}");
    }

    private String newAuthorizationCode() {
        return params.authorizationCode ? UUID.randomUUID().toString() : null;
    }
}
