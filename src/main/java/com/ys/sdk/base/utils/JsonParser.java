/*
 * Turns the server's answer text into a BaseJsonBean.
 */
package com.ys.sdk.base.utils;

import com.ys.sdk.base.model.BaseJsonBean;

import org.json.JSONObject;

public class JsonParser {
    /**
     * Never returns null: an answer that is not JSON gives ret -1.
     */
    public static BaseJsonBean parserBaseJsonBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt keeps -1 when ret is absent or not a number, and optString gives "" for a
            // missing data. Only text that is not JSON, such as "" or ERROR500 from MyHttpUtils,
            // reaches the catch.
            return new BaseJsonBean(jsonObject.optInt("ret", -1), jsonObject.optString("data"));
        } catch (Exception e) {
            LogUtil.warning("parserBaseJsonBean fail:" + json);
            return new BaseJsonBean(-1, "");
        }
    }
}
