/*
 * Lets a host app supply its own injector through Instance.init; otherwise Instance.get lazily
 * builds a default one. Both methods synchronize on the holder class, so a component set by init
 * is seen by later get calls on any thread.
 */
package com.nd.hy.android.elearning.depend;

import com.nd.hy.android.elearning.data.ElearningDataLayer;
import com.nd.hy.android.elearning.view.course.plugin.CsSharePlugin;

/**
 * 学院模块的依赖注入入口
 */
public interface ElearningComponent {

    void inject(CsSharePlugin plugin);

    final class Instance {
        private static ElearningComponent sComponent;

        private Instance() {
        }

        public static synchronized void init(ElearningComponent component) {
            sComponent = component;
        }

        /**
         * 未初始化时使用默认实现：注入同一个数据层
         */
        public static synchronized ElearningComponent get() {
            if (sComponent == null) {
                // The data layer is created once along with the default component, so every plugin
                // that component injects shares the same instance.
                final ElearningDataLayer dataLayer = new ElearningDataLayer();
                sComponent = new ElearningComponent() {
                    @Override
                    public void inject(CsSharePlugin plugin) {
                        plugin.mDataLayer = dataLayer;
                    }
                };
            }
            return sComponent;
        }
    }
}
