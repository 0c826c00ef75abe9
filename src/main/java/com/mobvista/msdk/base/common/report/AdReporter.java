package com.mobvista.msdk.base.common.report;

import com.mobvista.msdk.base.utils.LogUtils;

/**
 * One load's report (its ad source, load time and result), written to the SDK's log by report().
 */
public class AdReporter {
    private int adSource;
    private String loadTime;
    private int result;

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void report() {
        LogUtils.info("AdReporter", "source=" + adSource + " result=" + result + " loadTime=" + loadTime);
    }
}
