/*
 * Demo screen with two buttons: one reads an id from a text field and opens the usable
 * coin-certificate dialog for it, and the other starts the my-coin-certificate screen, both
 * through CoinCertificateProvider.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.sample;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.provider.CoinCertificateProvider;

/**
 * 示例页：对输入的培训打开可用电子币凭证弹窗，或进入我的电子币凭证
 */
public class SampleCoinCertificateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ele_coin_activity_sample);
        // Declared final so the click listener below can read it; the text is read when the button
        // is tapped, not when the screen is created.
        final EditText etObjectId = (EditText) findViewById(R.id.et_object_id);
        findViewById(R.id.btn_usable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String objectId = etObjectId.getText().toString();
                // The typed id is used as both object id and object name, and the object type is
                // fixed to "train"; an empty field passes an empty id along unchanged.
                CoinCertificateProvider.showUsableCoinCertificateDialogFragment(getSupportFragmentManager(),
                        new CoinCertificateConfig.Builder()
                                .setObjectId(objectId)
                                .setObjectType("train")
                                .setObjectName(objectId)
                                .build());
            }
        });
        findViewById(R.id.btn_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinCertificateProvider.startMyCoinCertificateActivity(SampleCoinCertificateActivity.this);
            }
        });
    }
}
