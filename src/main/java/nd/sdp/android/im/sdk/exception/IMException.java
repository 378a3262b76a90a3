/*
 * Checked exception carrying an integer code; the message-only constructor leaves the code 0.
 */
package nd.sdp.android.im.sdk.exception;

/**
 * IM异常
 */
public class IMException extends Exception {

    private int mCode;

    public IMException(int code, String message) {
        super(message);
        mCode = code;
    }

    public IMException(String message) {
        super(message);
    }

    public int getCode() {
        return mCode;
    }
}
