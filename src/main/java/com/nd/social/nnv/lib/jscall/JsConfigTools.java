package com.nd.social.nnv.lib.jscall;

/**
 * Bridge "jsConfigTools": the config of the page's component for its script. The app's pages read
 * none, so the bridge offers no call yet.
 */
public class JsConfigTools {

    public JsConfigTools(String componentId) {
    }
}
