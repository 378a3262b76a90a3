// Stand-in for the AppFactory host framework: a component that shows badges on its pages.
package com.nd.smartcan.appfactory.component;

public interface IBadget {

    void registerBadgetChange(String pageName, IBadgetChangeListener listener);

    void unRegisterBadgetChange(String pageName, IBadgetChangeListener listener);

    /**
     * @return the badge of the page, or null when it has none
     */
    BadgetStatus queryBadget(String pageName);
}
