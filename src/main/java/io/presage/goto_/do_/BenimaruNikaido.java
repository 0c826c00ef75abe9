/*
 * Uploads crash reports for the host package. send starts an AsyncTask over the reports, and in
 * the background each one becomes a JSON object stamped with upload time, API key, advertising ID
 * and package name. Only reports whose stack trace contains "presage" are kept. These are posted
 * as one JSON array to the address stored under the "crash_report" preference. The context is
 * static and replaced by every constructor call, so all instances read the latest one.
 */
package io.presage.goto_.do_;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.safedk.android.internal.partials.OguryThreadBridge;

import if_.Bao;
import if_.Chris;
import if_.Orochi;
import if_.ShingoYabuki;
import if_.Whip;

import io.presage.goto_.Maxima;
import io.presage.provider.PresageProvider;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenimaruNikaido
        implements ChinGentsai
{
    private static Context appContext;
    private final String sdkName = "presage";
    /**
     * Set by send and read by the background task; each send replaces it.
     */
    private Orochi httpClient;

    public BenimaruNikaido(Context context) {
        appContext = context;
    }

    @Override
    public void send(Collection<GoroDaimon> reports, String packageName, Context context)
    {
        this.httpClient = new Orochi.KyoKusanagi().b();
        AsyncTask localKyoKusanagi = new KyoKusanagi(context, packageName);
        // The reports are copied into an array and passed as the task's parameters.
        OguryThreadBridge.asyncTaskExecute(localKyoKusanagi, reports.toArray(new GoroDaimon[0]));
    }

    /**
     * Returns the advertising ID, or Maxima.getDeviceId when the lookup throws or returns null.
     */
    private String resolveAaid()
    {
        String str;
        try
        {
            str = io.presage.goto_.BenimaruNikaido.getAdvertisingIdInfo(appContext).getId();
            if (str == null) {
                throw new Exception("aaid is null");
            }
        }
        catch (Exception localException)
        {
            str = Maxima.getDeviceId(appContext);
        }
        return str;
    }

    private class KyoKusanagi
            extends AsyncTask
    {
        private String packageName;
        private Context context;

        public KyoKusanagi(Context context, String packageName)
        {
            this.packageName = packageName;
            this.context = context;
        }

        protected Void uploadReports(GoroDaimon... reports)
        {
            ShingoYabuki headers = new ShingoYabuki.KyoKusanagi().a();
            // the upload address is stored under this preference
            String url = appContext.getSharedPreferences("crash_report", 0).getString("crash_report", null);
            JSONArray validReports = new JSONArray();
            for (GoroDaimon report : reports)
            {
                if (report != null) {
                    try
                    {
                        JSONObject jsonReport = new JSONObject();
                        // The time of upload, not of the crash; the advertising ID is also looked
                        // up again for each report.
                        jsonReport.put("created_at", System.currentTimeMillis());
                        jsonReport.put("sdk_version", "2.2.11");
                        jsonReport.put("api_key", PresageProvider.getApiKey(this.context));
                        jsonReport.put("aaid", resolveAaid());
                        jsonReport.put("package_name", this.packageName);
                        jsonReport.put("package_version", report.getPackageVersion());
                        jsonReport.put("phone_model", report.getPhoneModel());
                        jsonReport.put("android_version", report.getAndroidVersion());
                        jsonReport.put("exception_type", report.getExceptionType());
                        jsonReport.put("message", report.getMessage());
                        jsonReport.put("stacktrace", TextUtils.join("\n", report.getStacktrace()));

                        String stacktrace = TextUtils.join("\n", report.getStacktrace());
                        // Filters after building: e.g. a trace whose lines never mention "presage"
                        // is built but not sent.
                        if(stacktrace.contains("presage")) {
                            validReports.put(jsonReport);
                        }
                    }
                    catch (JSONException ex)
                    {
                        // A JSON failure skips only that report.
                        ex.printStackTrace();
                    }
                }
            }
            // Nothing is sent without a stored address or at least one kept report.
            if ((url != null) && (validReports.length() != 0))
            {
                Whip request = new Whip.KyoKusanagi().a(headers).a(url).a(Bao.a(Chris.a("application/json; charset=utf-8"), validReports.toString())).c();
                try
                {
                    httpClient.a(request).a();
                }
                catch (IOException ex)
                {
                    // An IO failure is printed and the reports are not resent.
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            // The cast holds because send passes a GoroDaimon[] as the task's parameters.
            return uploadReports((GoroDaimon[])param);
        }
    }
}
