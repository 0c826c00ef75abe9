package welrenex;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.welrenex.imd.MraidInterface;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

/**
 * The MRAID render engine: the ad's page (WEBVIEW_CONTENT, below BASE_URL) in an MraidWebView,
 * which is the ad's view. The page's script drives the ad through MraidInterface, registered on
 * the web view as "MraidInterface": it loads and starts a video, with the page as its companion
 * after the video, or keeps the page alone, and closes the ad.
 */
public class MraidAd extends AbstractAdProperties {

	static final org.slf4j.Logger logger = LoggerFactory.getLogger(MraidAd.class);

	private final Context context;
	private final AdContext2 adContext;
	private final AdViewListener listener;
	private final ExecutorService executor;
	private final String content;
	WebView webView;

	public MraidAd(Context context, AdContext2 adContext, Map<String, String> params, AdViewListener listener,
			ExecutorService executor) throws AdException {
		super(params);
		this.context = context;
		this.adContext = adContext;
		this.listener = listener;
		this.executor = executor;
		content = getProperties().get("WEBVIEW_CONTENT");
		if (content == null || content.trim().length() == 0) {
			throw new AdException("Nothing to render");
		}
	}

	@Override
	public void onEvent(final AdPresenter presenter) {
		final RelativeLayout companionLayout = new RelativeLayout(context);
		webView = new MraidWebView(this, context, adContext.getExecutor()::execute);
		webView.getSettings().setJavaScriptEnabled(true);
		// At the video's end the bridge shows the page again, under the video's place.
		webView.addJavascriptInterface(new MraidInterface(context, adContext, presenter, getProperties(), listener,
				new Callback<Void, VideoPlayer>() {
					@Override
					public Void apply(VideoPlayer player) {
						WebViewAd.matchParent(companionLayout);
						return null;
					}
				}, companionLayout, executor), "MraidInterface");
		companionLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String baseUrl = getProperties().get("BASE_URL");
		if (baseUrl == null || baseUrl.trim().equals("")) {
			baseUrl = null;
		}
		WelreNexNetworkBridge.webviewLoadDataWithBaseURL(webView, baseUrl, content, "text/html", "UTF-8", null);
		presenter.onCreated(new AdViewContainer(adContext, companionLayout), new AdStateListener() {
			@Override
			public void onShown() {
				WebViewAd.matchParent(companionLayout);
			}

			@Override
			public void onClosed() {
				WelreNexNetworkBridge.webviewLoadUrl(webView, "");
			}
		});
	}

	@Override
	public void onAdShown() {
		logger.debug("mraid ad shown");
		TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), new TrackingUrls(getProperties()).getImpressionUrls());
	}
}
