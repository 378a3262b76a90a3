// Stand-in for the maker's e-learning AppFactory component (id com.nd.hy.elearning): the course
// component's set-up and pages (CourseComponent), plus the training, e-coin certificate,
// evaluation and compulsory-course modules it hosts: their service addresses from its properties,
// and their pages trainInfo?targetId=&targetName= (the training intro),
// evaluation?targetId=&customId=&customType= (the evaluation list), compulsory (the
// compulsory-course main screen), courseInfo?targetId= (a course's study page) and webUrlView?url=
// (a web page in the reader's web view page).
package com.nd.hy.elearning;

import android.content.Context;
import android.content.Intent;

import com.nd.ele.android.coin.certificate.main.config.CoinCertificatePlatformConfig;
import com.nd.ele.android.coin.certificate.main.helper.CoinCertificatePlatformHelper;
import com.nd.hy.android.course.CourseComponent;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.platform.course.core.player.reader.html5.WebViewActivity;
import com.nd.sdp.ele.android.reader.core.model.Document;
import com.nd.hy.android.e.train.certification.library.view.activity.EleTrainCertificationTrainIntroActivity;
import com.nd.hy.android.e.train.certification.library.view.inject.component.AppComponent;
import com.nd.hy.android.e.train.certification.library.view.inject.component.DaggerAppComponent;
import com.nd.hy.android.ele.evaluation.config.EleEvaluationConfig;
import com.nd.hy.android.elearning.compulsory.data.DataLayer;
import com.nd.hy.android.elearning.compulsory.view.CompulsoryMainActivity;
import com.nd.hy.android.ele.evaluation.view.evaluation.EvaluationActivity;
import com.nd.hy.e.train.certification.data.TrainCertificationClient;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

public class ElearningComponent extends CourseComponent {

    /**
     * The course set-up (super) initialises the coin and evaluation modules for the environment;
     * the service addresses of this app's settings are then put in place.
     */
    @Override
    public void onInit() {
        super.onInit();
        CoinCertificatePlatformHelper.getInstance().onInit(getContext(), new CoinCertificatePlatformConfig.Builder()
                .setEnvironment(getEnvironment())
                .setBaseUrl(getProperty("coin_certificate_gateway"))
                .build());
        EleEvaluationConfig.getInstance().setBaseUrl(getProperty("evaluation_host"));
        // The training screens inject in their constructors: the component is set before any is built.
        TrainCertificationClient.init(getProperty("train_host"));
        AppComponent.Instance.init(DaggerAppComponent.create());
        FlowManager.init(new FlowConfig.Builder(getContext()).build());
        DataLayer.init(getProperty("compulsory_host"));
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        if ("courseInfo".equals(pageUri.getPageName())) {
            CourseLaunchUtil.startCourseStudyActivity(context, pageUri.getParamHaveURLDecoder("targetId"));
            return;
        }
        PageWrapper page = getHostedPage(context, pageUri);
        if (page != null) {
            context.startActivity(page.getIntent());
        } else {
            super.goPage(context, pageUri);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        PageWrapper page = getHostedPage(context, pageUri);
        return page != null ? page : super.getPage(context, pageUri);
    }

    private static PageWrapper getHostedPage(Context context, PageUri pageUri) {
        Intent intent;
        switch (pageUri.getPageName()) {
            case "trainInfo":
                intent = new Intent(context, EleTrainCertificationTrainIntroActivity.class);
                intent.putExtra("train_id", pageUri.getParamHaveURLDecoder("targetId"));
                intent.putExtra("train_title", pageUri.getParamHaveURLDecoder("targetName"));
                break;
            case "evaluation":
                intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("target_id", pageUri.getParamHaveURLDecoder("targetId"));
                intent.putExtra("custom_id", pageUri.getParamHaveURLDecoder("customId"));
                intent.putExtra("custom_type", pageUri.getParamHaveURLDecoder("customType"));
                break;
            case "compulsory":
                intent = new Intent(context, CompulsoryMainActivity.class);
                break;
            case "webUrlView":
                String url = pageUri.getParamHaveURLDecoder("url");
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("document", new Document(url).setDocUri(url));
                break;
            default:
                return null;
        }
        PageWrapper page = new PageWrapper(intent.getComponent().getClassName());
        page.setIntent(intent);
        return page;
    }
}
