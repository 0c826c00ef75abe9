/*
 * Holds one web-service reply as Gson maps it, with the JSON keys code, ttl, error and data
 * filling the annotated fields. The time-to-live has no setter, so it is filled only by
 * deserialization.
 */
package com.bridano.sdkandroid.core;

import com.google.gson.annotations.SerializedName;

/**
 * Generic object representing a response from the WS.
 */
class ApiResponse {

    @SerializedName("code")
    private int statusCode;
    @SerializedName("ttl")
    private int timeToLive;
    @SerializedName("error")
    private String errorMessage;
    /**
     * The nested payload; a reply without a data key leaves it null.
     */
    @SerializedName("data")
    private ResponseData data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getTimeToLive() {
        return timeToLive;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

}
