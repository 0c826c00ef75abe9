/*
 * Adapts the Google Mobile Ads native ad loader to the SDK's Adapter interface. init stores a
 * context, an ad unit id, a format choice, an image-URL option and a delivery mode. loadAd then
 * builds an AdLoader with one callback per requested format and sends a PublisherAdRequest. Each
 * loaded NativeAppInstallAd or NativeContentAd is copied into a single CampaignEx that keeps the
 * native ad object, and is handed to the AdapterListener as a campaign list or wrapped in a Frame,
 * depending on adMode; registerView later reads that native ad back and binds it to the matching
 * Google ad view. The library's getters, builders and view setters are reached only through the
 * static wrappers at the end, which check SafeDK's DexBridge first, so init must run before loadAd
 * and loadAd before registerView.
 */
package com.mobvista.msdk.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mobvista.msdk.base.common.report.AdReporter;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.base.utils.LogUtils;
import com.mobvista.msdk.out.Adapter;
import com.mobvista.msdk.out.AdapterListener;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one placement. Fields filled by init are read by loadAd, and the callbacks
 * it registers overwrite campaigns and campaign each time an ad is delivered.
 */
public class GoogleAdMobAdapter implements Adapter {

    /**
     * Context given to the AdLoader.Builder. It is set from params[0] in init and is null until
     * init has run.
     */
    private Context context;
    /**
     * Ad unit id from params[1]. init returns false when it is null or empty, and loadAd passes it
     * to the AdLoader.Builder as the ad unit id.
     */
    private String placementId;
    /**
     * Rebuilt on every loadAd call, so callbacks and options registered by an earlier call are not
     * carried over to the next request.
     */
    private AdLoader.Builder loaderBuilder;
    private AdLoader adLoader;
    /**
     * Format selector. "both" registers app-install and content callbacks, "admob_type" only
     * app-install and "admob_content" only content. loadAd turns null or empty into "both"; any
     * other value registers no format callback, but the request is still sent.
     */
    private String adType;
    /**
     * Passed to setReturnUrlsForImageAssets when loadAd builds the native options. It defaults to
     * false and init overwrites it from params[3].
     */
    private boolean returnUrlsForImages = false;
    /**
     * Set by loadAd and read through getListener() inside each load callback, so calling
     * clearListener() after loading suppresses later deliveries. registerView also reports missing
     * classes to it.
     */
    private AdapterListener listener;
    /**
     * Optional. When it is null at loadAd time, no ad source, load time or result is reported for
     * that load.
     */
    private AdReporter reporter;
    /**
     * Assigned only by initTag() from the static block, which calls it only when DexBridge reports
     * this SDK enabled; otherwise every log call in this class gets a null tag.
     */
    public static String TAG = null;
    /**
     * Replaced with a new one-element list by each load callback. In frame mode this same list
     * object is handed to the Frame.
     */
    public List<CampaignEx> campaigns;
    /**
     * Most recently built campaign. Each callback replaces it, so with format "both" it holds
     * whichever ad arrived last.
     */
    CampaignEx campaign;
    /**
     * Recorded in loadAd only when a reporter is set. Callbacks subtract it from the current time:
     * a start at 1000 ms and a callback at 1350 ms report the load time "350".
     */
    private long loadStartTime;

    /**
     * Delivery mode from the optional params[4]. 0 (the default) calls onAdLoaded with the
     * campaign list, 1 calls onFrameAdLoaded with one Frame, and any other value makes the
     * callbacks build the campaign without delivering it.
     */
    private int adMode;

