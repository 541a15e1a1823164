/*
 * Generic reply with the same three status fields as BaseResult plus a typed result, without
 * extending it. toString prints all four fields and quotes the string values.
 */
package com.mivaro.plaza.response;

/**
 * 特定请求的标准回复
 */
public class ResponseBean<T> {
    public String isSuccess;
    public String errorCode;
    public String errorMsg;
    /**
     * PaySwitchesProcessor fills this through a TypeToken so the element type is known when
     * parsing.
     */
    public T result;

    @Override
    public String toString() {
        return "ResponseBean{" +
                "isSuccess='" + isSuccess + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", result=" + result +
                '}';
    }
}
