/*
 * Callback that is told of a download status change as an int code.
 */
package com.zalrara.rwxt.inter;

public interface DownloadStatusListener {
    void callback(int status);
}
