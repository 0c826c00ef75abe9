package welrenex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Caps the bytes that a DirectoryStore keeps in its data directory: past maxBytes it removes the
 * least recently used entries. Files already there count as used in the order they were written.
 */
public class FileSizeStore extends LruCache<String, InputStream> {

	public FileSizeStore(File dataDir, PropertyStore<String, InputStream> inner, long maxBytes) {
		super(inner, maxBytes);
		File[] files = dataDir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			for (File file : files) {
				remember(DirectoryStore.keyOf(file.getName()), file.length());
			}
		}
	}

	@Override
	long sizeOf(InputStream value) {
		return ((ByteArrayInputStream) value).available();
	}

	@Override
	public void put(String key, InputStream value) throws AdSchemaException {
		try {
			super.put(key, value == null ? null : new ByteArrayInputStream(ObjectCodec.readAll(value)));
		} catch (IOException e) {
			throw new AdSchemaException("Cannot read " + key, e);
		}
	}
}
