package nd.sdp.android.im.sdk.fileTransmit;

import android.support.annotation.NonNull;

import com.nd.contentService.ContentServiceUploadEntity;

/**
 * 不发消息的上传：上传管理器从这里取要上传的文件和内容服务会话，会话过期时请它换一个
 */
public interface IUploadSupport {

    /**
     * @return 要上传的文件，没有时为null
     */
    ContentServiceUploadEntity getUploadEntity();

    /**
     * 换一个新的会话（写入 entity.session）
     */
    void resetSession(@NonNull ContentServiceUploadEntity entity);
}
