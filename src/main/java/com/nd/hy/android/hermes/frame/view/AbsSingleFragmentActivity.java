/*
 * The container is looked up only after super.onCreate has run the restore step, onBaseCreate and
 * afterCreate, so a container built in onBaseCreate is already in place.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.frame.view.util.FragmentUtils;

/**
 * 单 Fragment Activity：创建完成后把 onCreateFragment 的 Fragment 放进容器
 * （FragmentUtils 生成的容器，没有时放进 android.R.id.content）；重建时沿用已恢复的 Fragment
 */
public abstract class AbsSingleFragmentActivity<F extends Fragment> extends AbsRxCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int containerId = findViewById(FragmentUtils.CONTAINER_ID) != null
                ? FragmentUtils.CONTAINER_ID : android.R.id.content;
        // After recreation the framework has already restored the fragment into the container, so
        // adding it again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(containerId) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(containerId, onCreateFragment()).commit();
    }

    protected abstract F onCreateFragment();
}
