package com.nd.ele.android.coin.certificate.main.viewpresenter.sample;

import android.support.v7.app.AppCompatActivity;

/**
 * 电子币凭证示例页
 */
public class SampleCoinCertificateActivity extends AppCompatActivity {
}
