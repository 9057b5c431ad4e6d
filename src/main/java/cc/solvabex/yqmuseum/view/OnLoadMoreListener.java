/*
 * Callback that LoadMoreListView calls when it starts loading the next page.
 */
package cc.solvabex.yqmuseum.view;

public interface OnLoadMoreListener {
    void onLoadMore();
}
