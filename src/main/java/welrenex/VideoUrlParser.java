/*
 * Builds a VideoUrls by reading eight fixed keys from a flat string map, stripping backslashes
 * from each value and logging each result at debug level. Apart from the logger, it holds no
 * state, and the static initialiser sets the logger before parse can run.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class VideoUrlParser {
    private static org.slf4j.Logger log;

    public static VideoUrls parse(Map<String, String> config) {
        VideoUrls urls = new VideoUrls();
        urls.setImpressionUrl(config.get("video_imp_url").replaceAll("\\\\", ""));
        urls.setClickUrl(config.get("video_clk_url").replaceAll("\\\\", ""));
        urls.setMediaFileUrl(config.get("video_src_url").replaceAll("\\\\", ""));
        urls.setImgUrl(config.get("video_img_url_landscape").replaceAll("\\\\", ""));

        urls.setTrackingUrl25(config.get("video_evt_url_prog_25").replaceAll("\\\\", ""));
        urls.setTrackingUrl50(config.get("video_evt_url_prog_50").replaceAll("\\\\", ""));
        urls.setTrackingUrl75(config.get("video_evt_url_prog_75").replaceAll("\\\\", ""));
        urls.setTrackingUrlEnd(config.get("video_evt_url_end").replaceAll("\\\\", ""));

        log.debug("leadbolt url config.getImpTrackURL() = "
                + urls.getImpressionUrl());
        log.debug("leadbolt url config.getClickURL() = "
                + urls.getClickUrl());
        log.debug("leadbolt url config.getMediaFileURL() = "
                + urls.getMediaFileUrl());
        log.debug("leadbolt url config.getImgURL() = "
                + urls.getImgUrl());
        log.debug("leadbolt url config.getTrackingURL25() = "
                + urls.getTrackingUrl25());
        log.debug("leadbolt url config.getTrackingURL50() = "
                + urls.getTrackingUrl50());
        log.debug("leadbolt url config.getTrackingURL75() = "
                + urls.getTrackingUrl75());
        log.debug("leadbolt url config.getTrackingURL100() = "
                + urls.getTrackingUrlEnd());
        return urls;
    }

    // Static initialisation runs whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/cz;-><clinit>()V");
        // Both branches call initStatics. Only the enabled branch wraps the call in start and stop
        // timing calls.
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/cz;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/cz;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        log = LoggerFactory.getLogger(VideoUrlParser.class);
    }
}
