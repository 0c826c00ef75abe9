package io.presage.goto_.do_;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** One crash report: the app's version, the device and the exception with its stack trace. */
public class GoroDaimon {
    private final String packageVersion;
    private final Throwable error;

    public GoroDaimon(Context context, Throwable error) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        this.packageVersion = version;
        this.error = error;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getExceptionType() {
        return error.getClass().getName();
    }

    public String getMessage() {
        return error.getMessage();
    }

    public List<String> getStacktrace() {
        List<String> lines = new ArrayList<String>();
        for (StackTraceElement element : error.getStackTrace()) {
            lines.add(element.toString());
        }
        return lines;
    }
}
