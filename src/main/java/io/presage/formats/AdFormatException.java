package io.presage.formats;

/** An ad that this device cannot show; the code says why (2: a video before Jelly Bean). */
public class AdFormatException extends Exception {
    private final int code;

    public AdFormatException(int code) {
        super("format error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
