/*
 * Forwards generateSeq directly to MessageSeqGenerator.next, so both share one counter.
 */
package nd.sdp.android.im.core.im.dbutil;

/**
 * Same as {@link MessageSeqGenerator}.
 */
public final class MsgSeqUtil {

    private MsgSeqUtil() {
    }

    public static long generateSeq() {
        return MessageSeqGenerator.next();
    }
}
