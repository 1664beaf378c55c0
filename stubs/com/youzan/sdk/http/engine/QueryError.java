/*
 * Stand-in for the Youzan mall SDK's error, not the real library: a code and a message.
 */
package com.youzan.sdk.http.engine;

public class QueryError {

    private int code;
    private String msg;

    public QueryError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
