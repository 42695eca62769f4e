/*
 * Stand-in for Huawei HMS Core (account sign-in): what a sign-in asks for.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public final boolean authorizationCode;

    AccountAuthParams(boolean authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
