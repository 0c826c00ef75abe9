/*
 * Turns an ad's config map into a displayable ad and reports the outcome through a callback. The
 * constructor reads the HTML content and script fragments, then picks a path. runUrlWebView wraps
 * the config in a WebViewAd and reports success at once. runWebView posts a task to the main
 * thread that builds a WebView, assembles the page (or a VPAID template with variables from
 * buildVariables and escapeJsString), loads it and starts the JSWebViewInterface timeout. Only
 * that posted task writes the webView field.
 */
package welrenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.welrenex.imd.JSWebViewInterface;
import com.welrenex.imd.MraidInterface;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class WebViewAdLoader {

	/**
	 * Null until the task posted by runWebView runs on the main looper. It is never set on the
	 * runUrlWebView path.
	 */
	private WebView webView;
	private boolean isReady = false;
	private boolean isLoading = false;
	
	private final String webViewContent;
	private final String frontScript;
	private final String middleScript;
	private final String backScript;
	private final String baseUrl;
	private final String forwardToken;
	private final String forwardToUrl;
	private final String urlMiddleScript;
	private final String urlBackScript;
	private final Context context;
	private final Map<String, String> config;
	private final AdContext2 adContext;
	private final AdViewListener adTracker;
	private final ExecutorService executor;
	private static org.slf4j.Logger log;

	static {
		// Start time is measured only when the SDK is enabled. Static fields are set either way.
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gw;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gw;-><clinit>()V");
			initStaticFields();
			instance.stopMeasure("Liqzone/gw;-><clinit>()V");
		} else {
			initStaticFields();
		}
	}

	static void initStaticFields() {
		log = LoggerFactory.getLogger(MraidInterface.class);
	}

	/**
	 * Construction runs one of the two paths before returning. The callback may therefore fire
	 * synchronously on the URL path, or later from the main thread.
	 */
	public WebViewAdLoader(Context context2, AdContext2 adContext2,
			Map<String, String> config2, AdViewListener tracker2, 
			ExecutorService executor2, Callback<Void, AdResult> callback)
					throws AdException {

		adContext = adContext2;
		executor = executor2;
		adTracker = tracker2;
		context = context2;
		config = config2;
		// ad content
		if ("true".equals(config.get("DONT_ESCAPE_RAW"))) {
			webViewContent = config.get("WEBVIEW_CONTENT");
		} else {
			webViewContent = config.get("WEBVIEW_CONTENT").replaceAll("\\\\", "");
		}
		log.debug("content = "+webViewContent);
		// ad material to be dropped in before the content
		frontScript = config.get("FRONT_JAVASCRIPT_FOR_WEBVIEW");
		// ad material for the middle of the page
		middleScript = config.get("MIDDLE_JAVASCRIPT_FOR_WEBVIEW");
		// ad material to be dropped in after the content
		backScript = config.get("BACK_JAVASCRIPT_FOR_WEBVIEW");
		// base url
		baseUrl = config.get("BASEURL_FOR_WEBVIEW");
		// token allowing forwarding to the url webview
		forwardToken = config.get("ALLOW_FORWARDING_TO_URLWEBVIEW_TOKEN");
		// forwarding mode
		forwardToUrl = config.get("FORWARD_TO_URLWEBVIEW");
		// These two take the place of middleScript and backScript only in the second VPAID layout,
		// which embeds URL_URL_FOR_WEBVIEW.
		urlMiddleScript = config.get("URL_MIDDLE_JAVASCRIPT_FOR_WEBVIEW");
		urlBackScript = config.get("URL_BACK_JAVASCRIPT_FOR_WEBVIEW");

		// Go go debugging
		if("".equals("dev")) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable myRunnable = new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if(android.os.Build.VERSION.SDK_INT>=19) {
						WebView.setWebContentsDebuggingEnabled(true);
					}
				}
			}; 

			mainHandler.post(myRunnable);
		}
		
		// The plain WebView path is taken when the token is missing or blank, or when the content
		// lacks the token and the forwarding mode is not "html" in any letter case. Example: token
		// "T" present in the content goes to the URL path, and so does a missing "T" with mode
		// "HTML".
		if(forwardToken == null || forwardToken.trim().isEmpty() || ( !webViewContent.contains(forwardToken) && (forwardToUrl == null || !forwardToUrl.equalsIgnoreCase("html")))) {
			runWebView(callback);
		} else {
			runUrlWebView(callback);
		}
	}
	
	/**
	 * Creates the WebViewAd on the calling thread and reports success synchronously. No WebView is
	 * built here.
	 */
	public void runUrlWebView(Callback<Void, AdResult> adResultCallback) throws AdException { 
		log.debug("DERPDERPDERP runURLWebView");
		final WebViewAd webViewAd = new WebViewAd(context, adContext, config, adTracker, executor);
		
		adResultCallback.apply(new AdResult(true,webViewAd));
	}

	/**
	 * Returns right after posting, and all WebView work happens on the main looper, since Android
	 * requires a WebView to be created and used on the UI thread. The callback is applied later,
	 * either directly in the VPAID fallback or by JSWebViewInterface, which receives it.
	 */
	public void runWebView(final Callback<Void, AdResult> adResultCallback) {

		log.debug("DERPDERPDERP about to run webview");
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable() {
			@SuppressLint("SetJavaScriptEnabled") 
			@Override
			public void run() {
				// create the webview
				webView = new WebView(context);

				// Turns on cookie acceptance for the whole process, file-scheme cookies included,
				// not just for this view.
				if("true".equals(config.get("ENABLE_COOKIES_GLOBAL"))) {
					CookieManager cookieManager = CookieManager.getInstance();
					CookieManager.setAcceptFileSchemeCookies(true);
					cookieManager.setAcceptCookie(true);
					cookieManager.acceptCookie();
				}
				if("true".equals(config.get("ENABLE_COOKIES"))) {
					// Third-party cookie acceptance is set per WebView, and that method exists
					// only from API 21, hence the guard.
					if (Build.VERSION.SDK_INT >= 21) {
						CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
					}
				}
				WebSettings settings = webView.getSettings();
				settings.setSupportZoom(false);
				settings.setBuiltInZoomControls(false);
				settings.setJavaScriptEnabled(true);
				// enable dom storage
				settings.setDomStorageEnabled(true);
				webView.setFocusable(true);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


				RelativeLayout.LayoutParams lp= 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				webView.setLayoutParams(lp);

				// The setter is missing on platforms before API 17. The NoSuchMethodError is
				// swallowed there so setup continues.
				try {
					// allow media playback without a user gesture
					settings.setMediaPlaybackRequiresUserGesture(false);
				} catch (NoSuchMethodError e) {

				}
				
				// set up js interface
				final JSWebViewInterface jswvi = new JSWebViewInterface(context, adContext, config, adTracker, executor, webView, adResultCallback);
				// Page script reaches jswvi as the JSInterface object. It was given the WebView
				// and the result callback, and its timer is started below once the page is queued.
				webView.addJavascriptInterface(jswvi, "JSInterface");

				// enable plugins on early Android versions
				if ( Integer.valueOf(android.os.Build.VERSION.SDK)<= 7 ) {
					settings.setPluginState(WebSettings.PluginState.ON);
				}

				settings.setUseWideViewPort(false);

				if ("true".equals(config.get("WEBVIEW_SCROLL_ENABLE"))) {
					log.debug("SCROLL ENABLED");
					webView.setVerticalScrollBarEnabled(true);
					webView.setHorizontalScrollBarEnabled(true);
					webView.setScrollContainer(true);
				} else {
					webView.setVerticalScrollBarEnabled(false);
					webView.setHorizontalScrollBarEnabled(false);
					// prevent scrolling and touch 
					webView.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_MOVE) {
								return true;
							}
							return false;
						}
					});
				}

				webView.setWebChromeClient(new WebChromeClient() {});

				webView.bringToFront();
				webView.requestFocus(View.FOCUS_DOWN);
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				webView.setBackgroundColor(Color.BLACK);
				
				String htmlBase;
				// Query for the prefix/postfix html
				String prefix = config.get("AD_UNIT_HTML_PREFIX");
				String postfix = config.get("AD_UNIT_HTML_POSTFIX");
				String postfixKeepEscapes = config.get("AD_UNIT_HTML_POSTFIX");
				// Prefix/postfix code. Need to remove all the double-escaped characters
				if (prefix != null && postfix != null) {
					postfix = postfix.replaceAll("\\\\", "");
					prefix = prefix.replaceAll("\\\\", "");
				}
				// check the existence of our front and back javascript
				htmlBase = webViewContent;
				// Front and back scripts are added only as a pair. If either is null or blank, the
				// content stands alone. Example: front "<f>", content "C" and back "<b>" give
				// "<f>C<b>".
				if (frontScript != null && !frontScript.trim().isEmpty() && backScript != null && !backScript.trim().isEmpty()) {
					// format of the html
					// +-----------------------+
					// | 					   |
					// | 	front script 	   |
					// | 					   |
					// | 	 	content 	   |
					// | 					   |
					// | 	back script 	   |
					// | 					   |
					// +-----------------------+
					htmlBase = frontScript + webViewContent + backScript;
				}
				// check prefix/postfix
				if (prefix != null && postfix != null) {
					log.debug("htmlBase uses our prefix/postfix html");
					// htmlBase uses prefix/postfix provided as our own default
					htmlBase = prefix + htmlBase + postfix;
				}
				
				// begin html building for vpaid
				
				// query config for request timer
				String timeoutStr = config.get("JS_REQUEST_TIMEOUT");
				
				// it's vpaid
				if ("true".equals(config.get("IS_VPAID"))) {
					// we have 2 cases for vpaid. So lets query the pid and sid
					// for case 1
					String pidValue = config.get("PID_VALUE");
					String sidValue = config.get("SID_VALUE");
					// and for case 2
					String urlUrl = config.get("URL_URL_FOR_WEBVIEW");
					// all good
					if (pidValue != null && sidValue != null && prefix != null && postfix != null) {
						// to be clear this is the flow => prefix + front javascript + variables + middle javascript + url + back javascript + postfix
						htmlBase = prefix+frontScript+buildVariables()+middleScript+pidValue+"&sid="+sidValue+backScript+postfix;
						// yay we're done! (for vpaid case 1)
						WelreNexNetworkBridge.webviewLoadDataWithBaseURL(webView, baseUrl, htmlBase, "text/html", "UTF-8",null);

						// The timeout starts only after the load is queued, and only when a
						// non-blank value is configured.
						if (timeoutStr != null && !timeoutStr.trim().isEmpty()) {
							final int timeoutInt = Integer.parseInt(timeoutStr);
							jswvi.timeoutTimerStart(adResultCallback,timeoutInt);
						}
						
						// Logged in two halves split at length / 2. A 9-character page logs
						// characters 0 to 3, then 4 to 8.
						int length = htmlBase.length();
						int midpoint = length / 2; 
						log.debug("htmlBase final content:\n\t "+htmlBase.substring(0,midpoint));
						log.debug(htmlBase.substring(midpoint,htmlBase.length()));
					} else if (urlUrl != null && !urlUrl.isEmpty() && prefix != null && postfix != null) {
						// and for vpaid case 2
						htmlBase = prefix+frontScript+buildVariables()+urlMiddleScript+urlUrl+urlBackScript+postfix;
						
						// done! for vpaid case 2
						WelreNexNetworkBridge.webviewLoadDataWithBaseURL(webView, baseUrl, htmlBase, "text/html", "UTF-8", null);
						if (timeoutStr != null && !timeoutStr.trim().isEmpty()) {
							final int timeoutInt = Integer.parseInt(timeoutStr);
							jswvi.timeoutTimerStart(adResultCallback, timeoutInt);
						}
						
						int length = htmlBase.length();
						int midpoint = length / 2; 
						log.debug("htmlBase final content:\n\t "+htmlBase.substring(0,midpoint));
						log.debug(htmlBase.substring(midpoint,htmlBase.length()));
					} else {
						// give up
						adResultCallback.apply(new AdResult(false,null));
					}
				} else {
					// and it isn't vpaid 
					// queue up the html
					WelreNexNetworkBridge.webviewLoadDataWithBaseURL(webView, baseUrl, htmlBase, "text/html", "UTF-8", null);
					// we aren't vpaid, but we have a timeout 
					// do the same stuff we do for vpaid case 2
					if (timeoutStr != null && !timeoutStr.trim().isEmpty()) {
						// parse the int
						final int timeoutInt = Integer.parseInt(timeoutStr);
						// start the timer
						jswvi.timeoutTimerStart(adResultCallback,timeoutInt);
					}
					
					int length = htmlBase.length();
					int midpoint = length / 2;
					// log the content in two halves
					log.debug("htmlBase final content:\n\t "+htmlBase.substring(0,midpoint));
					log.debug(htmlBase.substring(midpoint,htmlBase.length()));
				}
			}
		}; 
		mainHandler.post(myRunnable);
		log.debug("DERPDERPDERP ran webview");
	}

	/**
	 * Produces one JavaScript declaration per variable, such as var tagqa = 'x';, concatenated
	 * with no separator. Missing config values become empty strings, so all 25 names are always
	 * declared. The order follows HashMap iteration and is unspecified, which does not matter
	 * since no declaration depends on another.
	 */
	private String buildVariables() {
		StringBuilder builder = new StringBuilder();
		// extract variables from config
		String tagqa = config.get("TAGQA_VARIABLE");
		String playerId = config.get("PLAYERID_VARIABLE");
		String playerContainerId = config.get("PLAYERCONTAINERID_VARIABLE");
		String playerWidth = config.get("PLAYERWIDTH_VARIABLE");
		String playerHeight = config.get("PLAYERHEIGHT_VARIABLE");
		String controls = config.get("CONTROLS_VARIABLE");
		String render = config.get("RENDER_VARIABLE");
		String appname = config.get("APPNAME_VARIABLE");
		String appversion = config.get("APPVERSION_VARIABLE");
		String bundleid = config.get("PACKAGE_NAME");
		// Percent-encoded Play Store details URL with PACKAGE_NAME appended as is. This value is
		// never null.
		String appstoreurl = "http%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3D"+bundleid;
		String dnt = config.get("DNT_VARIABLE");
		// determine the aid to use
		String aid;
		// AND_ID wins when present. ANDROID_ID is the fallback, and the value is an empty string
		// if both are absent.
		if (config.get("AND_ID") != null) {
			aid = config.get("AND_ID");
		} else {
			aid = config.get("ANDROID_ID");
		}
		String idfa = config.get("IDFA_VARIABLE");
		String latitude = config.get("LATITUDE_VARIABLE");
		String longitude = config.get("LONGITUDE_VARIABLE");
		String tracki = config.get("TRACKI_VARIABLE");
		String trackc = config.get("TRACKC_VARIABLE");
		String custom1 = config.get("CUSTOM1_VARIABLE");
		String custom2 = config.get("CUSTOM2_VARIABLE");
		String custom3 = config.get("CUSTOM3_VARIABLE");
		String videourl = config.get("VIDEOURL_VARIABLE");
		String viewMode = config.get("VIEWMODE_VARIABLE");
		String companionId = config.get("COMPANIONID_VARIABLE");
		String pubMacros = config.get("PUBMACROS_VARIABLE");
		
		
		Map<String,String> variables = new HashMap<String,String>();
		// handle the nulls
		tagqa = tagqa == null ? "" : tagqa;
		playerId = playerId == null ? "" : playerId;
		playerContainerId = playerContainerId == null ? "" : playerContainerId;
		playerWidth = playerWidth == null ? "" : playerWidth;
		playerHeight = playerHeight == null ? "" : playerHeight;
		controls = controls == null ? "" : controls;
		render = render == null ? "" : render;
		appname = appname == null ? "" : appname;
		appversion = appversion == null ? "" : appversion;
		bundleid = bundleid == null ? "" : bundleid;
		appstoreurl = appstoreurl == null ? "" : appstoreurl;
		dnt = dnt == null ? "" : dnt;
		aid = aid == null ? "" : aid;
		idfa = idfa == null ? "" : idfa;
		latitude = latitude == null ? "" : latitude;
		longitude = longitude == null ? "" : longitude;
		tracki = tracki == null ? "" : tracki;
		trackc = trackc == null ? "" : trackc;
		custom1 = custom1 == null ? "" : custom1;
		custom2 = custom2 == null ? "" : custom2;
		custom3 = custom3 == null ? "" : custom3;
		videourl = videourl == null ? "" : videourl;
		viewMode = viewMode == null ? "" : viewMode;
		companionId = companionId == null ? "" : companionId;
		pubMacros = pubMacros == null ? "" : pubMacros;
		
		// add handled variables to map
		variables.put("tagqa", tagqa);
		variables.put("playerId",playerId);
		variables.put("playerContainerId",playerContainerId);
		variables.put("playerWidth",playerWidth);
		variables.put("playerHeight",playerHeight);
		variables.put("controls",controls);
		variables.put("render",render);
		variables.put("appname",appname);
		variables.put("appversion",appversion);
		variables.put("bundleid",bundleid);
		variables.put("appstoreurl",appstoreurl);
		variables.put("dnt",dnt);
		variables.put("aid",aid);
		variables.put("idfa",idfa);
		variables.put("latitude",latitude);
		variables.put("longitude",longitude);
		variables.put("tracki",tracki);
		variables.put("trackc",trackc);
		variables.put("custom1",custom1);
		variables.put("custom2",custom2);
		variables.put("custom3",custom3);
		variables.put("videourl",videourl);
		variables.put("viewMode",viewMode);
		variables.put("companionId",companionId);
		variables.put("pubMacros",pubMacros);
		
		// Each value is escaped because it lands inside single quotes in a script embedded in the
		// page HTML.
		for (Map.Entry<String,String> variable : variables.entrySet()) {
			builder.append("var "+variable.getKey()+" = '"+escapeJsString(variable.getValue())+"';");
		}
		
		return builder.toString();
	}

	private static String escapeJsString(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '<': out.append("\\u003c"); break;
				case '>': out.append("\\u003e"); break;
				case '&': out.append("\\u0026"); break;
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
