/*
 * Action that reads its type and value parameters and stores them as a one-entry content object in
 * the current advert's info JSON. It then posts that JSON, along with the advert, to the "presage"
 * URL. When a message reply arrives, it sends an UPDATE_PROFIG broadcast that only the app's own
 * package receives; error replies are ignored. notifyFinished is called on both the failure path
 * and the send path, and perform returns null on both.
 */
package io.presage.actions;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import advert.ShingoYabuki;

import io.presage.ads.GoroDaimon;
import io.presage.core.ChinGentsai;
import io.presage.core.ChoiBounge;
import io.presage.log.SaishuKusanagi;

import org.json.JSONObject;

public class HeavyD extends KyoKusanagi {
    public static String simpleName = null;

    static {
        Logger.d("Examplesoft|SafeDK: Execution> Lio/presage/actions/HeavyD;-><clinit>()V");
        // Static state is only set up when the SDK is enabled.
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/actions/HeavyD;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lio/presage/actions/HeavyD;-><clinit>()V");
        }
    }

    static void initStaticFields() {
        simpleName = io.presage.actions.HeavyD.class.getSimpleName();
    }

    public HeavyD(Context context, ChoiBounge runAt, final String name,
                  String value, GoroDaimon adStack) {
        super(context, runAt, name, value, adStack);
    }

    public static void sendBroadcastSafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->sendBroadcast(Landroid/content/Intent;)V");
        // A null intent is dropped, and nothing is broadcast.
        if (intent == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    @Override
    public String perform() {

        String type = getParameters().getString("type");
        Object value = getParameters().get("value");

        JSONObject advertInfo = getService().getAdvertData().getInfo();

        JSONObject messageContent = new JSONObject();
        try {
            // If no value parameter is present, this call throws NullPointerException; the catch
            // below then logs it, finishes the action and skips the request.
            String valueToString = value.toString();
            if (valueToString != null) {
                messageContent.put(type, valueToString);
            } else {
                throw new NullPointerException("valueToString is NULL");
            }
            advertInfo.put("content", messageContent);
        } catch (Exception ex) {
            SaishuKusanagi.errorWithException(simpleName, ex.getMessage(), ex);
            notifyFinished();
            return null;
        }

        ShingoYabuki advert = getService().getAdvertData().getAdvert();

        // The session manager's current config is copied onto the service before every send.
        getService().setConfiguration(io.presage.core.SessionManager.getInstance().getConfig());
        getService().sendRequest(
                getService().getUrl("presage"),
                advert, 1, advertInfo.toString(),
                new ChinGentsai() {

                    @Override
                    public void onMessage(String msg) {
                        sendBroadcastSafely(HeavyD.this.getContext(),
                                new Intent("io.presage.receiver.action.UPDATE_PROFIG").setPackage(HeavyD.this.getContext().getPackageName()));
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }, null);
        // This log line is written once sendRequest returns, before any reply has been handled.
        SaishuKusanagi.info("ManagePresage", String.format(
                "%s %s %s", "ManagePresage", type, value));

        notifyFinished();

        return null;
    }
}
