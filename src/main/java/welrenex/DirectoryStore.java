package welrenex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * One file a key in the data directory. A value is first written to the temp directory and then
 * renamed into place, so a reader sees the old value or the whole new one.
 */
public class DirectoryStore implements PropertyStore<String, InputStream> {

	private final File dataDir;
	private final File tempDir;

	public DirectoryStore(File dataDir, File tempDir) {
		this.dataDir = dataDir;
		this.tempDir = tempDir;
	}

	/**
	 * The file of a key: the key URL-encoded, so that any key is a plain file name.
	 */
	static String fileName(String key) {
		try {
			return URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String keyOf(String fileName) {
		try {
			return URLDecoder.decode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public InputStream get(String key) throws AdSchemaException {
		File file = new File(dataDir, fileName(key));
		try {
			return file.isFile() ? new FileInputStream(file) : null;
		} catch (IOException e) {
			throw new AdSchemaException("Cannot read " + file, e);
		}
	}

	@Override
	public boolean contains(String key) {
		return new File(dataDir, fileName(key)).isFile();
	}

	@Override
	public void put(String key, InputStream value) throws AdSchemaException {
		File file = new File(dataDir, fileName(key));
		if (value == null) {
			file.delete();
			return;
		}
		dataDir.mkdirs();
		tempDir.mkdirs();
		File temp = null;
		try {
			temp = File.createTempFile("put", null, tempDir);
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(ObjectCodec.readAll(value));
			} finally {
				out.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("Cannot move " + temp + " to " + file);
			}
		} catch (IOException e) {
			if (temp != null) {
				temp.delete();
			}
			throw new AdSchemaException("Cannot write " + file, e);
		}
	}
}
