// Stand-in for the download SDK (older generation): why a download failed.
package com.nd.hy.android.download.core;

public enum ErrorType {
    NETWORK, UNKNOWN
}
