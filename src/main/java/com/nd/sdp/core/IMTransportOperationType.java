package com.nd.sdp.core;

/**
 * How a message goes through the transport layer. A normal message is sent to its conversation
 * and waits for the server's ack.
 */
public enum IMTransportOperationType {
    SendNormalMessage
}
