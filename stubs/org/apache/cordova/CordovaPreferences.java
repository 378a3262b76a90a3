// Stand-in for Apache Cordova's CordovaPreferences (preferences of the Cordova config); none are set.
package org.apache.cordova;

public class CordovaPreferences {
}
