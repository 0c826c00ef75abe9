package welrenex;

import com.safedk.android.internal.partials.WelreNexFilesBridge;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the postitial images that PostitialImages reads (the overlay's close button and the
 * video player's buttons) from the config's assets base into the postitial assets directory; an
 * image already there is kept.
 */
final class PostitialAssetsTask implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(PostitialAssetsTask.class);
	private static final String[] NAMES = {"close", "play_demo", "pause_demo", "rewind_demo", "forward_demo", "sound_demo",
			"sound_on_demo", "info_demo"};

	private final AdContext2 context;
	private final String base;

	PostitialAssetsTask(AdContext2 context, String base) {
		this.context = context;
		this.base = base;
	}

	@Override
	public void run() {
		File dir = CachePaths.resolveFile("postitial-configuration/postitial-assets", context);
		if (!dir.isDirectory() && !WelreNexFilesBridge.fileMkdirs(dir)) {
			logger.error("could not create " + dir);
			return;
		}
		for (String name : NAMES) {
			File image = new File(dir, name);
			if (image.isFile()) {
				continue;
			}
			try {
				byte[] bytes = HttpClient.fetchBytes(new URL(base + name), new HashMap<String, String>());
				File temp = new File(dir, name + ".part");
				OutputStream out = WelreNexFilesBridge.fileOutputStreamCtor(temp);
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
				if (!temp.renameTo(image)) {
					throw new IOException("could not store " + image);
				}
			} catch (IOException | SdkDisabledException e) {
				logger.error("postitial image " + name + " not downloaded", e);
			}
		}
	}
}
