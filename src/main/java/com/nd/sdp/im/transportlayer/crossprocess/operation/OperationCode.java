/*
 * Integer codes that select which processor handles a cross-process request, each an offset from a
 * base of 10000; OperationProcessorFactory registers one processor per code.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation;

public class OperationCode {

    /**
     * The offsets keep every code positive, e.g. StartIM = 10001 and GetInboxMessage = 10030,
     * which getProcessor needs because it ignores codes of zero or below.
     */
    private static final int BaseEventCode = 10000;
    public static final int StartIM = BaseEventCode + 1;
    public static final int StopIM = BaseEventCode + 2;
    public  static final int RecallMessage = BaseEventCode + 21;
    public static final int SendMessage = BaseEventCode + 23;
    public  static final int QueryUserOnlineInfo = BaseEventCode + 24;
    public static final int AckMessage = BaseEventCode + 25;
    public static final int MarkReadConvMessage = BaseEventCode + 26;
    public static final int GetMaxReadConvMsgID = BaseEventCode + 27;
    public static final int GetConvHistoryMsg = BaseEventCode + 28;
    public static final int GetConvReadCursorBatch = BaseEventCode + 29;
    public static final int GetInboxMessage = BaseEventCode + 30;


}
