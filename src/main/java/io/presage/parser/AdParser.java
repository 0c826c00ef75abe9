/*
 * Turns an ads response into a sequence of shown ads and relays their lifecycle to an AdCallback
 * and an optional IEulaHandler. loadAds validates the JSON, rewrites each ad's application
 * permissions from the AdEnvironment, deserializes every element into a NewAd and starts with the
 * first. showAd sends webview-style ads through displayAd, which shows them via a controller and
 * listens for HIDE, SHOW and REWARD broadcasts. Other ads go through the AdLoader with a
 * ResultListener. Both listeners share remainingAds: each close or hide decrements it and shows
 * the next ad, and the found, displayed, closed and rewarded callbacks fire only while the last ad
 * is current.
 */
package io.presage.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

import do_.do_.do_.BrianBattler;
import do_.do_.do_.ChoiBounge;
import do_.do_.do_.Goenitz;
import do_.do_.do_.SaishuKusanagi;
import do_.do_.do_.Vice;

import io.presage.AdService;
import io.presage.IEulaHandler;
import io.presage.actions.ActionFactory;
import io.presage.actions.EventAction;
import io.presage.ads.AdLoader;
import io.presage.ads.NewAd;
import io.presage.ads.NewAdController;
import io.presage.ads.NewAdControllerFactory;
import io.presage.core.RequestContext;
import io.presage.data.EventParams;
import io.presage.formats.AdFormatException;
import io.presage.helper.AdEnvironment;
import io.presage.json.AdDeserializerFactory;
import io.presage.listeners.AdCallback;
import io.presage.listeners.RewardedAdCallback;
import io.presage.model.Parameter;
import io.presage.utils.AdEvent;
import io.presage.utils.AdEventListener;
import io.presage.utils.CampaignManager;
import io.presage.utils.LogUtils;
import io.presage.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser
{
    private String placement;
    private Context context;
    private RequestContext requestContext;
    private AdEnvironment adEnvironment;
    private AdLoader adLoader;
    private AdCallback adListener;
    /**
     * Raw response kept for the Map check in showAd and for the non-webview path, which hands the
     * loader the JSON element at the current index rather than the deserialized NewAd.
     */
    private JSONObject adsJson;
    /**
     * Deserialized ads in response order; the one being shown sits at index ads.length -
     * remainingAds.
     */
    private NewAd[] ads;
    private IEulaHandler eulaHandler;

    /**
     * Count of ads not yet closed, -1 until loadAds parses a response. With three ads it goes 3,
     * 2, 1 as each closes, giving indexes 0, 1 and 2. The value 1 marks the last ad, the only one
     * whose found, displayed, closed and rewarded events reach adListener.
     */
    private int remainingAds = -1;

    public AdParser(
        Context context,
        RequestContext requestContext,
        AdEnvironment adEnvironment,
        String placement,
        AdCallback adListener,
        AdLoader adLoader)
    {
        this.placement = placement;
        this.context = context;
        this.adListener = adListener;
        this.adLoader = adLoader;
        this.requestContext = requestContext;
        this.adEnvironment = adEnvironment;
    }

    /**
     * Stores the handler before loading so showAd can report onEulaFound; calling loadAds directly
     * leaves any earlier handler in place.
     */
    public void load(JSONObject adsJson, IEulaHandler eulaHandler, AdService.AdSource actionSource)
    {
        this.eulaHandler = eulaHandler;

        loadAds(adsJson, actionSource);
    }

    public void loadAds(JSONObject adsJson, AdService.AdSource actionSource)
    {
        this.adsJson = adsJson;

        // Invalid input, including an empty ad array, reports onAdError and returns before ads or
        // remainingAds are set, so both keep their previous values.
        if (!isValid(adsJson))
        {
            if (adListener != null)
            {
                adListener.onAdError();
            }
            return;
        }

        Vice doValue = null;
        try
        {
            // If the parse or the cast to Vice throws, the method returns after printing the
            // trace, with no callback to adListener.
            doValue = (Vice)new Goenitz().a(
                adsJson.toString()
            );
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }

        BrianBattler adValues = doValue.d("ad");
        // Sized from the same ad array that isValid found non-empty, so ads[0] exists for the
        // first showAd.
        this.ads = new NewAd[adValues.a()];
        remainingAds = ads.length;

        for (int i = 0; i < adValues.a(); ++i)
        {
            // The permission rewrite has its own try, so a failure here only skips the rewrite and
            // the ad is still deserialized below.
            try
            {
                BrianBattler paramValues = adValues.a(i).l().d(
                "params");
                if (paramValues != null)
                {
                    for (SaishuKusanagi value : paramValues)
                    {
                        // Only params named application are touched; other params reach the
                        // deserializer as sent.
                        if (value.l().c("name").c().equals(
                            "application"))
                        {
                            Vice valueObject =
                                value.l().c("value")
                                .l();
                            // Overwrites "require_permissions" with the environment's value
                            valueObject.a("require_permissions");
                            valueObject
                                .a("require_permissions", new ChoiBounge()
                                    .a(adEnvironment.getRequiredPermissions()));

                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // A deserializer built from the environment settings turns each element into a NewAd.
            // It runs outside the try, so an exception here propagates out of loadAds.
            NewAd ad = AdDeserializerFactory.createDeserializerFor(
                    context,
                    adEnvironment.getSettings()
                )
                .a(
                    adValues.a(i),
                    NewAd.class
                );
            ads[i] = ad;
        }

        // Only the first ad is shown now; later ones are shown from the close or hide handlers as
        // remainingAds drops.
        showAd(ads[0], actionSource);
    }

    private void showAd(NewAd ad, AdService.AdSource actionSource)
    {
        // Webview ads are displayed directly and tracked through broadcasts; any other type goes
        // to the AdLoader.
        if (isWebviewAd(ad))
        {
            try
            {
                // The response is converted to a Map only as a check: a null result or a null ad
                // ends the method silently, while an exception reports onAdError.
                Map parsed =
                    (Map)new ChoiBounge()
                        .a(
                            new String(adsJson.toString()),
                            Map.class
                        );
                if(parsed == null || ad == null)
                {
                    return;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                if (adListener != null) {
                    adListener.onAdError();
                }
                return;
            }

            try
            {
                displayAd(ad, actionSource);
            }
            catch (AdFormatException e)
            {
                // An AdFormatException, such as the one displayAd throws for video below Jelly
                // Bean, is reported as an error event of type video carrying the exception
                // message.
                EventParams params = new EventParams();
                params.add("type", "error");
                params.add("error_type", "video");
                params.add("error_message", e.getMessage());
                EventAction action =
                    ActionFactory.getInstance().createAction(
                        context,
                        requestContext,
                        "send_event",
                        "send_ad_event",
                        params
                    );

                // An ad without an advertiser sends the event without its id.
                action.request(
                    ad.getAdvertiser() == null ? null : ad.getAdvertiser().getId(),
                    ad.getCampaignId(),
                    ad.getId(),
                    ad.getAdUnitId()
                );
                action.setValue("video", e.getMessage());
                action.execute();

                // The return happens only when a listener exists; without one, control falls
                // through to the found and EULA steps below.
                if (adListener != null)
                {
                    adListener.onAdError();
                    return;
                }
            }

            // onAdFound is sent only for the last ad, so with three ads it fires when the third is
            // shown, not the first.
            if (adListener != null && remainingAds == 1)
            {
                adListener.onAdFound();
            }

            // While set, the EULA handler gets onEulaFound for each shown ad; the close handlers
            // clear it after the first close.
            if (eulaHandler != null)
            {
                eulaHandler.onEulaFound();
            }
        }
        else
        {
            try
            {
                // The loader receives the raw JSON object at the current index, so with ads.length
                // 3 and remainingAds 2 it gets element 1. Its events come back through a
                // ResultListener.
                adLoader
                    .create(
                        context,
                        requestContext,
                        adsJson.getJSONArray("ad").getJSONObject(ads.length-remainingAds),
                        new ResultListener(this, actionSource)
                    )
                    .start();

                if (adListener != null && remainingAds == 1)
                {
                    adListener.onAdFound();
                }

                if (eulaHandler != null)
                {
                    eulaHandler.onEulaFound();
                }
            }
            catch (JSONException e)
            {
                // A JSON error here only prints a trace; no error callback is made.
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts the response only if ad is a non-empty array in which every element is an object
     * with non-null format, params, actions, id, name and finish. In each element, params, actions
     * and finish must be arrays, and format must be an object with non-null id and name.
     */
    private boolean isValid(JSONObject json)
    {
        boolean valid = true;
        JSONArray ads = null;

        try
        {
            ads = json.getJSONArray("ad");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        // An empty array holds no ad to show.
        if (ads.length() == 0)
        {
            return false;
        }

        for(int i=0; i<ads.length(); i++)
        {
            JSONObject ad = null;

            try
            {
                ad = ads.getJSONObject(i);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                valid = false;
                break;
            }

            // isNull is true both for a missing key and for an explicit JSON null, so either
            // counts as missing.
            if (ad == null
                || ad.isNull("format")
                || ad.isNull("params")
                || ad.isNull("actions")
                || ad.isNull("id")
                || ad.isNull("name")
                || ad.isNull("finish"))
            {
                LogUtils.info(
                    "AdParser",
                    "No ad to showAd... Missing Key"
                );
                valid = false;
                break;
            }

            try
            {
                JSONObject format = ad.getJSONObject("format");
                // Only checks that these keys hold arrays
                ad.getJSONArray("params");
                ad.getJSONArray("actions");
                ad.getJSONArray("finish");

                // The first ad that fails the format check ends the loop
                valid = !format.isNull("id")
                    && !format.isNull("name");
                if (!valid)
                {
                    break;
                }

            }
            catch (JSONException e)
            {
                LogUtils.info(
                    "AdParser",
                    "No ad to showAd... Not a map or a List"
                );
                valid = false;
                break;
            }
        }

        return valid;
    }

    /**
     * True for the multi_webviews and execute types, and for launch_activity only when its helper
     * parameter is multi_webviews. For example, launch_activity with any other helper, or none,
     * goes to the AdLoader.
     */
    private boolean isWebviewAd(NewAd ad)
    {
        String type = ad.getFormatDescriptor().getType();
        String helper = ad
                .getFormatDescriptor()
                .getParameterValue("helper", String.class);

        return "multi_webviews".equals(type) ||
                "execute".equals(type) ||
                ("launch_activity".equals(type) &&
                        "multi_webviews".equals(helper));
    }

    private void displayAd(NewAd ad, AdService.AdSource actionSource)
            throws AdFormatException
    {
        new CampaignManager(context, ad.getAdUnitId());

        // The served event is sent only for ads that have an advertiser and came from the PRIMARY
        // source.
        if (ad.getAdvertiser() != null && actionSource == AdService.AdSource.PRIMARY) {
            EventParams params = new EventParams();
            params.add("type", "served");
            EventAction action =
                ActionFactory.getInstance().createAction(
                    context,
                    requestContext,
                    "send_event",
                    "send_ad_event",
                    params
                );

            action.request(
                ad.getAdvertiser().getId(),
                ad.getCampaignId(),
                ad.getId(),
                ad.getAdUnitId()
            );
            action.execute();
        }

        Parameter isVideoParameter =
            ad.getFormatDescriptor().getParameter("is_video");

        // A video ad on a device below Jelly Bean is refused with AdFormatException(2) before any
        // controller or receiver is created, so nothing is registered for it.
        if (isVideoParameter != null
            && isVideoParameter.getAsBoolean()
            && Build.VERSION.SDK_INT
                < Build.VERSION_CODES.JELLY_BEAN)
        {
            throw new AdFormatException(2);
        }

        final NewAdController controller = NewAdControllerFactory
                .getInstance()
                .setType("format")
                .addParam(1)
                .addParam(Build.VERSION_CODES.JELLY_BEAN)
                .create(
                    context,
                    requestContext,
                    adEnvironment.getSettings(),
                    ad,
                    ad.getFormatDescriptor()
                );

        // One receiver is registered per displayed ad; it filters broadcasts by this ad's id and
        // unregisters itself on HIDE.
        AdParserBroadcastReceiver receiver =
            new AdParserBroadcastReceiver(this, ad, actionSource);

        IntentFilter filter = new IntentFilter();
        safedk_IntentFilter_addAction(filter, "io.presage.ad.HIDE");
        safedk_IntentFilter_addAction(filter, "io.presage.ad.SHOW");
        safedk_IntentFilter_addAction(filter, "io.presage.ad.REWARD");
        // The registerReceiver overload taking flags, and RECEIVER_NOT_EXPORTED, exist only from
        // API 33, so earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(receiver, filter);
        }

        // Registration happens before the controller is shown on the main thread, so broadcasts
        // sent during display find the receiver in place.
        ThreadUtils.runOnMain(
            new Runnable()
            {
                @Override
                public void run()
                {
                    controller.showAd();
                }
            }
        );
    }

    // Logged wrapper around IntentFilter.addAction that ignores a null filter
    public static void safedk_IntentFilter_addAction(IntentFilter filter, String action)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        if (filter == null)
        {
            return;
        }
        filter.addAction(action);
    }

    /**
     * Handles events from ads started by the AdLoader. It holds the parser weakly, so once the
     * parser is collected every event does nothing.
     */
    public static class ResultListener implements AdEventListener
    {

        private WeakReference<AdParser> parserRef;
        private AdService.AdSource actionSource;

        public ResultListener(
            AdParser parser,
            AdService.AdSource actionSource)
        {
            this.parserRef = new WeakReference<AdParser>(parser);
            this.actionSource = actionSource;
        }

        @Override
        public void onResult(final AdEvent result)
        {
            AdParser parser = parserRef.get();

            if (parser != null)
            {
                String name = result.getName();

                // close mirrors the HIDE broadcast: report closed for the last ad, release the
                // EULA handler once, then decrement and show the next ad if any remain.
                if (name.equals("close"))
                {
                    if (parser.adListener != null
                            && parser.remainingAds == 1)
                    {
                        parser.adListener.onAdClosed();
                    }

                    if (parser.eulaHandler != null)
                    {
                        parser.eulaHandler.onEulaClosed();
                        parser.eulaHandler = null;
                    }

                    // From remainingAds 2, the decrement to 1 shows ads[length - 1], the last ad;
                    // from 1 it reaches 0 and nothing more is shown.
                    parser.remainingAds--;
                    if(parser.remainingAds > 0)
                    {
                        parser.showAd(
                            parser.ads[parser.ads.length - parser.remainingAds],
                            actionSource
                        );
                    }

                }
                else if (name.equals("open"))
                {
                    // open reaches adListener only for the last ad.
                    if (parser.adListener != null && parser.remainingAds == 1)
                    {
                        parser.adListener.onAdDisplayed();
                    }
                }
            }
        }
    }

    /**
     * Receives HIDE, SHOW and REWARD broadcasts for one webview ad shown by displayAd, holding the
     * parser weakly.
     */
    public static class AdParserBroadcastReceiver extends BroadcastReceiver
    {

        private WeakReference<AdParser> parserRef;
        private NewAd ad;
        private AdService.AdSource actionSource;

        private AdParserBroadcastReceiver(
            AdParser parser,
            NewAd ad,
            AdService.AdSource actionSource,
            StartTimeStats stats
        )
        {
            Logger.d("Ogury|SafeDK: Execution> Lio/presage/parser/AdParser$AdParserBroadcastReceiver;-><init>(Lio/presage/parser/AdParser;Lio/presage/ads/NewAd;Lio/presage/ChoiBounge$GoroDaimon;)V");
            // The fields are set only when DexBridge.startMeasureIfSDKEnabled returns true;
            // otherwise the receiver is built with them left null.
            if (!DexBridge.startMeasureIfSDKEnabled("io.presage|Lio/presage/parser/AdParser$AdParserBroadcastReceiver;-><init>(Lio/presage/parser/AdParser;Lio/presage/ads/NewAd;Lio/presage/ChoiBounge$GoroDaimon;)V"))
            {
                return;
            }
            this.parserRef =
                new WeakReference<AdParser>(parser);
            this.ad = ad;
            this.actionSource = actionSource;
        }

        public AdParserBroadcastReceiver(
            AdParser parser,
            NewAd ad,
            AdService.AdSource actionSource
        )
        {
            // Delegates with the StartTimeStats instance, then stops the measurement under the
            // same key used by the private constructor.
            this(parser, ad, actionSource, StartTimeStats.getInstance());
            Logger.d("Ogury|SafeDK: Execution> Lio/presage/parser/AdParser$AdParserBroadcastReceiver;-><init>(Lio/presage/parser/AdParser;Lio/presage/ads/NewAd;Lio/presage/ChoiBounge$GoroDaimon;)V");
            StartTimeStats.getInstance().stopMeasure("Lio/presage/parser/AdParser$AdParserBroadcastReceiver;-><init>(Lio/presage/parser/AdParser;Lio/presage/ads/NewAd;Lio/presage/ChoiBounge$GoroDaimon;)V");
        }

        public void safedk_AdParserBroadcastReceiver_onReceive(Context context, Intent intent)
        {
            AdParser parser =
                parserRef.get();

            if (parser == null)
            {
                return;
            }

            String id = safedk_Intent_getStringExtra(intent, "id");

            // Broadcasts for other ads are ignored, and an ad with a null id ignores all of them,
            // so several registered receivers do not react to each other's broadcasts.
            if (ad.getId() == null
                || !ad.getId().equals(id))
            {
                return;
            }

            String action = safedk_Intent_getAction(intent);

            if (action.equals("io.presage.ad.HIDE"))
            {

                if (parser.adListener != null && parser.remainingAds == 1)
                {
                    parser.adListener.onAdClosed();
                }

                if (parser.eulaHandler != null)
                {
                    parser.eulaHandler.onEulaClosed();
                    parser.eulaHandler = null;
                }

                parser.remainingAds--;
                if(parser.remainingAds > 0)
                {
                    parser.showAd(
                        parser.ads[parser.ads.length - parser.remainingAds],
                        actionSource
                    );
                }
                // Unregistering after the hide means each receiver handles at most one HIDE; SHOW
                // and REWARD leave it registered.
                parser
                    .context
                    .unregisterReceiver(this);
            }
            else if (action.equals("io.presage.ad.SHOW"))
            {
                if (parser.adListener != null && parser.remainingAds == 1)
                {
                    parser.adListener.onAdDisplayed();
                }
            }
            else if (action.equals("io.presage.ad.REWARD"))
            {
                // The listener is cast, so it must implement RewardedAdCallback whenever a reward
                // broadcast arrives for the last ad.
                if (parser.adListener != null && parser.remainingAds == 1) {
                    ((RewardedAdCallback)parser.adListener).onAdRewarded();
                }
            }
        }

        /**
         * For a null intent it returns the object DexBridge.generateEmptyObject builds for String,
         * instead of reading the intent.
         */
        public static String safedk_Intent_getAction(Intent intent)
        {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
            if (intent == null)
            {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            return intent.getAction();
        }

        public static String safedk_Intent_getStringExtra(Intent intent, String name)
        {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
            if (intent == null)
            {
                return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
            }
            return intent.getStringExtra(name);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.d("Ogury|SafeDK: Execution> Lio/presage/parser/AdParser$AdParserBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
            // When DexBridge reports the SDK disabled, the broadcast is dropped before any parser
            // state is touched.
            if (!DexBridge.isSDKEnabled("io.presage"))
            {
                return;
            }
            LocationBridge.monitorLocationAccess("io.presage", intent, "onReceive");
            StartTimeStats stats = StartTimeStats.getInstance();
            // The measurement brackets only the real handler, which is delegated to
            // safedk_AdParserBroadcastReceiver_onReceive.
            stats.startMeasure("io.presage",
                    "Lio/presage/parser/AdParser$AdParserBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
            safedk_AdParserBroadcastReceiver_onReceive(context, intent);
            stats.stopMeasure("Lio/presage/parser/AdParser$AdParserBroadcastReceiver;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        }
    }
}
