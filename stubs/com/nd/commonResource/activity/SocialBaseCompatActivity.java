// Stand-in for the social modules' common resource SDK: their AppCompat base Activity.
package com.nd.commonResource.activity;

import android.support.v7.app.AppCompatActivity;

public class SocialBaseCompatActivity extends AppCompatActivity {
}
