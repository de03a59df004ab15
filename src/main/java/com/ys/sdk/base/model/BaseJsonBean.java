/*
 * Immutable pair of the server's status code and raw data string, filled by JsonParser. ret is -1
 * when the answer could not be read.
 */
package com.ys.sdk.base.model;

/**
 * The answer of the game server: ret 0 is success, data is a JSON string.
 */
public class BaseJsonBean {
    private final int ret;
    private final String data;

    public BaseJsonBean(int ret, String data) {
        this.ret = ret;
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getData() {
        return data;
    }
}
