// Stand-in for the SDK's renamed copy of OkHttp's Response (okhttp3.hyprmx): only the members the
// SDK calls. HttpRequest.execute() builds it from an HttpURLConnection's status and body.
package okhttp3.hyprmx;

public final class Response {
    private final int code;
    private final String message;
    private final String url;
    private final ResponseBody body;

    public Response(String url, int code, String message, byte[] body) {
        this.url = url;
        this.code = code;
        this.message = message;
        this.body = new ResponseBody(body);
    }

    /** True for a status in 200..299. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody body() {
        return body;
    }

    /** Closes the body. */
    public void close() {
        body.close();
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", url=" + url + "}";
    }
}
