package com.nd.app;

import com.nd.app.stubserver.CompulsoryServer;
import com.nd.app.stubserver.EvaluationServer;
import com.nd.app.stubserver.TrainServer;
import com.nd.app.stubserver.VoucherGatewayServer;
import com.nd.app.stubserver.WeiboServer;
import com.nd.stub.exam.ExamStubServer;
import com.nd.stub.opencourse.OpenCourseStubServer;
import com.nd.stubserver.course.CourseServer;

/**
 * Starts and stops the local stand-in servers of stubs/ on 127.0.0.1 for the start and the tests.
 */
public class StubServers {

    private static CourseServer sCourseServer;
    private static CompulsoryServer sCompulsoryServer;
    private static TrainServer sTrainServer;
    private static VoucherGatewayServer sVoucherGatewayServer;
    private static EvaluationServer sEvaluationServer;
    private static WeiboServer sWeiboServer;

    public static synchronized void start() throws Exception {
        if (sCourseServer == null) {
            sCourseServer = new CourseServer();
            sCourseServer.start();
        }
        // Training (18086) and the voucher gateway (18087): a certificate spent on a training
        // unlocks it on the training service. Evaluation (18088).
        if (sTrainServer == null) {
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
        ExamStubServer.start();
        OpenCourseStubServer.start();
        // Compulsory courses (18089): made once, so that a stop and a start keep its data.
        if (sCompulsoryServer == null) {
            sCompulsoryServer = new CompulsoryServer();
        }
        sCompulsoryServer.start();
        // Weibo (18093): posts, comments, hot lists, menus, circles and placeholder media.
        if (sWeiboServer == null) {
            sWeiboServer = new WeiboServer();
        }
        sWeiboServer.start();
    }

    public static synchronized void stop() {
        if (sCourseServer != null) {
            sCourseServer.stop();
            sCourseServer = null;
        }
        if (sTrainServer != null) {
            sTrainServer.stop();
            sVoucherGatewayServer.stop();
            sEvaluationServer.stop();
            sTrainServer = null;
            sVoucherGatewayServer = null;
            sEvaluationServer = null;
        }
        ExamStubServer.stop();
        OpenCourseStubServer.stop();
        if (sCompulsoryServer != null) {
            sCompulsoryServer.stop();
        }
        if (sWeiboServer != null) {
            sWeiboServer.stop();
        }
    }

    public static CourseServer getCourseServer() {
        return sCourseServer;
    }
}
