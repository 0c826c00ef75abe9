/*
 * Builds and shows an HTML ad inside a WebView, driven by a map of string properties. The
 * constructor checks and unescapes the WEBVIEW_CONTENT markup and may fire impression trackers at
 * once. onEvent creates and configures the WebView, wraps the content into the final htmlBase
 * page, builds the container chosen by the sizing properties, and hands it to the AdPresenter.
 * onAdShown runs the showRunner task that onEvent posted, which moves to the main looper and calls
 * onViewShown. onViewShown loads the page when CONSTRUCT_ON_SHOW defers it, schedules ON_SHOWN_JS,
 * fires impressions and schedules the close button. AdWebViewClient handles navigation and shares
 * clickHandled, trackingUrls and the view fields with this class.
 */
package welrenex;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;

public class WebViewAd extends AbstractAdProperties {

	static org.slf4j.Logger logger;

	// the logger is created either way; only while the SDK is enabled is it measured
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/cv;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/cv;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/cv;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	static void initLogger() {
		logger = LoggerFactory.getLogger(WebViewAd.class);
	}

	/**
	 * Set by AdWebViewClient on its first navigation so the click callback and trackers fire once.
	 */
	boolean clickHandled = false;
	final AdContainer container = new AdContainer();
	private final MainThreadRunner showRunner;
	private final AdContext2 adContext;
	private final Executor executor;
	/**
	 * Receives onShown from touches on the web view and from the first navigation in
	 * AdWebViewClient.
	 */
	final AdViewListener clickCallback;

	final Context context;

	TrackingUrls trackingUrls;

	/**
	 * the raw html content taken from the properties
	 */
	private final String webViewContent;

	/**
	 * the final html that is loaded into the web view
	 */
	private String htmlBase;
	/**
	 * Loading layout from LoadingViewFactory. With CONSTRUCT_ON_SHOW it is added to the web view
	 * when shown and removed by AdWebViewClient once the page finishes.
	 */
	final RelativeLayout rootLayout;
	/**
	 * Created in onEvent; AdWebViewClient, the JavaScript injections and the close button all act
	 * on this field.
	 */
	WebView webView;

