package com.nd.app;

import com.nd.app.stubserver.EvaluationServer;
import com.nd.app.stubserver.TrainServer;
import com.nd.app.stubserver.VoucherGatewayServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    private static TrainServer sTrainServer;
    private static VoucherGatewayServer sVoucherGatewayServer;
    private static EvaluationServer sEvaluationServer;

    public static void start() throws Exception {
        // Training (18086) and the voucher gateway (18087): a certificate spent on a training
        // unlocks it on the training service. Evaluation (18088).
        sTrainServer = new TrainServer();
        sTrainServer.start();
        sVoucherGatewayServer = new VoucherGatewayServer();
        sVoucherGatewayServer.setUseListener(new VoucherGatewayServer.UseListener() {
            @Override
            public void onUse(String userId, String objectType, String objectId) {
                if ("train".equals(objectType)) {
                    sTrainServer.unlockWithCoin(objectId, userId);
                }
            }
        });
        sVoucherGatewayServer.start();
        sEvaluationServer = new EvaluationServer();
        sEvaluationServer.start();
    }

    public static void stop() {
        if (sTrainServer != null) {
            sTrainServer.stop();
        }
        if (sVoucherGatewayServer != null) {
            sVoucherGatewayServer.stop();
        }
        if (sEvaluationServer != null) {
            sEvaluationServer.stop();
        }
    }
}
