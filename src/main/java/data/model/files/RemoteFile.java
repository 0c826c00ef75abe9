package data.model.files;

/** One asset of an ad, at its URL. */
public class RemoteFile {
    private final String url;

    public RemoteFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
