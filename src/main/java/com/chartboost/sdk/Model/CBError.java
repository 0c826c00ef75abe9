package com.chartboost.sdk.Model;

public class CBError {
    /** Why an impression could not be shown. */
    public enum CBImpressionError {
        WEB_VIEW_PAGE_LOAD_TIMEOUT
    }
}
