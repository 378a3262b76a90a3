/*
 * Base for notification processors: keeps the context and the event code, which the processor
 * factory uses as its lookup key.
 */
package nd.sdp.android.im.core.crossprocess.processor;

import android.content.Context;

import com.nd.sdp.im.transportlayer.crossprocess.notification.INotificationProcessor;

/**
 * 消息事件分发处理器
 */
public abstract class BaseNotificationProcessor implements INotificationProcessor {

    protected Context context = null;

    protected int code = 0;

    /**
     * @param pCode 事件类型代码
     */
    public BaseNotificationProcessor(Context pContext, int pCode) {
        // A null context is rejected with an empty-message exception.
        if (pContext == null) {
            throw new IllegalArgumentException("");
        }
        this.context = pContext;
        code = pCode;
    }

    @Override
    public int getCode() {
        return code;
    }
}
