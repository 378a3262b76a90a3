// Stand-in for the obfuscated Glide 3 entry com.bumptech.glide.g_2 (Glide.with(...).load(String)
// .placeholder(int).centerCrop().into(ImageView)): each call hands on to the real Glide.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public final class g_2 {

    private g_2() {
    }

    /**
     * Glide.with(context)
     */
    public static Requests b(Context context) {
        return new Requests(Glide.with(context));
    }

    public static final class Requests {
        private final RequestManager mManager;

        Requests(RequestManager manager) {
            mManager = manager;
        }

        /**
         * load(url)
         */
        public Builder a(String url) {
            return new Builder(mManager.load(url));
        }
    }

    public static final class Builder {
        private final DrawableRequestBuilder<String> mBuilder;

        Builder(DrawableRequestBuilder<String> builder) {
            mBuilder = builder;
        }

        /**
         * placeholder(resourceId)
         */
        public Builder a(int resourceId) {
            mBuilder.placeholder(resourceId);
            return this;
        }

        /**
         * centerCrop()
         */
        public Builder c() {
            mBuilder.centerCrop();
            return this;
        }

        /**
         * into(view)
         */
        public void a(ImageView view) {
            mBuilder.into(view);
        }
    }
}
