/*
 * Shows a paged comment list for one target, given by a type and an id, and lets a logged-in user
 * post a new comment. The list loads once, the first time the fragment is visible, with
 * ListViewController calling back onRequest for each page. A post goes through CommonApi.comment
 * with CommentRH; on success it puts a locally built CommentBean at the top instead of reloading.
 * The pending post is kept in requestHandle, so onDestroyView can cancel it.
 */
package cc.solvabex.yqmuseum.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.solvabex.yqmuseum.R;
import cc.solvabex.yqmuseum.bean.CommentBean;
import cc.solvabex.yqmuseum.bean.PagerBean;
import cc.solvabex.yqmuseum.dialog.LoadingDialog;
import cc.solvabex.yqmuseum.http.CommonApi;
import cc.solvabex.yqmuseum.http.ResponseHandler;
import cc.solvabex.yqmuseum.ui.adapter.CommentAdapter;
import cc.solvabex.yqmuseum.ui.controller.ListViewController;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.view.DataRequestImpl;
import cc.solvabex.yqmuseum.view.LoadMoreListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;
import com.scrollablelayout.ScrollableHelper;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, DataRequestImpl, View.OnClickListener {

    /**
     * Target type codes, sent as the type of the comment list and comment requests.
     */
    public static final int TYPE_YIZHI = 1;
    public static final int TYPE_JINGDIAN = 2;
    public static final int TYPE_JINGQU = 5;
    public static final int TYPE_ZHANQU = 6;
    public static final int TYPE_ZHANPIN = 7;

    private static final String ARGS_TYPE = "type";
    private static final String ARGS_TARGET_ID = "target_id";

    /**
     * Stays true until the first load has been started, so later visible hints do not load again.
     */
    private boolean isFirstVisible = true;
    private LoadMoreListView listView;
    private ListViewController<CommentBean> listViewController;
    private int type;
    private int targetId;
    private LoadingDialog loadingDialog;
    private EditText commentEt;
    private RequestHandle requestHandle;

    public static CommentFragment newInstance(int type, int targetId) {
        Bundle args = new Bundle(2);
        args.putInt(ARGS_TYPE, type);
        args.putInt(ARGS_TARGET_ID, targetId);

        CommentFragment f = new CommentFragment();
        f.setArguments(args);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Read here, so a setId call made before the view exists is overwritten by the argument
        // value.
        type = getArguments().getInt(ARGS_TYPE);
        targetId = getArguments().getInt(ARGS_TARGET_ID);
        view.findViewById(R.id.comment_btn).setOnClickListener(this);
        commentEt = (EditText) view.findViewById(R.id.comment_edit);

        listView = (LoadMoreListView) view.findViewById(R.id.list_view);
        View listViewLayout = view.findViewById(R.id.comment_list_layout);
        listViewLayout.setBackgroundColor(Color.WHITE);
        CommentAdapter adapter = new CommentAdapter(getActivity());

        final Type dataType = new TypeToken<PagerBean<CommentBean>>() {
        }.getType();
        listViewController = new ListViewController<>(getActivity(), listViewLayout, adapter, this, dataType);
        loadingDialog = new LoadingDialog(getActivity());
        // A pager may make its current page visible before the view exists; that page loads now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Changes the target for later list and comment requests; it does not reload the list already
     * shown.
     */
    public void setId(int id) {
        targetId = id;
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Loads only on the first visible hint. A hint that comes before onViewCreated, while
     * listViewController is still null, is acted on there.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //首次可见时加载数据
        if (isVisibleToUser && isFirstVisible && listViewController != null) {
            isFirstVisible = false;
            listViewController.loadingData(false);
        }
    }

    @Override
    public RequestHandle onRequest(int pager, ResponseHandler handler) {
        return CommonApi.commentList(targetId, type, pager, handler);
    }

    @Override
    public void onClick(View v) {
        if (UserInfoManager.isLogin()) {
            // Trimmed, so text made only of spaces counts as empty and is rejected.
            String content = commentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.comment_err_empty);
                return;
            }
            // Kept so onDestroyView can cancel it; CommentRH clears it in onFinish.
            requestHandle = CommonApi.comment(targetId, type, content, new CommentRH(content));
        } else {
            // When not logged in, the typed text stays in the box and no request is sent.
            UserInfoManager.gotoLogin(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // listViewController is created in onViewCreated, so this relies on the view having been
        // created.
        listViewController.onDestroy();
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

    private class CommentRH extends ResponseHandler<Void> {

        /**
         * The submitted text; the response is Void, so the new row is built from this text.
         */
        private String content;

        private CommentRH(String content) {
            this.content = content;
        }

        @Override
        public void onStart() {
            loadingDialog.show();
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String errorResponse) {
            showToast(errorResponse);
        }

        @Override
        public void onSuccess(Void response) {
            showToast(R.string.comment_success);
            commentEt.setText("");
            CommentBean commentBean = new CommentBean();
            commentBean.type = type;
            commentBean.targetId = targetId;

            String phone = UserInfoManager.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                // Hides the middle of the phone number, for example "abcdefghijk" becomes
                // "abc****hijk"; it reads up to index 11, so it needs at least 11 characters.
                commentBean.nickname = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            }
            commentBean.content = content;
            // Date only, with no time, for the new row.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
            commentBean.createTime = sf.format(new Date());
            // The new comment appears at the top without reloading from the server.
            listViewController.addTopData(commentBean);
        }

        @Override
        public void onFinish() {
            // Runs after success or failure; clearing requestHandle means onDestroyView will not
            // cancel a request that has already finished.
            loadingDialog.dismiss();
            requestHandle = null;
        }
    }
}
