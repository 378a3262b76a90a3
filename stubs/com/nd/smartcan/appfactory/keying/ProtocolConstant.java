// Stand-in for the AppFactory host framework: constants shared by the host and its components.
package com.nd.smartcan.appfactory.keying;

public final class ProtocolConstant {

    /**
     * Server environment the app runs against, set by "environment" in the app config.
     */
    public enum ENV_TYPE {
        UNKNOWN, AWS, DEV, TEST, INTEGRATION, PRESSUER_TEST, PRE_FORMAL, FORMAL, FORMAL_B, PARTY_HOME
    }

    /**
     * Kind of badge a component shows on one of its pages.
     */
    public enum TYPE_BADGET {
        HAVE_MSG, NUMBER, TEXT
    }

    private ProtocolConstant() {
    }
}
