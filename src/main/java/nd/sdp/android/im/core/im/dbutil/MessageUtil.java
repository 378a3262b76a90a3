/*
 * Routes each incoming IM message through a fixed chain in dispatchReceivedMessage. The chain
 * finishes several cases early through completeMessage, which stores the inbox position and
 * acknowledges the message: messages the current user sent online, module and custom events,
 * recalls that are already resolved, and system notifications. Any other message gets a
 * MessageEntity from its group type, its conversation or its sender, and goes to the matching
 * MessageReceiver. If no entity is known, the message is parked in the unknown-message pool
 * instead. The other helpers parse header text, find recall targets in the database and start file
 * uploads.
 */
package nd.sdp.android.im.core.im.dbutil;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.IMSDKInstanceHolder;
import nd.sdp.android.im.core.im.fileImpl.SDPFileImpl;
import nd.sdp.android.im.core.im.imCore.businessProcessor.BusinessProcessor;
import nd.sdp.android.im.core.im.imCore.businessProcessor.BusinessProcessorFactory;
import nd.sdp.android.im.core.im.imCore.codec.manager.IMAckPoster;
import nd.sdp.android.im.core.im.imCore.messageComplete.MessageCompleteManager;
import nd.sdp.android.im.core.im.imCore.messageReceiver.MessageReceiver;
import nd.sdp.android.im.core.im.imCore.messageReceiver.MessageReceiverFactory;
import nd.sdp.android.im.core.im.messageImpl.BaseTransmitMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.ControlMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.DispatchMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.ModuleEventMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.PictureMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TelMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.VideoMessageImpl;
import nd.sdp.android.im.core.im.messagePool.UnknownContactProcessor;
import nd.sdp.android.im.core.orm.dao.MessageDao;
import nd.sdp.android.im.core.utils.ErrorReporter;
import nd.sdp.android.im.core.utils.IMLogger;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.fileTransmit.UploadManager;
import nd.sdp.android.im.sdk.fileTransmit.UploadManagerFactory;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageOrigin;
import nd.sdp.android.im.sdk.im.enumConst.RecallFlag;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理工具类
 */
public final class MessageUtil {

	
	/**
	 * 是否是自己在线发送的消息
	 * @param pMessage 消息对象
	 * @return 是否为自己在线发送的消息
	 */
	public static boolean isSelfSentOnline(SDPMessageImpl pMessage) {
		if (pMessage == null) {
			return false;
		}
		
		if(!pMessage.isFromSelf()){//消息是否来自当前登录用户
			return false;
		}
		
		if(pMessage.getMessageOrigin()!= MessageOrigin.ONLINE){//来源是否来自在线
			return false;
		}
		
		// Control messages are judged by type first: a recall is never treated as self-sent and a
		// shake always is; other control types fall through.
		if(pMessage instanceof ControlMessageImpl){
			if(((ControlMessageImpl)pMessage).getControlType() == ControlType.RECALL_MESSAGE){
				return false;
			}
			
			if(((ControlMessageImpl)pMessage).getControlType() == ControlType.SHAKING){
				return true;
			}
		}
		
		if(pMessage.getPlatformType()==3){//平台类型为3
			return true;
		}
		// A sequence of 0 never matches; a nonzero one counts only if it is already stored for
		// this conversation.
		if (pMessage.getMsgSeq() != 0 && MessageDao.containsMsgSeq(pMessage.getMsgSeq(), pMessage.getConversationId())){
			return true;
		}
		return false;
	}
	/**
	 * 判断消息是否为撤回过的
	 * 消息有撤回标志/离线或补全的撤回控制消息判断原消息
	 * @param pMessage 消息
	 * @return 是否消息已经撤回
	 */
	public static boolean isRecallResolved(SDPMessageImpl pMessage) {
		boolean isResolved = false;
		//消息标志为撤回
		if(pMessage.getRecallFlag() == RecallFlag.RECALL_RECEIVED.getValue()){
			isResolved =  true;
		} else if (pMessage instanceof ControlMessageImpl &&
				((ControlMessageImpl)pMessage).getControlType() == ControlType.RECALL_MESSAGE) {
			//控制消息类型是RECALL 且为离线/完整获取的消息
			MessageOrigin origin = pMessage.getMessageOrigin();
			// Online recall controls are never resolved here. Offline or completed ones are
			// resolved when the target is missing or already marked recalled; for example, a
			// lookup that finds nothing returns true.
			if(origin == MessageOrigin.OFFLINE || origin == MessageOrigin.COMPLETE){
				SDPMessageImpl message = findOriginalMessage(pMessage);
				isResolved =  message == null || message.getRecallFlag() == RecallFlag.RECALL_RECEIVED.getValue()
						|| message.getRecallFlag() == RecallFlag.RECALL_SUCCESS.getValue();
			}
		}
		return isResolved;
	}

