// Stand-in for the AppFactory host framework: listener type a component may accept for badge changes.
package com.nd.smartcan.appfactory.component;

/**
 * Only passed through by the callers; badge changes reach the host as the
 * "handler_badget_change_event" event instead.
 */
public interface IBadgetChangeListener {
}
