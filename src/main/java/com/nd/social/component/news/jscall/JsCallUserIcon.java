package com.nd.social.component.news.jscall;

/**
 * Bridge "jscallusericon": a tap on a user's icon in a page. The app's pages show no user icons, so
 * the bridge offers no call yet.
 */
public class JsCallUserIcon {
}
