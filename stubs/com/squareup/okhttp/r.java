// Stand-in for an obfuscated name of OkHttp 2's OkHttpClient: hands on to the real client.
package com.squareup.okhttp;

import java.util.concurrent.TimeUnit;

public class r extends OkHttpClient {

    /** setConnectTimeout */
    public void a(long timeout, TimeUnit unit) {
        setConnectTimeout(timeout, unit);
    }

    /** setReadTimeout */
    public void b(long timeout, TimeUnit unit) {
        setReadTimeout(timeout, unit);
    }

    /** setWriteTimeout */
    public void c(long timeout, TimeUnit unit) {
        setWriteTimeout(timeout, unit);
    }
}
