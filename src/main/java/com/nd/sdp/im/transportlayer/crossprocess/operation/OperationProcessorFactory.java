/*
 * Maps incoming request bundles to their handlers. The constructor registers one processor per
 * OperationCode in a HashMap keyed by code, and getProcessor reads the "CODE" int from a bundle
 * and returns the matching processor, or null. registerOperation rejects null or zero-code
 * processors, keeps the first instance when the same class registers a code twice, and throws when
 * a different class claims a taken code. getInstance builds the shared instance lazily from
 * TransportLayerFactory's app context.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation;

import android.content.Context;
import android.os.Bundle;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.AckMessageProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.GetConvHistoryMessageProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.GetConvMsgMaxReadIDProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.GetConvReadCursorBatchProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.GetInboxMessageProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.MarkReadConvMessageProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.QueryUserOnlineInfoProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.RecallMessageProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.SendMessageProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.StartIMProcessor;
import com.nd.sdp.im.transportlayer.crossprocess.operation.processor.StopIMProcessor;

import java.util.HashMap;
import java.util.Map;

public class OperationProcessorFactory {
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is also public,
     * so other instances with their own maps can exist.
     */
    private static OperationProcessorFactory instance = null;
    /**
     * Holds one processor per code; this class only ever adds entries.
     */
    private Map<Integer, BaseOperationProcessor> operationMap = new HashMap<Integer, BaseOperationProcessor>();
    private Context mContext = null;

    public OperationProcessorFactory(Context pContext) {
        // Rejected up front because StartIMProcessor and StopIMProcessor receive this context; the
        // other processors get only their code.
        if (pContext == null) {
            throw new IllegalArgumentException("Can not Init OperationProcessorFactory with a null Context");
        }
        mContext = pContext;

        //注册相应的请求处理器
        registerOperation(new StartIMProcessor(mContext, OperationCode.StartIM));
        registerOperation(new StopIMProcessor(mContext, OperationCode.StopIM));
        registerOperation(new RecallMessageProcessor(OperationCode.RecallMessage));
        registerOperation(new SendMessageProcessor(OperationCode.SendMessage));
        registerOperation(new QueryUserOnlineInfoProcessor(OperationCode.QueryUserOnlineInfo));
        registerOperation(new AckMessageProcessor(OperationCode.AckMessage));
        registerOperation(new MarkReadConvMessageProcessor(OperationCode.MarkReadConvMessage));
        registerOperation(new GetConvMsgMaxReadIDProcessor(OperationCode.GetMaxReadConvMsgID));
        registerOperation(new GetConvHistoryMessageProcessor(OperationCode.GetConvHistoryMsg));
        registerOperation(new GetConvReadCursorBatchProcessor(OperationCode.GetConvReadCursorBatch));
        registerOperation(new GetInboxMessageProcessor(OperationCode.GetInboxMessage));
    }

    public static OperationProcessorFactory getInstance() {
        if (instance == null) {
            // The context comes from TransportLayerFactory, so it must supply a non-null app
            // context before the first call, or the constructor throws.
            instance = new OperationProcessorFactory(TransportLayerFactory.getInstance().getAppContext());
        }
        return instance;
    }


    /**
     * 获得与Code对应的处理器
     *
     * @param bundle
     * @return
     */
    public IOperationProcessor getProcessor(Bundle bundle) {
        // A bundle without "CODE" yields 0; the bundle itself must be non-null, or getInt throws
        // NullPointerException.
        int code = bundle.getInt("CODE", 0);
        IOperationProcessor processor = null;
        // Codes of zero or below fall through this empty branch, and the method returns null.
        if (code <= 0) {

        } else {
            // An unregistered positive code, e.g. 10022, also gets null from the map, so callers
            // must check for null.
            processor = operationMap.get(code);
            TransportLogUtils.TestE("CoreService","Processor:"+processor+" Code:"+code);
        }
        return processor;
    }

    /**
     * 注册请求对应的事件处理类
     *
     * @param operation 处理类
     */

    public void registerOperation(BaseOperationProcessor operation) {
        // A code of 0 could never be reached, because getProcessor returns null for codes of zero
        // or below before it looks in the map.
        if ((operation == null) || (operation.getCode() == 0)) {
            throw new IllegalArgumentException("RegisterEvent Argument Error");
        }

        BaseOperationProcessor opExist = operationMap.get(operation.getCode());
        if (opExist != null) {
            // Class names are compared ignoring case, so registering SendMessageProcessor for
            // 10023 a second time is silently ignored and the first instance stays.
            if (!opExist.getClass().getCanonicalName().equalsIgnoreCase(operation.getClass().getCanonicalName())) {
                throw new IllegalArgumentException("This code" + operation.getCode() + " is Already Register to Another Handler:" + opExist.getClass().getCanonicalName());
            }
        } else {
            operationMap.put(operation.getCode(), operation);
        }
    }


}
