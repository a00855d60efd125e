/*
 * Callback that receives an overall download progress value as an int.
 */
package com.zalrara.rwxt.inter;

public interface DownloadListener {
	void callback(int totalProgress);
}
