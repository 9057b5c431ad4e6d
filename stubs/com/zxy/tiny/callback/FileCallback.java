/*
 * Replacement for Tiny's FileCallback, which no registry serves: told on the main thread whether
 * a compression worked and the path of the file it wrote.
 */
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