	/**
	 * WEBVIEW_CONTENT must be present: a missing value fails with a NullPointerException in either
	 * branch. Content that is blank after trimming throws AdException.
	 */
	public WebViewAd(Context context,
			final AdContext2 adContext,
			Map<String, String> props,
			AdViewListener clickCallback,
			ExecutorService executor) throws AdException {

		super(props);

		container.init();
		this.showRunner = new MainThreadRunner(executor);
		this.adContext = adContext;
		this.executor = executor;
		this.clickCallback = clickCallback;

		this.context = context;
		this.trackingUrls = new TrackingUrls(props);

		if (("true").equals(getProperties().get("DONT_ESCAPE_RAW"))) {
			webViewContent = getProperties().get("WEBVIEW_CONTENT");
		} else {
			// Every backslash is removed, so escaped markup such as <a href=\"x\"> becomes <a
			// href="x">.
			webViewContent =
					getProperties().get("WEBVIEW_CONTENT").replaceAll("\\\\", "");
		}

		rootLayout = (RelativeLayout) new LoadingViewFactory(context).createView();
		rootLayout.setBackgroundColor(Color.BLACK);

		logger.debug("webview content = " + webViewContent);

		if (webViewContent.trim().length() == 0) {
			throw new AdException("Nothing to render");
		}

		if ("prod".equals("dev")) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						WebView.setWebContentsDebuggingEnabled(true);
					}
				}
			});
		}

		// Applies to the process-wide CookieManager, not only this ad's view, and also allows
		// file-scheme cookies.
		if (("true").equals(getProperties().get("ENABLE_COOKIES_GLOBAL"))) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptFileSchemeCookies(true);

			cookieManager.setAcceptCookie(true);

			cookieManager.acceptCookie();
		}

		// With IMPRESSIONS_ON_LOAD (any case of "true"), impressions fire at construction and
		// onViewShown skips them.
		if (("true").equalsIgnoreCase((String) getProperties().get("IMPRESSIONS_ON_LOAD"))) {
			TrackingUtil.sendTracking(
					new NetworkAvailabilityCheck(
							context
					),
					trackingUrls.getImpressionUrls()
			);
		}
	}

	/**
	 * Builds the view for the presenter. The loader callback loads htmlBase, which is only
	 * assigned further down, so the loader.apply calls in the layout branches come after that
	 * assignment.
	 */
	@Override
	public void onEvent(final AdPresenter adPresenter) {
		final ValueHolder2<View> holder = new ValueHolder2<View>();
		webView = new WebView(context);

		// With CONSTRUCT_ON_SHOW the real web view is loaded later by onViewShown. Here only the
		// optional PRE_RENDER pass loads the same page into a separate WebView that is not
		// attached to any layout. That view swallows all navigation and answers requests matching
		// PRE_RENDER_BLACKLIST with an empty JSON object.
		final Callback<Void, Void> loader = new Callback<Void, Void>() {
			@Override
			public Void apply(
					Void arg) {
				if (("true").equals(getProperties().get("CONSTRUCT_ON_SHOW"))) {
					if (("true").equals(getProperties().get("PRE_RENDER"))) {
						logger.debug("pre rendering");
						WebView preView = new WebView(context);
						preView.getSettings().setJavaScriptEnabled(true);
						preView.setWebViewClient(new WebViewClient() {
							public void handleLoadResource(WebView view, String url) {
								super.onLoadResource(view, url);

								logger.debug("resource " + url);
							}

							@Override
							public void onLoadResource(WebView view, String url) {
								Logger.d("WelreNex|SafeDK: Execution> Liqzone/cv$6$1;->onLoadResource(Landroid/webkit/WebView;Ljava/lang/String;)V");
								if (!DexBridge.isSDKEnabled("com.WelreNex")) {
									super.onLoadResource(view, url);
									return;
								}
								CreativeInfoManager.onResourceLoaded("com.WelreNex", url);
								StartTimeStats instance = StartTimeStats.getInstance();
								instance.startMeasure("com.WelreNex",
										"Liqzone/cv$6$1;->onLoadResource(Landroid/webkit/WebView;Ljava/lang/String;)V");
								handleLoadResource(view, url);
								instance.stopMeasure("Liqzone/cv$6$1;->onLoadResource(Landroid/webkit/WebView;Ljava/lang/String;)V");
							}

							@Override
							public WebResourceResponse shouldInterceptRequest(WebView view,
									String url) {
								logger.debug("shouldInterceptRequest " + url);

								String blacklist = getProperties().get("PRE_RENDER_BLACKLIST");

								if (blacklist != null && !blacklist.equals("")) {

									// Patterns are separated by "!!!", and each is a regular
									// expression searched with find(). For example,
									// "ads\.js!!!track" fakes any URL containing "ads.js" or
									// "track" with the body {}.
									String[] patterns = blacklist.split("!!!");

									for (String pattern : patterns) {


										Pattern p = Pattern.compile(pattern);
										Matcher m = p.matcher(url);
										if (m.find()) {
											logger.debug("overriding " + url);
											String contents = "{}";
											InputStream io =
													new ByteArrayInputStream(contents.getBytes());
											String mimeType = "application/json";
											String encoding = "UTF-8";
											return new WebResourceResponse(
													mimeType,
													encoding,
													io
											);
										}
									}

								}

								return super.shouldInterceptRequest(view, url);
							}

							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								logger.debug("swallowing " + url);
								return true;
							}

							@Override
							public void onReceivedError(final WebView view, int errorCode,
									String description, final String failingUrl) {
								super.onReceivedError(view, errorCode, description, failingUrl);
								logger.debug("error:" + failingUrl);
							}

							public void handlePageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								logger.debug("pre render done ");
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								Logger.d("WelreNex|SafeDK: Execution> Liqzone/cv$6$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
								WelreNexNetworkBridge.webViewOnPageFinished(view, url);
								StartTimeStats instance = StartTimeStats.getInstance();
								instance.startMeasure("com.WelreNex",
										"Liqzone/cv$6$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
								handlePageFinished(view, url);
								instance.stopMeasure("Liqzone/cv$6$1;->onPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
							}

							});

						String baseUrlAdUnitHtml = getProperties().get("BASE_URL");

						// A blank BASE_URL is passed as null, so the page loads without a base
						// URL.
						if (baseUrlAdUnitHtml == null || baseUrlAdUnitHtml.trim().equals("")) {
							baseUrlAdUnitHtml = null;
						}

						logger.debug("finalBase " + htmlBase);

						WelreNexNetworkBridge.webviewLoadDataWithBaseURL(preView, baseUrlAdUnitHtml, htmlBase, "text/html",
								"UTF-8", null);
					}
				} else {
					logger.debug("CONSTRUCT_ON_SHOW IS FALSE");

					String baseUrl = getProperties().get("BASE_URL");
					if (baseUrl == null || baseUrl.trim().equals("")) {
						baseUrl = null;
					}
					logger.debug("finalBase " + htmlBase);
					WelreNexNetworkBridge.webviewLoadDataWithBaseURL(webView, baseUrl, htmlBase, "text/html", "UTF-8", null);
				}

				return null;
			}
		};
		// onAdShown calls showRunner.run(); whichever thread runs this task, the inner post puts
		// onViewShown on the main looper.
		showRunner.post(new Runnable() {
			@Override
			public void run() {
				logger.debug("shown runner running");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						logger.debug("shown runner running main");

						WebViewAd.this.onViewShown();
					}
				});

			}
		});

		// Third-party cookies are set only on API 21 and up, where setAcceptThirdPartyCookies
		// exists.
		if (("true").equals(getProperties().get("ENABLE_COOKIES")) && Build.VERSION.SDK_INT >= 21) {
			CookieManager cookieManager = CookieManager.getInstance();

			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		// Without PRE_RENDER the cache is cleared and normal caching is used. With it, the web
		// view takes cached copies when present, so it can use what the pre-render pass fetched.
		if (!("true").equals(getProperties().get("PRE_RENDER"))) {
			webView.clearCache(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webView.setFocusable(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setScrollContainer(false);

		if (("true").equals(getProperties().get("MIXED_CONTENT"))) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
			);
		}

		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		WebSettings webViewSettings = webView.getSettings();

		webViewSettings.setSupportZoom(false);
		webViewSettings.setBuiltInZoomControls(false);
		webViewSettings.setJavaScriptEnabled(true);

		try {
			webViewSettings.setMediaPlaybackRequiresUserGesture(false);
		} catch (NoSuchMethodError err) {
			// not available on older platforms
		}

		// Build.VERSION.SDK is the API level as a string; plugins are enabled only on API 7 and
		// below.
		if (Integer.valueOf(Build.VERSION.SDK) <= 7) {
			webViewSettings.setPluginState(WebSettings.PluginState.ON);
		}

		webViewSettings.setUseWideViewPort(false);

		if (getProperties().get("WEBVIEW_SCROLL_ENABLE") != null) {
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(true);
		} else {
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
		}

		webView.setWebViewClient(new AdWebViewClient(this, adPresenter, holder));

		webView.setWebChromeClient(new WebChromeClient() {
		});

		String adUnitHtmlPrefix = getProperties().get("AD_UNIT_HTML_PREFIX");
		String adUnitHtmlPostfix = getProperties().get("AD_UNIT_HTML_POSTFIX");
		String adUnitUsesHtml = getProperties().get("AD_UNIT_HTML_POSTFIX");

		// Prefix and postfix are used only as a pair; if either is missing, both are dropped.
		// Backslashes are stripped from each, as from the content.
		if (adUnitHtmlPrefix != null && adUnitHtmlPostfix != null) {
			adUnitHtmlPostfix = adUnitHtmlPostfix.replaceAll("\\\\", "");
			adUnitHtmlPrefix = adUnitHtmlPrefix.replaceAll("\\\\", "");
		} else {
			adUnitHtmlPostfix = null;
			adUnitHtmlPrefix = null;
		}

		if (adUnitUsesHtml == null) {
			adUnitUsesHtml = null;
		}

		String tempHtmlBase;

		boolean includesBody = webViewContent.contains("<body>");

		// Builds the page in one of three ways. The content can be wrapped in the configured
		// prefix and postfix, or keep its own html with everything outside its body replaced by a
		// default head. Otherwise it is wrapped in a default black page that stretches images to
		// full size.
		if (adUnitHtmlPrefix != null && adUnitHtmlPostfix != null) {

			logger.debug("htmlBase uses our prefix/postfix html");

			tempHtmlBase = adUnitHtmlPrefix + webViewContent + adUnitHtmlPostfix;
			logger.debug("added together " + tempHtmlBase);

		} else if (webViewContent.contains("<html>") && adUnitUsesHtml != null && adUnitUsesHtml
				.equals("true")) {
			logger.debug("htmlBase uses its own html");

			if (includesBody) {

				if (adUnitHtmlPrefix == null) {
					adUnitHtmlPrefix =
							"<!DOCTYPE HTML><html><head><style "
									+ "type='text/css'>body{background: black}img{position:absolute; "
									+ "left:0; top:0; height: 100%; width: 100%;}div{max-width: 100%; max-height: 100%;}</style></head><body>";
				}
				if (adUnitHtmlPostfix == null) {
					adUnitHtmlPostfix = "</body></html>";
				}
				// The body's inner markup starts 6 characters after "<body>". For example,
				// "<html><body>hi</body></html>" gives start 12 and end 14, keeping "hi". A
				// missing "</body>" makes end -1, and substring throws.
				int start = webViewContent.indexOf("<body>") + 6;
				int end = webViewContent.indexOf("</body>", start);

				tempHtmlBase = adUnitHtmlPrefix + webViewContent.substring(start, end)
						+ adUnitHtmlPostfix;

			} else {
				logger.debug("htmlbase untouched");
				tempHtmlBase = webViewContent;
			}

		} else {
			logger.debug("htmlBase uses our html");
			// Only an exact lowercase "<body>" counts, and body tags are added only when the
			// content has none.
			tempHtmlBase = "<!DOCTYPE HTML><html><head><style "
					+ "type='text/css'>body{background: black}img{position:absolute; "
					+ "left:0; top:0; height: 100%; width: 100%;}div{max-width: 100%; "
					+ "max-height: 100%;}</style></head>" + (includesBody ? "" : "<body>")
					+ webViewContent + (includesBody ? "" : "</body>") + "</html>";

		}

		// USE_HTMLBASE skips all wrapping and loads the raw content; only the presence of the key
		// matters.
		if (getProperties().containsKey("USE_HTMLBASE")) {
			logger.debug("use htmlbase");
			htmlBase = webViewContent;
		} else if (getProperties().containsKey("UNESCAPE_SPECIAL")) {
			tempHtmlBase = tempHtmlBase.replaceAll("u003d", "=");
			tempHtmlBase = tempHtmlBase.replaceAll("u0026", "&");
			String htmlStart = "CDATA[";
			String htmlEnd = "]]>";
			if (tempHtmlBase.startsWith(htmlStart)) {
				tempHtmlBase = tempHtmlBase.substring(htmlStart.length(), tempHtmlBase.length());
				if (tempHtmlBase.endsWith(htmlEnd)) {
					tempHtmlBase = tempHtmlBase.substring(
							0, tempHtmlBase.length() - htmlEnd
							.length()
					);
				}
			}
			htmlBase = tempHtmlBase;
		} else {
			htmlBase = tempHtmlBase;
		}

		logger.debug("finalBase is: " + htmlBase);

		webView.bringToFront();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// Each ACTION_DOWN and ACTION_UP takes focus if needed and calls clickCallback.onShown.
		// Returning false leaves every touch for the WebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						clickCallback.onShown();
						break;
					default:
						break;
				}
				return false;
			}
		});

		webView.setBackgroundColor(Color.argb(255, 0, 0, 0));

		// WEBVIEW_SIZE_MEASURED sizes the view from the ad unit dimensions, falling back to the ad
		// space ones. Each is in dip and converted to pixels; a value that fails to parse leaves
		// WRAP_CONTENT for that side.
		if (getProperties().get("WEBVIEW_SIZE_MEASURED") != null) {

			String adWidth = getProperties().get("AD_UNIT_SIZE_WIDTH");
			String adHeight = getProperties().get("AD_UNIT_SIZE_HEIGHT");

			if (adWidth == null) {
				adWidth = getProperties().get("AD_SPACE_WIDTH");
			}

			if (adHeight == null) {
				adHeight = getProperties().get("AD_SPACE_HEIGHT");
			}

			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;

			logger.info(" ad content width " + adWidth);
			logger.info("ad content height " + adHeight);

			if (adWidth != null) {
				try {
					width = DimensionUtils.dipToPixels(
							context
									.getResources(),
							Integer.parseInt(adWidth
									.trim())
					);
				} catch (NumberFormatException e) {
					logger.error("ERROR:", e);
				}
			}
			if (adHeight != null) {
				try {
					height =
							DimensionUtils.dipToPixels(
									context
											.getResources
													(),
									Integer.parseInt
											(adHeight.trim
													())
							);
				} catch (NumberFormatException e) {
					logger.error("ERROR:", e);
				}
			}

			// These two branches hand the web view and loader to a custom layout and do not call
			// loader here; the last branch uses a plain RelativeLayout and loads at once.
			if (("true".equals(getProperties().get("DYNAMIC_FILL_SIZE")))) {
				logger.debug("dynamic fill size");
				holder.setValue(
						new AspectFitLayout(
								context,
								width,
								height,
								webView,
								loader
						)
				);
			} else if (("true").equals(getProperties().get("WEBVIEW_SIZE_MEASURED_SCALED"))
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				logger.debug("webview size measured scaled");
				holder.setValue(
						new FittedImageLayout(
								context,
								width,
								height,
								webView,
								loader
						)
				);
			} else {
				RelativeLayout.LayoutParams layoutParams =
						new RelativeLayout.LayoutParams(width, height);

				if (!("true").equals(getProperties().get("NOT_CENTERED"))) {
					logger.debug("centered in parent 1");

					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				}

				RelativeLayout relativeLayout = new RelativeLayout(context);

				loader.apply(null);

				holder.setValue(relativeLayout);

				if (webView != null) {
					relativeLayout.addView(webView, layoutParams);
				}

			}
		} else {

			// Without measured sizing, the web view fills the container, or wraps its content when
			// WEBVIEW_SIZE_WRAP_CONTENT is present.
			int realRequestSize = ViewGroup.LayoutParams.MATCH_PARENT;

			if (getProperties().get("WEBVIEW_SIZE_WRAP_CONTENT") != null) {
				logger.debug("wrapping content");
				realRequestSize = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			RelativeLayout.LayoutParams lps =
					new RelativeLayout.LayoutParams(realRequestSize,
							realRequestSize
					);

			if (!"true".equals(getProperties().get("NOT_CENTERED"))) {
				logger.debug("centered in parent 2");
				lps.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			RelativeLayout relativeLayout = new RelativeLayout(context);

			holder.setValue(relativeLayout);

			loader.apply(null);

			if (webView != null) {
				relativeLayout.addView(webView, lps);
			}
		}

		// Overrides whichever sizing ran above; the cast needs holder to contain a RelativeLayout.
		if (("true").equals(getProperties().get("MATCH_PARENT"))) {
			RelativeLayout.LayoutParams lps =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT
					);

			if (!"true".equals(getProperties().get("NOT_CENTERED"))) {
				logger.debug("centered in parent 3");
				lps.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			RelativeLayout l = (RelativeLayout) holder.get();
			l.updateViewLayout(webView, lps);
		}

		if (("true").equals(getProperties().get("BACKGROUND_TRANSPARENT"))) {
			((RelativeLayout) holder.get()).setBackgroundColor(Color.TRANSPARENT);
		} else {
			((RelativeLayout) holder.get()).setBackgroundColor(Color.BLACK);
		}

		// The presenter receives the container. Once shown, the listener stretches the container
		// and the web view to fill their parents. On close it runs ON_DISMISSED_JS and loads an
		// empty URL into the view.
		adPresenter.onCreated(
				new AdViewContainer(adContext, holder.get()), new AdStateListener() {
					@Override
					public void onShown() {
						matchParent(holder.get());
						matchParent(webView);
					}

					@Override
					public void onClosed() {
						String onDismissedJs = getProperties().get("ON_DISMISSED_JS");

						if (onDismissedJs != null) {
							JsInjector.injectJavaScript(
									onDismissedJs, webView
							);
						}

						if (webView != null) {
							WelreNexNetworkBridge.webviewLoadUrl(webView, "");
						}
					}
				}
		);


	}

	/**
	 * Does nothing for a view without a ViewGroup parent. The cast assumes the view's layout
	 * params are RelativeLayout.LayoutParams, which holds for the web view added to a
	 * RelativeLayout in onEvent.
	 */
	public static void matchParent(View view) {
		ViewParent parent = view.getParent();

		if (parent != null && parent instanceof ViewGroup) {
			RelativeLayout.LayoutParams p =
					(RelativeLayout.LayoutParams) view.getLayoutParams();

			p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			p.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			ViewGroup viewParent = (ViewGroup) parent;
			viewParent.updateViewLayout(view, p);
		}
	}


	/**
	 * Runs on the main looper through the task onEvent posted to showRunner.
	 */
	private void onViewShown() {
		logger.debug("do shown shit");

		// With CONSTRUCT_ON_SHOW the page is loaded only now, with the loading layout on top until
		// AdWebViewClient removes it when the page finishes.
		if (("true").equals(getProperties().get("CONSTRUCT_ON_SHOW"))) {
			if (webView != null) {
				if (htmlBase != null) {
					logger.debug("CONSTRUCT_ON_SHOW HIT");

					if (rootLayout != null) {
						webView.addView(rootLayout);
					}

					String baseUrl = getProperties().get("BASE_URL");
					if (baseUrl == null || baseUrl.trim().equals("")) {
						baseUrl = null;
					}
					logger.debug("finalBase " + htmlBase);
					WelreNexNetworkBridge.webviewLoadDataWithBaseURL(webView, baseUrl, htmlBase, "text/html", "UTF-8", null);
				}
			}
		}

		// Delay in milliseconds before ON_SHOWN_JS is injected, 200 by default; a non-integer
		// ON_SHOWN_JS_TIMER makes parseInt throw.
		int delay =
				getProperties().get("ON_SHOWN_JS_TIMER") != null
						? Integer.parseInt(
				getProperties().get("ON_SHOWN_JS_TIMER"))
						: 200;

		new Handler()
				.postDelayed(new Runnable() {
					@Override
					public void run() {
						String onShownJs = getProperties().get("ON_SHOWN_JS");
						if (onShownJs != null) {
							JsInjector.injectJavaScript(onShownJs, webView);
						}
					}
				}, delay);

		// Impressions fire here unless DONT_FIRE_IMP_TRACKERS is present or the constructor
		// already sent them through IMPRESSIONS_ON_LOAD.
		if (getProperties().get("DONT_FIRE_IMP_TRACKERS") == null) {
			if (!("true").equalsIgnoreCase(
					(String) getProperties().get("IMPRESSIONS_ON_LOAD")
			)) {
				TrackingUtil.sendTracking(
						new NetworkAvailabilityCheck(
								context
						),
						trackingUrls
								.getImpressionUrls()
				);
			}
		}

		CloseButtonHelper.scheduleCloseButton(webView, getProperties());
	}


	/**
	 * Called when the ad is displayed; triggers onViewShown through the task that onEvent posted
	 * to showRunner.
	 */
	@Override
	public void onAdShown() {
		logger.debug("ad view shown");
		showRunner.run();
	}
}
