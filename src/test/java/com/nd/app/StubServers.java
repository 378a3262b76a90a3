package com.nd.app;

import com.nd.app.stubserver.CompulsoryServer;
import com.nd.app.stubserver.ContentServer;
import com.nd.app.stubserver.EvaluationServer;
import com.nd.app.stubserver.NewsServer;
import com.nd.app.stubserver.ImSdkServer;
import com.nd.app.stubserver.ImSocketServer;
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
    private static ContentServer sContentServer;
    private static NewsServer sNewsServer;
    private static ImSdkServer sImSdkServer;
    private static ImSocketServer sImSocketServer;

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
        // Content service (18094) and its S3 storage (18095): made once, so that a stop and a start
        // keep the uploads.
        if (sContentServer == null) {
            sContentServer = new ContentServer();
        }
        sContentServer.start();
        // News web pages (18092): made once too, so that posted comments stay.
        if (sNewsServer == null) {
            sNewsServer = new NewsServer();
        }
        sNewsServer.start();
        // IM SDK REST services (18091): made once, so that a stop and a start keep its data.
        if (sImSdkServer == null) {
            sImSdkServer = new ImSdkServer();
        }
        sImSdkServer.start();
        // IM socket server (18090): made once, so that a stop and a start keep its data.
        if (sImSocketServer == null) {
            sImSocketServer = new ImSocketServer();
        }
        sImSocketServer.start();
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
        if (sContentServer != null) {
            sContentServer.stop();
        }
        if (sNewsServer != null) {
            sNewsServer.stop();
        }
        if (sImSdkServer != null) {
            sImSdkServer.stop();
        }
        if (sImSocketServer != null) {
            sImSocketServer.stop();
        }
    }

    public static ImSocketServer getImSocketServer() {
        return sImSocketServer;
    }

    public static CourseServer getCourseServer() {
        return sCourseServer;
    }
}
