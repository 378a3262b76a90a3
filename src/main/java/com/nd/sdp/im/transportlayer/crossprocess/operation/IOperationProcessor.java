package com.nd.sdp.im.transportlayer.crossprocess.operation;

import android.os.Bundle;

/**
 * Carries out one kind of request (its OperationCode) that the IM SDK sends to the core service.
 */
public interface IOperationProcessor {

    int getCode();

    void procRequest(Bundle bundle);
}
