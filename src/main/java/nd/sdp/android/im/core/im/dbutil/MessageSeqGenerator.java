/*
 * Lock-free sequence kept in a shared AtomicLong, retrying the compare-and-set until it wins.
 */
package nd.sdp.android.im.core.im.dbutil;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 消息序号：毫秒时间左移后加计数，进程内递增且不为0
 */
public final class MessageSeqGenerator {

    private static final AtomicLong LAST = new AtomicLong();

    private MessageSeqGenerator() {
    }

    public static long next() {
        long candidate = System.currentTimeMillis() << 10;
        while (true) {
            long last = LAST.get();
            // A shift of 10 gives 1024 values per millisecond; two calls in the same millisecond t
            // give t<<10 and t<<10 + 1, and if the clock goes back, last + 1 still keeps the
            // sequence rising.
            long next = Math.max(candidate, last + 1);
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
