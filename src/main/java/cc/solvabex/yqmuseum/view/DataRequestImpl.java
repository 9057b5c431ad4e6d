package cc.solvabex.yqmuseum.view;

import cc.solvabex.yqmuseum.http.ResponseHandler;

import com.loopj.android.http.RequestHandle;

/**
 * Starts the request for a page and returns its handle.
 */
public interface DataRequestImpl {
    RequestHandle onRequest(int page, ResponseHandler handler);
}