    static {
        // Logs class initialization, then sets TAG inside a StartTimeStats measurement, but only
        // when DexBridge reports this SDK enabled.
        Logger.d("Mobvista|SafeDK: Execution> Lcom/mobvista/msdk/base/adapter/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mobvista")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mobvista", "Lcom/mobvista/msdk/base/adapter/a;-><clinit>()V");
            initTag();
            instance.stopMeasure("Lcom/mobvista/msdk/base/adapter/a;-><clinit>()V");
        }
    }

    /**
     * Gives TAG the class's simple name. Its only caller here is the static initializer.
     */
    static void initTag() {
        TAG = GoogleAdMobAdapter.class.getSimpleName();
    }

    /**
     * Must be called before loadAd for a load to be reported, because loadAd checks reporter and
     * records loadStartTime only at that point.
     */
    public final void setReporter(AdReporter adReporter) {
        this.reporter = adReporter;
    }

    /**
     * Expects params as (Context, String ad unit id, String format, Boolean image-URL flag[,
     * Integer mode]). Returns true only when the Google ad classes resolve and the ad unit id is
     * non-empty. A missing or mistyped entry among the first four throws, the exception is
     * swallowed and false is returned: (ctx, "unit", "both") fails on params[3], and (ctx, "",
     * "both", true) returns false as well.
     */
    @Override
    public boolean init(Object... params) {
        // The class check is wrapped so that any unexpected exception during the lookup also
        // yields false instead of propagating to the caller.
        try {
            if (!hasAdMobSdk()) {
                LogUtils.info(GoogleAdMobAdapter.TAG, "Try to load ad from \"google play service\" but google play service not found.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Stays false unless all four required entries are read without an exception.
        boolean adLoaded = false;
        try {
            this.context = (Context) params[0];
            this.placementId = (String) params[1];
            this.adType = (String) params[2];
            this.returnUrlsForImages = ((Boolean) params[3]).booleanValue();
            // Computed before the optional mode is read. If the fifth entry has the wrong type,
            // its exception is swallowed after this point, init still returns true and adMode
            // keeps its previous value.
            adLoaded = !TextUtils.isEmpty(this.placementId);
            // An optional fifth entry, 1, asks for frames (onFrameAdLoaded) instead of campaigns.
            this.adMode = params.length > 4 ? ((Integer) params[4]).intValue() : 0;
        } catch (Exception e) {
        }
        // No state is rolled back on false. Fields read before the failing entry keep their new
        // values, so a later loadAd uses whatever was stored.
        return adLoaded;
    }

    /**
     * Stores the listener, builds and fires one ad request, and returns before any ad arrives;
     * results come later through the callbacks registered here. Returns false only when the Google
     * ad classes are missing. Any other exception is logged and reported through onError, and true
     * is still returned.
     */
    @Override
    public boolean loadAd(AdapterListener listener) {
        // Stored first so that the missing-class error below can already reach the listener.
        this.listener = listener;

        try {
            // Repeats the class lookups of hasAdMobSdk, since loadAd does not depend on init
            // having succeeded. A missing class is reported to the listener and ends the call with
            // false.
            try {
                Class.forName("com.google.android.gms.ads.AdLoader");
                Class.forName("com.google.android.gms.ads.formats.NativeCustomTemplateAd");
            } catch (ClassNotFoundException e) {
                if (this.listener != null) {
                    this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");
                }
                return false;
            }


            // When DexBridge reports the Google library disabled, this builder is null. Every
            // later wrapper then returns before using its arguments, so no request is sent, no
            // format callback is registered and loadAd still returns true.
            this.loaderBuilder = newAdLoaderBuilder(this.context, this.placementId);
            // The default is written back to the field, so later code and later calls see "both".
            if (TextUtils.isEmpty(adType)) {
                adType = "both";
            }

            // Timing starts only when a reporter exists, so the callbacks' load time is meaningful
            // only in that case. The ad source value is fixed for this adapter.
            if (reporter != null) {
                loadStartTime = System.currentTimeMillis();
                reporter.setAdSource(6);
            }
            // In "both" mode each arriving ad, of either format, goes through its own callback and
            // produces its own separate delivery to the listener.
            if ("both".equals(adType)) {
                // Builds the campaign from an app-install ad. The first image supplies the big
                // image URL and drawable, the icon supplies the icon URL and drawable, headline
                // and body become the name and description, and the call-to-action text and star
                // rating are copied as well.
                adLoaderForAppInstallAd(loaderBuilder, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(final NativeAppInstallAd ad) {
                        // A null ad is reported as "admob data error." when a listener is
                        // attached.
                        if (ad == null && getListener() != null) {
                            getListener().onError("admob data error.");
                        } else {
                            // Each successful callback reports once, measuring from the single
                            // loadStartTime of this loadAd call. In "both" mode, two arrivals
                            // produce two reports.
                            if (reporter != null) {
                                reporter.setLoadTime("" + (System.currentTimeMillis() - loadStartTime));
                                reporter.setResult(1);
                                reporter.report();
                            }
                            // Two lists hold the same single campaign. The local list goes to
                            // onAdLoaded and the field list goes into the Frame, so the field
                            // still refers to the latest ad after delivery.
                            List<CampaignEx> tempcamaplist = new ArrayList<CampaignEx>();
                            campaigns = new ArrayList<CampaignEx>();
                            campaign = new CampaignEx();
                            // Only the first image is used. A null or empty list, or a null first
                            // entry, leaves the image URL null.
                            campaign.setImageUrl(getAppInstallImages(ad) == null || getAppInstallImages(ad).size() == 0 || getAppInstallImages(ad).get(0) == null ? null : getImageUri(getAppInstallImages(ad).get(0)).toString());
                            campaign.setAdCall(getAppInstallCallToAction(ad) == null ? null : getAppInstallCallToAction(ad).toString());

                            // Icon URL is the icon image's Uri as a string, or null when there is
                            // no icon or it has no Uri.
                            campaign.setIconUrl(getAppInstallIcon(ad) == null || getImageUri(getAppInstallIcon(ad)) == null ? null : getImageUri(getAppInstallIcon(ad)).toString());
                            // Drawables are set only when non-null, so a campaign built from an ad
                            // without downloaded images keeps its icon and big drawable unset.
                            if (getAppInstallIcon(ad) != null && getImageDrawable(getAppInstallIcon(ad)) != null) {
                                campaign.setIconDrawable(getImageDrawable(getAppInstallIcon(ad)));
                            }
                            if (getAppInstallImages(ad) != null && getAppInstallImages(ad).size() > 0 && getAppInstallImages(ad).get(0) != null && getImageDrawable(getAppInstallImages(ad).get(0)) != null) {
                                campaign.setBigDrawable(getImageDrawable(getAppInstallImages(ad).get(0)));
                            }

                            // Name and description are the headline and body converted to strings,
                            // or null when the ad has none.
                            campaign.setAppName(getAppInstallHeadline(ad) == null ? null : getAppInstallHeadline(ad).toString());
                            campaign.setAppDesc((getAppInstallBody(ad) == null ? null : getAppInstallBody(ad).toString()));

                            campaign.setType(6);
                            // registerView later reads this object back and binds it only if it is
                            // a NativeAppInstallAd on a campaign with subtype "admob_type".
                            campaign.setNativead(ad);//注入广告对象
                            campaign.setRating(getAppInstallStarRating(ad));
                            campaign.setTemplate(2);


                            campaigns.add(campaign);
                            // The subtype selects the binding branch in registerView. It can be
                            // set after the add because the list holds the same object.
                            campaign.setSubType("admob_type");
                            tempcamaplist.add(campaign);
                            // Mode 0 delivers the one-element list; mode 1 wraps the field list in
                            // one Frame with template 2. The listener is fetched again at this
                            // point, so clearing it during building suppresses delivery.
                            if (getListener() != null && adMode == 0) {
                                getListener().onAdLoaded(tempcamaplist);
                            } else if (getListener() != null && adMode == 1) {
                                Frame f = new Frame();
                                f.setCampaigns(campaigns);
                                f.setTemplate(2);
                                List<Frame> frames = new ArrayList<Frame>();
                                frames.add(f);
                                getListener().onFrameAdLoaded(frames);
                            }
                        }
                    }
                });
                // Builds the campaign from a content ad. The logo supplies the icon URL and
                // drawable, the first image supplies the big image, and no star rating is set in
                // this branch.
                adLoaderForContentAd(loaderBuilder, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if (ad == null && getListener() != null) {
                            getListener().onError("admob data error.");
                        } else {
                            if (reporter != null) {
                                reporter.setLoadTime("" + (System.currentTimeMillis() - loadStartTime));
                                reporter.setResult(1);
                                reporter.report();
                            }
                            List<CampaignEx> tempcamaplist = new ArrayList<CampaignEx>();
                            campaigns = new ArrayList<CampaignEx>();
                            campaign = new CampaignEx();

                            // An exception while copying text and URLs is printed, and the
                            // campaign is still delivered with whatever fields were set before the
                            // exception.
                            try {
                                campaign.setAdCall(getContentCallToAction(ad) == null ? null : getContentCallToAction(ad).toString());
                                campaign.setIconUrl(getContentLogo(ad) == null || getImageUri(getContentLogo(ad)) == null ? null : getImageUri(getContentLogo(ad)).toString());
                                campaign.setAppName(getContentHeadline(ad) == null ? null : getContentHeadline(ad).toString());
                                campaign.setAppDesc(getContentBody(ad) == null ? null : getContentBody(ad).toString());
                                campaign.setImageUrl(getContentImages(ad) == null || getContentImages(ad).size() == 0 || getContentImages(ad).get(0) == null || getImageUri(getContentImages(ad).get(0)) == null ? null : getImageUri(getContentImages(ad).get(0)).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Drawables are copied only when non-null, outside the try block, so
                            // they are still attempted after a failure above.
                            if (getContentLogo(ad) != null && getImageDrawable(getContentLogo(ad)) != null) {
                                campaign.setIconDrawable(getImageDrawable(getContentLogo(ad)));
                            }
                            if (getContentImages(ad) != null && getContentImages(ad).size() > 0 && getImageDrawable(getContentImages(ad).get(0)) != null) {
                                campaign.setBigDrawable(getImageDrawable(getContentImages(ad).get(0)));
                            }

                            campaign.setType(6);
                            campaign.setTemplate(2);
                            // Kept so that registerView can bind this content ad to a
                            // NativeContentAdView.
                            campaign.setNativead(ad);//注入广告对象
                            campaigns.add(campaign);
                            // Subtype "admob_content" routes this campaign to the content-view
                            // branch of registerView.
                            campaign.setSubType("admob_content");
                            tempcamaplist.add(campaign);
                            // Delivery follows the same mode rules as the app-install callback.
                            // The Frame here wraps the same one-element field list.
                            if (getListener() != null && adMode == 0) {
                                getListener().onAdLoaded(tempcamaplist);
                            } else if (getListener() != null && adMode == 1) {
                                Frame f = new Frame();
                                f.setCampaigns(campaigns);
                                List<Frame> frames = new ArrayList<Frame>();
                                frames.add(f);
                                getListener().onFrameAdLoaded(frames);
                            }
                        }
                    }
                });


            } else if ("admob_type".equals(adType)) {
                // Same field mapping as the app-install callback in "both" mode. Here the image
                // URL is also null when the first image has no Uri.
                adLoaderForAppInstallAd(loaderBuilder, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(final NativeAppInstallAd ad) {
                        if (ad == null && getListener() != null) {
                            getListener().onError("admob data error.");
                        } else {
                            if (reporter != null) {
                                reporter.setLoadTime("" + (System.currentTimeMillis() - loadStartTime));
                                reporter.setResult(1);
                                reporter.report();
                            }
                            List<CampaignEx> tempcamaplist = new ArrayList<CampaignEx>();
                            campaigns = new ArrayList<CampaignEx>();
                            campaign = new CampaignEx();

                            campaign.setImageUrl(getAppInstallImages(ad) == null || getAppInstallImages(ad).size() == 0 || getAppInstallImages(ad).get(0) == null || getImageUri(getAppInstallImages(ad).get(0)) == null ? null : getImageUri(getAppInstallImages(ad).get(0)).toString());
                            campaign.setAdCall(getAppInstallCallToAction(ad) == null ? null : getAppInstallCallToAction(ad).toString());

                            campaign.setIconUrl(getAppInstallIcon(ad) == null || getImageUri(getAppInstallIcon(ad)) == null ? null : getImageUri(getAppInstallIcon(ad)).toString());
                            campaign.setAppName(getAppInstallHeadline(ad) == null ? null : getAppInstallHeadline(ad).toString());
                            campaign.setAppDesc(getAppInstallBody(ad) == null ? null : getAppInstallBody(ad).toString());
                            if (getAppInstallIcon(ad) != null && getImageDrawable(getAppInstallIcon(ad)) != null) {
                                campaign.setIconDrawable(getImageDrawable(getAppInstallIcon(ad)));
                            }
                            if (getAppInstallImages(ad) != null && getAppInstallImages(ad).size() > 0 && getAppInstallImages(ad).get(0) != null && getImageDrawable(getAppInstallImages(ad).get(0)) != null) {
                                campaign.setBigDrawable(getImageDrawable(getAppInstallImages(ad).get(0)));
                            }
                            campaign.setRating(getAppInstallStarRating(ad));


                            // Type and template use the same fixed values as the other callbacks,
                            // so downstream code treats all formats from this adapter alike.
                            campaign.setType(6);
                            campaign.setNativead(ad);// 注入广告对象
                            campaign.setRating(getAppInstallStarRating(ad));
                            campaign.setTemplate(2);
                            campaigns.add(campaign);

                            // Subtype "admob_type" lets registerView bind the stored ad to a
                            // NativeAppInstallAdView.
                            campaign.setSubType("admob_type");
                            tempcamaplist.add(campaign);

                            // Delivery: the list for mode 0, or a single Frame wrapping the field
                            // list for mode 1.
                            if (getListener() != null && adMode == 0) {
                                getListener().onAdLoaded(tempcamaplist);
                            } else if (getListener() != null && adMode == 1) {
                                Frame f = new Frame();
                                f.setCampaigns(campaigns);
                                List<Frame> frames = new ArrayList<Frame>();
                                frames.add(f);
                                getListener().onFrameAdLoaded(frames);
                            }
                        }
                    }
                });
            } else if ("admob_content".equals(adType)) {
                // Same fields as the content callback in "both" mode, but without the try/catch
                // and with an explicit rating.
                adLoaderForContentAd(loaderBuilder, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if (ad == null && getListener() != null) {
                            getListener().onError("admob data error.");
                        } else {
                            if (reporter != null) {
                                reporter.setLoadTime("" + (System.currentTimeMillis() - loadStartTime));
                                reporter.setResult(1);
                                reporter.report();
                            }
                            List<CampaignEx> tempcamaplist = new ArrayList<CampaignEx>();
                            campaigns = new ArrayList<CampaignEx>();
                            campaign = new CampaignEx();


                            // The image URL is null when the list is null or empty, its first
                            // entry is null, or that entry has no Uri.
                            campaign.setImageUrl(getContentImages(ad) == null || getContentImages(ad).size() == 0 || getContentImages(ad).get(0) == null || getImageUri(getContentImages(ad).get(0)) == null ? null : getImageUri(getContentImages(ad).get(0)).toString());
                            campaign.setAdCall(getContentCallToAction(ad) == null ? null : getContentCallToAction(ad).toString());
                            campaign.setIconUrl(getContentLogo(ad) == null || getImageUri(getContentLogo(ad)) == null ? null : getImageUri(getContentLogo(ad)).toString());
                            campaign.setAppName(getContentHeadline(ad) == null ? null : getContentHeadline(ad).toString());
                            campaign.setAppDesc(getContentBody(ad) == null ? null : getContentBody(ad).toString());


                            campaign.setType(6);
                            campaign.setNativead(ad);// 注入广告对象
                            // No rating getter is used for content ads, so a fixed 0.0 is stored.
                            campaign.setRating(0.0);
                            if (getContentLogo(ad) != null && getImageDrawable(getContentLogo(ad)) != null) {
                                campaign.setIconDrawable(getImageDrawable(getContentLogo(ad)));
                            }
                            if (getContentImages(ad) != null && getContentImages(ad).size() > 0 && getContentImages(ad).get(0) != null && getImageDrawable(getContentImages(ad).get(0)) != null) {
                                campaign.setBigDrawable(getImageDrawable(getContentImages(ad).get(0)));
                            }

                            campaign.setTemplate(2);
                            campaigns.add(campaign);
                            campaign.setSubType("admob_content");
                            tempcamaplist.add(campaign);
                            // Same delivery rules. A mode other than 0 or 1 builds the campaign
                            // but calls neither method.
                            if (getListener() != null && adMode == 0) {
                                getListener().onAdLoaded(tempcamaplist);
                            } else if (getListener() != null && adMode == 1) {
                                Frame f = new Frame();
                                f.setCampaigns(campaigns);
                                List<Frame> frames = new ArrayList<Frame>();
                                frames.add(f);
                                getListener().onFrameAdLoaded(frames);
                            }
                        }
                    }
                });
            }

            // Registered for every format choice, including unrecognized ones, and is given this
            // adapter instance.
            adLoaderWithAdListener(this.loaderBuilder, new AdMobAdListener(this));

            // Whether the library should return image URLs for image assets comes from the flag
            // read in init. The options are attached before the loader is built.
            NativeAdOptions.Builder nativeOptionsBuilder = newNativeAdOptionsBuilder();
            nativeOptionsBuilder = setReturnUrlsForImages(nativeOptionsBuilder, this.returnUrlsForImages);
            NativeAdOptions adOptions = buildNativeAdOptions(nativeOptionsBuilder);
            adLoaderWithNativeAdOptions(this.loaderBuilder, adOptions);

            // Built only after all callbacks, the ad listener and the options are set on the
            // builder, so the loader carries them all.
            this.adLoader = buildAdLoader(this.loaderBuilder);
            // A default PublisherAdRequest with no targeting set is built and sent. Results arrive
            // later through the callbacks registered above.
            PublisherAdRequest.Builder builder = newPublisherAdRequestBuilder();
            PublisherAdRequest publisherAdRequest = buildPublisherAdRequest(builder);
            loadAdWithLoader(this.adLoader, publisherAdRequest);

        } catch (Exception e) {
            // Any exception during setup is logged with its message and reported to the listener
            // as a generic error, if a listener is set.
            LogUtils.error(TAG, e.getMessage());
            if (this.listener != null) {
                this.listener.onError("admob crash nothing reason");
            }
        }
        // true means the request was set up or an error was already reported, not that an ad has
        // loaded.
        return true;
    }

    /**
     * clickViews is ignored; binding works exactly as in the two-argument form.
     */
    @Override
    public void registerView(Campaign ca, View view, List<View> clickViews) {
        registerView(ca, view);
    }

    /**
     * No-op: nothing bound by registerView is released here.
     */
    @Override
    public void unregisterView(Campaign campaign, View view) {
    }

    /**
     * No-op, like the two-argument form. clickViews is ignored.
     */
    @Override
    public void unregisterView(Campaign campaign, View view, List<View> clickViews) {
    }

    /**
     * Binds the campaign's stored native ad only when subtype, native ad class and view class all
     * match. "admob_type" needs a NativeAppInstallAd and a NativeAppInstallAdView, and
     * "admob_content" needs a NativeContentAd and a NativeContentAdView. Any mismatch returns
     * without binding or reporting an error.
     */
    @Override
    public void registerView(Campaign ca, View view) {

        // A missing Google ad class is reported to the listener stored by loadAd, and the method
        // returns before touching the campaign.
        try {
            Class.forName("com.google.android.gms.ads.AdLoader");
            Class.forName("com.google.android.gms.ads.formats.NativeCustomTemplateAd");
        } catch (ClassNotFoundException e) {
            if (listener != null) {
                listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");
            }
            return;
        }

        // The cast requires a CampaignEx; a Campaign of any other class throws ClassCastException
        // here.
        CampaignEx campaign = (CampaignEx) ca;
        if ("admob_type".equals(campaign.getSubType())) {
            if (campaign.getNativead() instanceof NativeAppInstallAd) {
                NativeAppInstallAd admobAppinstallad = (NativeAppInstallAd) campaign.getNativead();
                if (view instanceof NativeAppInstallAdView) {
                    setAppInstallAdViewNativeAd(((NativeAppInstallAdView) view), admobAppinstallad);
                }
            }
        } else if ("admob_content".equals(campaign.getSubType())) {
            if (campaign.getNativead() instanceof NativeContentAd) {
                NativeContentAd contentad = (NativeContentAd) campaign.getNativead();
                if (view instanceof NativeContentAdView) {
                    setContentAdViewNativeAd(((NativeContentAdView) view), contentad);
                }
            }
        }

    }

    /**
     * True only if both the loader class and the custom-template ad class resolve; a failed lookup
     * returns false instead of throwing. init relies on it to refuse setup when the library is
     * absent.
     */
    private static boolean hasAdMobSdk() {
        try {
            Class.forName("com.google.android.gms.ads.AdLoader");
            Class.forName("com.google.android.gms.ads.formats.NativeCustomTemplateAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Callbacks read the listener through this getter when an ad arrives, so the listener current
     * at that moment is the one that sees the result.
     */
    public final AdapterListener getListener() {
        return this.listener;
    }

    /**
     * After this call, pending load callbacks still report to the reporter and build campaigns,
     * but they deliver nothing.
     */
    public final void clearListener() {
        this.listener = null;
    }

    // SafeDK-instrumented wrappers around Google Mobile Ads calls: each logs the call,
    // returns an empty value when the SDK is disabled and measures the call otherwise.

    public static Drawable getImageDrawable(NativeAd.Image image) {
        // Wraps NativeAd.Image.getDrawable(). When the library is reported disabled it returns
        // what DexBridge.generateEmptyObject gives for Drawable, without touching the image. The
        // callbacks store the result only when it is non-null.
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAd$Image;->getDrawable()Landroid/graphics/drawable/Drawable;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Drawable) DexBridge.generateEmptyObject("Landroid/graphics/drawable/Drawable;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAd$Image;->getDrawable()Landroid/graphics/drawable/Drawable;");
        Drawable drawable = image.getDrawable();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAd$Image;->getDrawable()Landroid/graphics/drawable/Drawable;");
        return drawable;
    }

    /**
     * Wraps NativeAd.Image.getUri(). Callers convert the returned Uri to the string stored as an
     * image or icon URL.
     */
    public static Uri getImageUri(NativeAd.Image image) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAd$Image;->getUri()Landroid/net/Uri;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAd$Image;->getUri()Landroid/net/Uri;");
        Uri uri = image.getUri();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAd$Image;->getUri()Landroid/net/Uri;");
        return uri;
    }

    /**
     * Wraps NativeAppInstallAd.getBody(). Callers store its string form as the campaign
     * description.
     */
    public static CharSequence getAppInstallBody(NativeAppInstallAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getBody()Ljava/lang/CharSequence;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (CharSequence) DexBridge.generateEmptyObject("Ljava/lang/CharSequence;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getBody()Ljava/lang/CharSequence;");
        CharSequence body = ad.getBody();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getBody()Ljava/lang/CharSequence;");
        return body;
    }

    /**
     * Wraps NativeAppInstallAd.getCallToAction(). Its string form becomes the campaign's ad call
     * text.
     */
    public static CharSequence getAppInstallCallToAction(NativeAppInstallAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getCallToAction()Ljava/lang/CharSequence;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (CharSequence) DexBridge.generateEmptyObject("Ljava/lang/CharSequence;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getCallToAction()Ljava/lang/CharSequence;");
        CharSequence callToAction = ad.getCallToAction();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getCallToAction()Ljava/lang/CharSequence;");
        return callToAction;
    }

    /**
     * Wraps NativeAppInstallAd.getHeadline(). Its string form becomes the campaign's app name.
     */
    public static CharSequence getAppInstallHeadline(NativeAppInstallAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getHeadline()Ljava/lang/CharSequence;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (CharSequence) DexBridge.generateEmptyObject("Ljava/lang/CharSequence;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getHeadline()Ljava/lang/CharSequence;");
        CharSequence headline = ad.getHeadline();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getHeadline()Ljava/lang/CharSequence;");
        return headline;
    }

    /**
     * Wraps NativeAppInstallAd.getIcon(). Unlike the text getters it returns plain null when
     * disabled, which the callbacks treat as no icon, leaving the icon URL null and the drawable
     * unset.
     */
    public static NativeAd.Image getAppInstallIcon(NativeAppInstallAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getIcon()Lcom/google/android/gms/ads/formats/NativeAd$Image;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getIcon()Lcom/google/android/gms/ads/formats/NativeAd$Image;");
        NativeAd.Image icon = ad.getIcon();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getIcon()Lcom/google/android/gms/ads/formats/NativeAd$Image;");
        return icon;
    }

    /**
     * Wraps NativeAppInstallAd.getImages(). The callbacks read only index 0 of the returned list.
     */
    @SuppressWarnings("unchecked")
    public static List<NativeAd.Image> getAppInstallImages(NativeAppInstallAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getImages()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (List<NativeAd.Image>) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getImages()Ljava/util/List;");
        List<NativeAd.Image> images = ad.getImages();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getImages()Ljava/util/List;");
        return images;
    }

    /**
     * Wraps NativeAppInstallAd.getStarRating(). The callbacks pass the returned Double straight to
     * setRating.
     */
    public static Double getAppInstallStarRating(NativeAppInstallAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getStarRating()Ljava/lang/Double;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (Double) DexBridge.generateEmptyObject("Ljava/lang/Double;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getStarRating()Ljava/lang/Double;");
        Double starRating = ad.getStarRating();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAd;->getStarRating()Ljava/lang/Double;");
        return starRating;
    }

    /**
     * Wraps NativeContentAd.getBody(). Its string form becomes the campaign description.
     */
    public static CharSequence getContentBody(NativeContentAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAd;->getBody()Ljava/lang/CharSequence;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (CharSequence) DexBridge.generateEmptyObject("Ljava/lang/CharSequence;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeContentAd;->getBody()Ljava/lang/CharSequence;");
        CharSequence body = ad.getBody();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAd;->getBody()Ljava/lang/CharSequence;");
        return body;
    }

    /**
     * Wraps NativeContentAd.getCallToAction(). Its string form becomes the ad call text.
     */
    public static CharSequence getContentCallToAction(NativeContentAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAd;->getCallToAction()Ljava/lang/CharSequence;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (CharSequence) DexBridge.generateEmptyObject("Ljava/lang/CharSequence;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeContentAd;->getCallToAction()Ljava/lang/CharSequence;");
        CharSequence callToAction = ad.getCallToAction();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAd;->getCallToAction()Ljava/lang/CharSequence;");
        return callToAction;
    }

    /**
     * Wraps NativeContentAd.getHeadline(). Its string form becomes the campaign's app name.
     */
    public static CharSequence getContentHeadline(NativeContentAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAd;->getHeadline()Ljava/lang/CharSequence;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (CharSequence) DexBridge.generateEmptyObject("Ljava/lang/CharSequence;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeContentAd;->getHeadline()Ljava/lang/CharSequence;");
        CharSequence headline = ad.getHeadline();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAd;->getHeadline()Ljava/lang/CharSequence;");
        return headline;
    }

    /**
     * Wraps NativeContentAd.getImages(). Only the first entry is read, for the big image URL and
     * drawable.
     */
    @SuppressWarnings("unchecked")
    public static List<NativeAd.Image> getContentImages(NativeContentAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAd;->getImages()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return (List<NativeAd.Image>) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeContentAd;->getImages()Ljava/util/List;");
        List<NativeAd.Image> images = ad.getImages();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAd;->getImages()Ljava/util/List;");
        return images;
    }

    /**
     * Wraps NativeContentAd.getLogo(). It returns null when disabled, and content campaigns use
     * the logo in place of an app icon.
     */
    public static NativeAd.Image getContentLogo(NativeContentAd ad) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAd;->getLogo()Lcom/google/android/gms/ads/formats/NativeAd$Image;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeContentAd;->getLogo()Lcom/google/android/gms/ads/formats/NativeAd$Image;");
        NativeAd.Image logo = ad.getLogo();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAd;->getLogo()Lcom/google/android/gms/ads/formats/NativeAd$Image;");
        return logo;
    }

    /**
     * Returns null when disabled. loadAdWithLoader then returns before dereferencing the loader.
     */
    public static AdLoader buildAdLoader(AdLoader.Builder builder) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->build()Lcom/google/android/gms/ads/AdLoader;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader$Builder;->build()Lcom/google/android/gms/ads/AdLoader;");
        AdLoader loader = builder.build();
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->build()Lcom/google/android/gms/ads/AdLoader;");
        return loader;
    }

    /**
     * Returns null when disabled without registering the callback. loadAd ignores the return value
     * and keeps configuring loaderBuilder, so the registration must apply to that same builder.
     */
    public static AdLoader.Builder adLoaderForAppInstallAd(AdLoader.Builder builder,
            NativeAppInstallAd.OnAppInstallAdLoadedListener adLoadedListener) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->forAppInstallAd(Lcom/google/android/gms/ads/formats/NativeAppInstallAd$OnAppInstallAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader$Builder;->forAppInstallAd(Lcom/google/android/gms/ads/formats/NativeAppInstallAd$OnAppInstallAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        AdLoader.Builder result = builder.forAppInstallAd(adLoadedListener);
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->forAppInstallAd(Lcom/google/android/gms/ads/formats/NativeAppInstallAd$OnAppInstallAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        return result;
    }

    /**
     * Content-ad counterpart of adLoaderForAppInstallAd. Its return value is likewise ignored by
     * loadAd.
     */
    public static AdLoader.Builder adLoaderForContentAd(AdLoader.Builder builder,
            NativeContentAd.OnContentAdLoadedListener adLoadedListener) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->forContentAd(Lcom/google/android/gms/ads/formats/NativeContentAd$OnContentAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader$Builder;->forContentAd(Lcom/google/android/gms/ads/formats/NativeContentAd$OnContentAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        AdLoader.Builder result = builder.forContentAd(adLoadedListener);
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->forContentAd(Lcom/google/android/gms/ads/formats/NativeContentAd$OnContentAdLoadedListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        return result;
    }

    /**
     * Creates the builder bound to the context and ad unit id from init. The null it returns when
     * disabled is what stops every later step of loadAd.
     */
    public static AdLoader.Builder newAdLoaderBuilder(Context context, String adUnitId) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader$Builder;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;-><init>(Landroid/content/Context;Ljava/lang/String;)V");
        return builder;
    }

    /**
     * Attaches the general ad listener. Returns null without touching the builder when disabled.
     */
    public static AdLoader.Builder adLoaderWithAdListener(AdLoader.Builder builder, AdListener adListener) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->withAdListener(Lcom/google/android/gms/ads/AdListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader$Builder;->withAdListener(Lcom/google/android/gms/ads/AdListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        AdLoader.Builder result = builder.withAdListener(adListener);
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->withAdListener(Lcom/google/android/gms/ads/AdListener;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        return result;
    }

    /**
     * Attaches the native options built from the image-URL flag. Returns null without touching the
     * builder when disabled.
     */
    public static AdLoader.Builder adLoaderWithNativeAdOptions(AdLoader.Builder builder, NativeAdOptions options) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader$Builder;->withNativeAdOptions(Lcom/google/android/gms/ads/formats/NativeAdOptions;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader$Builder;->withNativeAdOptions(Lcom/google/android/gms/ads/formats/NativeAdOptions;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        AdLoader.Builder result = builder.withNativeAdOptions(options);
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader$Builder;->withNativeAdOptions(Lcom/google/android/gms/ads/formats/NativeAdOptions;)Lcom/google/android/gms/ads/AdLoader$Builder;");
        return result;
    }

    /**
     * Starts the asynchronous request. It returns without sending anything when disabled, so
     * neither callback fires.
     */
    public static void loadAdWithLoader(AdLoader loader, PublisherAdRequest request) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/AdLoader;->loadAd(Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/AdLoader;->loadAd(Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;)V");
        loader.loadAd(request);
        instance.stopMeasure("Lcom/google/android/gms/ads/AdLoader;->loadAd(Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;)V");
    }

    /**
     * Builds the options object. Returns null when disabled, which adLoaderWithNativeAdOptions
     * then receives and never uses.
     */
    public static NativeAdOptions buildNativeAdOptions(NativeAdOptions.Builder builder) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->build()Lcom/google/android/gms/ads/formats/NativeAdOptions;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->build()Lcom/google/android/gms/ads/formats/NativeAdOptions;");
        NativeAdOptions options = builder.build();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->build()Lcom/google/android/gms/ads/formats/NativeAdOptions;");
        return options;
    }

    /**
     * Creates an empty options builder, or returns null when disabled so that the following option
     * wrappers skip their work.
     */
    public static NativeAdOptions.Builder newNativeAdOptionsBuilder() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;-><init>()V");
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;-><init>()V");
        return builder;
    }

    /**
     * Sets whether image assets come back as URLs. When disabled it returns null before
     * dereferencing a builder that may itself be null.
     */
    public static NativeAdOptions.Builder setReturnUrlsForImages(NativeAdOptions.Builder builder, boolean returnUrls) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->setReturnUrlsForImageAssets(Z)Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->setReturnUrlsForImageAssets(Z)Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;");
        NativeAdOptions.Builder result = builder.setReturnUrlsForImageAssets(returnUrls);
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;->setReturnUrlsForImageAssets(Z)Lcom/google/android/gms/ads/formats/NativeAdOptions$Builder;");
        return result;
    }

    /**
     * Binds an app-install ad to its view. When disabled it returns without binding, so
     * registerView has no effect.
     */
    public static void setAppInstallAdViewNativeAd(NativeAppInstallAdView adView, NativeAd nativeAd) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeAppInstallAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeAppInstallAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
        adView.setNativeAd(nativeAd);
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeAppInstallAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
    }

    /**
     * Binds a content ad to its view. When disabled it returns without binding, so registerView
     * has no effect.
     */
    public static void setContentAdViewNativeAd(NativeContentAdView adView, NativeAd nativeAd) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
        adView.setNativeAd(nativeAd);
        instance.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setNativeAd(Lcom/google/android/gms/ads/formats/NativeAd;)V");
    }

    /**
     * Builds the request with nothing set on the builder. Returns null when disabled.
     */
    public static PublisherAdRequest buildPublisherAdRequest(PublisherAdRequest.Builder builder) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;->build()Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;->build()Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;");
        PublisherAdRequest request = builder.build();
        instance.stopMeasure("Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;->build()Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest;");
        return request;
    }

    /**
     * Creates the request builder, or returns null when disabled, so that buildPublisherAdRequest
     * also skips its work.
     */
    public static PublisherAdRequest.Builder newPublisherAdRequestBuilder() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.ads",
                "Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;-><init>()V");
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        instance.stopMeasure("Lcom/google/android/gms/ads/doubleclick/PublisherAdRequest$Builder;-><init>()V");
        return builder;
    }
}
