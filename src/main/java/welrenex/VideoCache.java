package welrenex;

import android.content.Context;

import com.safedk.android.internal.partials.WelreNexFilesBridge;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Video files downloaded for playback, in the app's cache under postitial/videos: the newest
 * maxVideos stay, older ones are deleted.
 */
final class VideoCache {

	private VideoCache() {
	}

	/**
	 * Downloads the URL into a new file of the cache; the file.
	 */
	static File cacheVideo(Context context, String url, int maxVideos) throws IOException {
		File dir = new File(context.getCacheDir(), "postitial/videos");
		if (!dir.isDirectory() && !WelreNexFilesBridge.fileMkdirs(dir)) {
			throw new IOException("could not create " + dir);
		}
		File video = File.createTempFile("video", ".mp4", dir);
		boolean downloaded = false;
		try {
			StreamWriter.download(WelreNexFilesBridge.fileOutputStreamCtor(video), url);
			downloaded = true;
		} finally {
			if (!downloaded) {
				deleteRecursive(video);
			}
		}
		File[] videos = dir.listFiles();
		if (videos != null && videos.length > maxVideos) {
			Arrays.sort(videos, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (int i = Math.max(maxVideos, 1); i < videos.length; i++) {
				if (!videos[i].equals(video)) {
					deleteRecursive(videos[i]);
				}
			}
		}
		return video;
	}

	/**
	 * Deletes the file or directory with everything in it; null is ignored.
	 */
	static void deleteRecursive(File file) {
		if (file == null) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