	/**
	 * 找到RECALL消息原始消息
	 * 
	 * @param pMessage 撤回消息
	 * @return 被撤回的消息
	 */
	public static SDPMessageImpl findOriginalMessage(SDPMessageImpl pMessage) {
		SDPMessageImpl msg = null;
		try {
			// msg_time is taken as the time of the recalled message, and optLong gives 0 when it
			// is absent. A parse failure leaves null, which isRecallResolved counts as resolved.
			JSONObject jsonObject = new JSONObject(pMessage.getRawMessage());
			//获得消息时间戳
			long timestamp = jsonObject.optLong("msg_time");
			msg = MessageDao.findMessageByTime(pMessage.getConversationId(), timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	/**
	 * 处理系统消息
	 * 
	 * @param message
	 *            消息对象
	 * @return true表示已作为系统消息处理完毕 false表示需要继续按普通消息处理
	 */
	public static boolean processSystemMessage(SDPMessageImpl message) {
		if (message == null) {
			return false;
		}
		//过滤系统消息
		if (!(message instanceof SystemMessageImpl)) {
			return false;
		}

		SystemMessageImpl pMessage = (SystemMessageImpl) message;
		//获取系统消息的类型 消息类型为SystemNotify
		SystemNotify notify = pMessage.getSystemNotify();
		// An unknown notification type is logged and reported as handled, so dispatch stops
		// without routing it.
		if (notify == null) {
			IMLogger.log("chatLog", "receive an unknown system message:"
					+ pMessage.getRawMessage());
			return true;
		}
		
		// COMPLETE-origin messages skip both process calls below but still reach handle.
		boolean isFromMessageComplete = (pMessage.getMessageOrigin() == MessageOrigin.COMPLETE);
		
		JSONObject data;
		try {
			data = new JSONObject(pMessage.getRawMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e("chatLog",
					"system message content is not a json:"
							+ pMessage.getRawMessage());
			ErrorReporter.report(new IMException(
					"system message content is not a json:"
							+ pMessage.getRawMessage()));
			return true;
		}
		
		if (!isFromMessageComplete) {
			// The general IM processor runs before the notify-specific lookup, so it runs even
			// when no business processor exists.
			BusinessProcessorFactory.instance.getIMProcessor().process(pMessage);
		}
		
		BusinessProcessor processor = BusinessProcessorFactory.instance
				.getBusinessProcessor(notify);
		if (processor == null) {
			IMLogger.log("chatLog",
					"receive an unknown business processor system message:"
							+ pMessage.getRawMessage());
			return true;
		}

		if (!isFromMessageComplete) {
			processor.process(pMessage);
		}
		
		// The result is inverted: true from handle means the message should continue as a normal
		// message, so false is returned here.
		if(processor.handle(notify, data)){
			return false;
		}

		return true;
	}

	/**
	 * 解析消息头
	 * 
	 * @param headers
	 *            header字符串
	 * @return 消息头Map
	 */
	public static Map<String, String> parseHeaders(String headers) {
		Map<String, String> map = new HashMap<>();
		if (headers != null) {
			// Each CRLF line is split at its first colon, so "Content-Type: a:b" gives the value
			// "a:b". A line with no colon, or one ending at its only colon such as "key:", is
			// skipped, and so is an empty key. A repeated key keeps its last value, and null input
			// returns an empty map.
			String[] lines = headers.split("\r\n");
			for (String line : lines) {
				String[] details = line.split(":");
				if (details.length < 2) {
					continue;
				}
				int index = line.indexOf(":");
				String key = line.substring(0, index).trim();
				if (key.equals("")) {
					continue;
				}

				map.put(key, line.substring(index + 1).trim());
			}
		}
		return map;
	}

	/**
	 * 消息处理
	 * @param message 消息
	 */
    public static void dispatchReceivedMessage(SDPMessageImpl message) {

        if (message == null) {
            return;
        }
        
        Log.d("chatLog","onMessageReceived:conversationId:"+message.getConversationId()
				+",inboxId:"+message.getInboxMsgId()+",currentUri:"+CoreSession.getUidText()
				+",msgId:"+message.getMsgId()+",origin:"+message.getMessageOrigin()+","+
				"contentType:"+message.getContentType());
        
        //自己在线发送的消息直接完成
        if(isSelfSentOnline(message)){
        	completeMessage(message);
        	return;
        } 
		//处理模块事件/自定义事件
		if (handleModuleEvent(message) || handleCustomEvent(message)) {
			return;
		}
		//消息是否撤回
		if (isRecallResolved(message)) {
			completeMessage(message);
			return;
		}
		//处理系统消息
		if (processSystemMessage(message)) {
			completeMessage(message);
			return;
		}

        MessageEntity entity = null;
        Conversation conv = null;
        EntityGroupType type = message.getEntityGroupType();
        // Group messages skip the conversation lookup, so conv stays null for them.
        if (type == EntityGroupType.GROUP) {//根据消息所带的群类型 判断它属于哪个会话类型
            entity = MessageEntity.GROUP;
        } else {
			//conversation管理对象中查找会话
			conv = IMSDKInstanceHolder.INSTANCE.getConversationManager().getConversation(message.getConversationId());
			if (conv != null) {//根据会话获取消息实体类型
				entity = MessageEntity.getType(conv.getContactId(), false);
			} else {//获取消息发送者的助手类型
				//返回消息助手实体的消息类型
				entity = MessageEntity.getAssistant(message.getSender());
				// With no entity, the receiver step below is skipped and the message is not
				// completed; it waits in the pool while the peer's entity is requested.
				if (entity == null) {
					// 请求未知联系人实体，缓存未知联系人消息
					UnknownContactProcessor.INSTANCE.doRequestP2PEntityGroup(message.getConversationId());
                    //加入未知联系人缓存集合
					IMSDKInstanceHolder.INSTANCE.getUnknownMessagePool().addMessage(message);
				}
			}
		}

        if (entity != null) {//根据entity参数获取执行消息的单例对象
            MessageReceiver receiver = MessageReceiverFactory.INSTANCE.getMessageReceiver(entity);
            if (receiver != null) {
                receiver.receive(message, conv);//执行一对一或者群的数据处理方法
            }
        }
    }

	/**
	 * 处理模块消息
	 * @param message 消息体对象
	 * @return 是否已作为模块事件消息处理完毕
	 */
	private static boolean handleModuleEvent(SDPMessageImpl message) {
		// A ModuleEventMessageImpl is completed, forwarded to AppFactory and ends dispatch. A
		// DispatchMessageImpl is completed and forwarded too, but returns false so it continues
		// down the chain.
		boolean isModuleMessage = true;
		//判断消息体对象是哪类对象的实例
		if (message instanceof ModuleEventMessageImpl) {//模块事件消息
			completeMessage(message);
			String event = ((ModuleEventMessageImpl) message).getEventName();
			MapScriptable<String, String> param = ((ModuleEventMessageImpl) message).getParam();
			//把消息转发到模块
			AppFactory.instance().triggerEvent(CoreSession.getContext(), event, param);
		} else if (message instanceof DispatchMessageImpl) {//转发事件后继续按普通消息处理
			completeMessage(message);
			String event = ((DispatchMessageImpl) message).getEventName();
			MapScriptable<String, String> param = ((DispatchMessageImpl) message).getParam();
			AppFactory.instance().triggerEvent(CoreSession.getContext(), event, param);
			isModuleMessage = false;
		} else {
			isModuleMessage = false;
		}
		return isModuleMessage;
	}

	/**
	 * CNF-type messages and TelMessageImpl messages are completed and their raw text is forwarded
	 * under the key msg. CNF is checked first, so a CNF-typed TelMessageImpl raises the
	 * custom-message event.
	 */
	private static boolean handleCustomEvent(SDPMessageImpl message) {
		boolean isCustomMessage = true;
		//CNF类型的消息作为自定义消息事件转发
		if(message.getEntityGroupType() == EntityGroupType.CNF) {
			completeMessage(message);
			String event = "receive_customIMMessage";
			MapScriptable<String, String> param = new MapScriptable<>();
			param.put("msg", message.getRawMessage());
			AppFactory.instance().triggerEvent(CoreSession.getContext(), event, param);
		} else if (message instanceof TelMessageImpl) {
			completeMessage(message);
			String event = "receive_tel_message";
			MapScriptable<String, String> param = new MapScriptable<>();
			param.put("msg", message.getRawMessage());
			AppFactory.instance().triggerEvent(CoreSession.getContext(), event, param);
		} else {
			isCustomMessage = false;
		}
		return isCustomMessage;
	}

	/**
	 * 完成消息
	 * @param message 消息体
	 */
	public static void completeMessage(SDPMessageImpl message){
		// 更新inbox
		MessageUtil.saveInboxRecord(message);
		//确认消息
		IMAckPoster.INSTANCE.ackMessage(message);
	}

	/**
	 * 保存inbox记录
	 * 
	 * @param pMessage
	 *            消息
	 */
	public static void saveInboxRecord(SDPMessageImpl pMessage) {
		long inboxId = pMessage.getInboxMsgId();
		// An inbox id of 0 or below leaves MessageCompleteManager untouched.
		if (inboxId > 0) {
			MessageCompleteManager.INSTANCE.saveInboxData(inboxId, pMessage.getTime());
		}
	}

	/**
	 * 启动文件上传任务
	 * @param message 消息体对象
	 */
	public static void startFileUpload(SDPMessageImpl message) {
		// Upload managers are keyed by conversation id, so a message without one, or without a
		// file, starts nothing.
		if (message == null || TextUtils.isEmpty(message.getConversationId())) {
			return;
		}
		//获取File对象
		SDPFileImpl file = message.getUploadFile();
		if (file == null) {
			return;
		}
		//获取文件上传管理对象
		UploadManager manager = UploadManagerFactory.INSTANCE.getUploadManager(message.getConversationId());
		//传输类消息需要交给上传管理对象
		if (message instanceof BaseTransmitMessageImpl) {
			// Only transmit messages are registered with the manager; other types just have their
			// file uploaded.
			manager.addTransmitMessage((BaseTransmitMessageImpl) message);
		}
		manager.prepareUpload(file.getPath());
		manager.startUpload(file.getPath());
	}

	/**
	 * 判断消息是否为图片或视频消息
	 * @param message 消息体
	 * @return 是否为图片或视频消息
	 */
	public static boolean isPictureOrVideo(SDPMessageImpl message) {
		if (message == null) {
			return false;
		}
		//判断消息类型
		return message instanceof PictureMessageImpl || message instanceof VideoMessageImpl;
	}
}
