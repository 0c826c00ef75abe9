/*
 * Turns VAST XML into one AdConfig. It parses a document, fetches each entry's body as the URL of
 * the next document, then merges the entries and picks one video, audio and image file and one
 * companion. Sized candidates are scored against the screen metrics measured in the constructor,
 * and the lowest score wins. The redirect limit and the MIME lists are static, so a limit
 * configured by one instance holds for later instances. redirectCount belongs to the instance and
 * is only ever incremented, so the limit spans every parse call made on that parser.
 */
package welrenex;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class VastAdParser {
    private Context context;
    private int redirectCount;
    private static int maxRedirects;
    private double aspectRatio;
    private int screenArea;
    private static List<String> videoMimeTypes = null;
    private static List<String> audioMimeTypes = null;
    private static List<String> imageMimeTypes = null;
    private static List<String> companionMimeTypes = null;
    private static org.slf4j.Logger log;

    /**
     * Reads the redirect limit from the given configuration, if present,
     * and measures the screen used to score media sizes.
     */
    public VastAdParser(Context context, Map<String, String> conf) {
        this.context = context;
        if (conf.get("MAX_TIMES_TO_FOLLOW_VAST_REDIRECT") != null) {
            // The assignment goes to the static field, replacing the default of 10 for all
            // instances. A non-numeric value makes parseInt throw NumberFormatException, which
            // fails construction.
            maxRedirects = Integer.parseInt(conf.get("MAX_TIMES_TO_FOLLOW_VAST_REDIRECT"));
        }
        computeScreenMetrics(context);
    }

    public AdConfig parse(String vastXml) {
        // With one argument, the chain result is never null. A null or empty vastXml gives an
        // empty list, and a failure partway through keeps the entries parsed so far.
        List<VastAdEntry> entries = parseVastChain(vastXml);
        log.debug("Extracted " + entries.size());
        return buildResult(entries);
    }

    private void computeScreenMetrics(Context context) {
        // Sizes come from the default display, and taking the max and min makes the metrics the
        // same in either orientation. For example, 1080 by 1920 gives aspectRatio ≈ 1.778 and
        // screenArea 2073600.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int longDim = Math.max(width, height);
        int shortDim = Math.min(width, height);
        aspectRatio = longDim / (double) shortDim;
        screenArea = longDim * shortDim;
    }

    private AdConfig buildResult(List<VastAdEntry> entries) {
        AdConfig result = new AdConfig();
        List<VastAdEntry.VastMediaFile> mediaFiles = new ArrayList<VastAdEntry.VastMediaFile>();
        List<VastAdEntry.VastCompanionData> companions = new ArrayList<VastAdEntry.VastCompanionData>();
        // Scalar fields are overwritten per entry, so the last entry in the chain wins. Skip and
        // error URLs, impressions and progress trackers accumulate across all entries.
        for (VastAdEntry entry : entries) {
            result.setClickThroughUrl(entry.getClickThroughUrl());
            result.setAudioUrl(entry.getAudioUrl());
            result.setVideoUrl(entry.getVideoUrl());

            result.setImageUrl(entry.getImageUrl());
            result.addSkipUrls(entry.getSkipUrls());
            result.addErrorUrls(entry.getErrorUrls());
            result.addStartUrls(entry.getStartUrls());
            result.addTrackers(entry.getTrackers());

            // Falls back only when this entry supplied no click-through URL.
            if (result.getClickThroughUrl() == null) {
                result.setClickThroughUrl(entry.getCompanionClickThroughUrl());
            }

            // Files and companions from all entries are pooled, so files from earlier entries
            // compete with later ones.
            mediaFiles.addAll(entry.getMediaFiles());
            companions.addAll(entry.getCompanions());
        }
        // Because these picks run after the loop, they override the per-entry video, audio and
        // image URLs, setting null when no pooled file qualifies.
        result.setVideoUrl(pickBestVideoUrl(mediaFiles));
        result.setAudioUrl(pickBestAudioUrl(mediaFiles));
        result.setImageUrl(pickBestImageUrl(mediaFiles));
        result.setAdFormat(pickBestCompanion(companions));
        return result;
    }

    private String pickBestVideoUrl(List<VastAdEntry.VastMediaFile> mediaFiles) {
        log.debug("getting best media file URL " + mediaFiles.size());
        // Works on a copy, so dropping files leaves the pooled list intact for the audio and image
        // picks.
        List<VastAdEntry.VastMediaFile> candidates = new ArrayList<VastAdEntry.VastMediaFile>(mediaFiles);
        String result = null;
        double bestScore = Double.POSITIVE_INFINITY;
        for (Iterator<VastAdEntry.VastMediaFile> i = candidates.iterator(); i.hasNext(); ) {
            VastAdEntry.VastMediaFile mediaFile = i.next();
            String type = mediaFile.getMimeType();
            String url = mediaFile.getUrl();
            log.debug("mediaURL " + url);
            // Matching is exact string equality, so a null type, a different case or added
            // parameters all drop the file.
            if (!videoMimeTypes.contains(type) || url == null) {
                i.remove();
                continue;
            }
            Integer width = mediaFile.getWidth();
            Integer height = mediaFile.getHeight();
            // A file with a missing or non-positive size stays a candidate but is never scored, so
            // it can only win through the fallback below.
            if (width == null || width <= 0 || height == null || height <= 0) {
                continue;
            }
            double score = scoreSize(width, height);

            if (score < bestScore) {
                bestScore = score;
                result = url;
            }
        }

        // When no file had a usable size, the first remaining video file in pooled order is taken.
        if (result == null && !candidates.isEmpty()) {
            result = candidates.get(0).getUrl();
        }

        log.debug("best mediaFile " + result);
        return result;
    }

    private String pickBestImageUrl(List<VastAdEntry.VastMediaFile> mediaFiles) {
        log.debug("getting best media file URL " + mediaFiles.size());
        List<VastAdEntry.VastMediaFile> candidates = new ArrayList<VastAdEntry.VastMediaFile>(mediaFiles);
        String result = null;
        double bestScore = Double.POSITIVE_INFINITY;
        for (Iterator<VastAdEntry.VastMediaFile> i = candidates.iterator(); i.hasNext(); ) {
            VastAdEntry.VastMediaFile mediaFile = i.next();
            String type = mediaFile.getMimeType();
            String url = mediaFile.getUrl();
            log.debug("mediaURL " + url);
            // The selection works the same way as the video pick but uses the image MIME list.
            if (!imageMimeTypes.contains(type) || url == null) {
                i.remove();
                continue;
            }
            Integer width = mediaFile.getWidth();
            Integer height = mediaFile.getHeight();
            if (width == null || width <= 0 || height == null || height <= 0) {
                continue;
            }
            double score = scoreSize(width, height);

            if (score < bestScore) {
                bestScore = score;
                result = url;
            }
        }

        if (result == null && !candidates.isEmpty()) {
            result = candidates.get(0).getUrl();
        }

        log.debug("best mediaFile " + result);
        return result;
    }

    private String pickBestAudioUrl(List<VastAdEntry.VastMediaFile> mediaFiles) {
        log.debug("getting best media file URL " + mediaFiles.size());
        List<VastAdEntry.VastMediaFile> candidates = new ArrayList<VastAdEntry.VastMediaFile>(mediaFiles);
        String result = null;

        // Audio files are not scored by size. After filtering, the first audio/mp3 file with a URL
        // is returned, or null if there is none.
        for (Iterator<VastAdEntry.VastMediaFile> i = candidates.iterator(); i.hasNext(); ) {
            VastAdEntry.VastMediaFile mediaFile = i.next();
            String type = mediaFile.getMimeType();
            String url = mediaFile.getUrl();
            log.debug("mediaURL " + url);
            if (!audioMimeTypes.contains(type) || url == null) {
                i.remove();
                continue;
            }
        }

        if (result == null && !candidates.isEmpty()) {
            result = candidates.get(0).getUrl();
        }

        log.debug("best mediaFile " + result);
        return result;
    }

    /**
     * Chooses a companion as the image pick does, then builds an AdFormat from its size, URL and
     * click-through, plus a copy of its tracking list. It returns null when no companion
     * qualifies.
     */
    private AdFormat pickBestCompanion(List<VastAdEntry.VastCompanionData> companions) {
        List<VastAdEntry.VastCompanionData> candidates = new ArrayList<VastAdEntry.VastCompanionData>(companions);
        VastAdEntry.VastCompanionData result = null;
        double bestScore = Double.POSITIVE_INFINITY;
        for (Iterator<VastAdEntry.VastCompanionData> i = candidates.iterator(); i.hasNext(); ) {
            VastAdEntry.VastCompanionData companion = i.next();
            String type = companion.getMimeType();
            String url = companion.getUrl();
            if (!companionMimeTypes.contains(type) || url == null) {
                i.remove();
                continue;
            }
            Integer width = companion.getWidth();
            Integer height = companion.getHeight();
            if (width == null || width <= 0 || height == null || height <= 0) {
                continue;
            }
            double score = scoreSize(width, height);

            if (score < bestScore) {
                bestScore = score;
                result = companion;
            }
        }

        if (result == null && !candidates.isEmpty()) {
            result = candidates.get(0);
        }

        return (result != null) ? new AdFormat(result.getWidth(), result.getHeight(), result.getUrl(), result.getClickThrough(), new ArrayList<String>(result.getTrackingUrls())) : null;
    }

    // Lower is better: weighted distance of aspect ratio and area from the screen's
    private double scoreSize(int width, int height) {
        // Both parts are absolute log ratios, so half and double the screen area score the same,
        // and an exact match scores 0. On a 1920 by 1080 screen, a 960 by 540 file scores 60 × |ln
        // 0.25| ≈ 83.2. A portrait 540 by 960 file adds 40 × |ln 0.316| ≈ 46.1 on top of that.
        double aspectScore = ((width / (double) height) / aspectRatio);
        double areaScore = (width * height) / (double) screenArea;
        return 40 * Math.abs(Math.log(aspectScore)) + 60 * Math.abs(Math.log(areaScore));
    }


    /**
     * Adds one entry per document and uses each entry's body as the next URL. The chain stops when
     * a fetch returns null or an empty string. Any exception from parsing or fetching ends the
     * chain and is logged.
     */
    private List<VastAdEntry> parseVastChain(String... initialTags) {
        List<VastAdEntry> res = null;
        try {
            if (initialTags != null && initialTags.length > 0) {
                String vastXml = initialTags[0];
                res = new ArrayList<VastAdEntry>();
                while (vastXml != null && vastXml.length() > 0) {
                    VastAdEntry ad = new VastAdEntry();
                    ad.parseXml(vastXml);
                    res.add(ad);
                    vastXml = fetchVastXml(ad.getBodyXml());
                    log.debug("vasturl vastadbodyxml in aggregator = " + vastXml);
                }
            }
        } catch (Exception e) {
            log.error("ERROR:", e);
        }
        return res;
    }

    /**
     * The attempt is counted before connecting, so a failed fetch still uses up one redirect. Once
     * the count reaches maxRedirects, it returns null and the chain ends. The stream and
     * connection are released in finally, and any exceptions propagate to parseVastChain.
     */
    private String fetchVastXml(String vastTagUrl) throws IOException {
        Checks.checkNotNull(vastTagUrl);
        if (redirectCount >= maxRedirects) {
            return null;
        } else {
            redirectCount++;
            HttpURLConnection conn = null;
            BufferedInputStream is = null;
            try {
                conn = ConnectionUtils.openConnection(vastTagUrl, context);
                is = new BufferedInputStream(WelreNexNetworkBridge.urlConnectionGetInputStream(conn));
                return ConnectionUtils.readStream(is);
            } finally {
                ConnectionUtils.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }


    // Static initialisation runs either way; it is measured only when the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/de;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/de;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/de;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * Runs from the static initialiser, so the logger and lists exist before any constructor or
     * parse call uses them. The lists come from Arrays.asList and are fixed-size.
     */
    static void initStatics() {
        log = LoggerFactory.getLogger(VastAdParser.class);
        maxRedirects = 10;
        videoMimeTypes = Arrays.asList("video/mp4", "video/3gpp");
        audioMimeTypes = Arrays.asList("audio/mp3");
        imageMimeTypes = Arrays.asList("image/jpeg", "image/png", "image/bmp", "image/gif");
        companionMimeTypes = Arrays.asList("image/jpeg", "image/png", "image/bmp", "image/gif");
    }
}
