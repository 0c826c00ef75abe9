package com.chartboost.sdk;

/** The hook every view that the SDK creates passes through; it hands the view back unchanged. */
public class g {
    private static final g a = new g();

    public static g a() {
        return a;
    }

    public <T> T a(T view) {
        return view;
    }
}
