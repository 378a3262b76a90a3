// Stand-in for Apache Cordova's PluginEntry: one plugin named in the app's Cordova config. The app
// ships no Cordova plugin, so only the type is passed through.
package org.apache.cordova;

public class PluginEntry {
}
