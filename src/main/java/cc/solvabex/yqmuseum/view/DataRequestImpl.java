package cc.solvabex.yqmuseum.view;

import cc.solvabex.yqmuseum.http.ResponseHandler;

import com.loopj.android.http.RequestHandle;

/**
 * Starts a request i and returns its handle.
 */
public interface DataRequestImpl {
    RequestHandle onRequest(int i, ResponseHandler handler);
}
