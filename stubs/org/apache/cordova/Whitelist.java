// Stand-in for Apache Cordova's Whitelist of URL patterns a page may reach. The app's pages come from
// its own server, so nothing is filtered; only the type is passed through.
package org.apache.cordova;

public class Whitelist {
}
