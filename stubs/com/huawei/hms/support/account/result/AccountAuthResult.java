/*
 * Stand-in for Huawei HMS Core (account sign-in): the sign-in page's answer,
 * {"statusCode": 0, "authorizationCode": "..."}; a non-zero status has no account.
 */
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        status = new Status(object.getInt("statusCode"));
        account = status.getStatusCode() == 0 ? new AuthAccount(object.optString("authorizationCode", null)) : null;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
