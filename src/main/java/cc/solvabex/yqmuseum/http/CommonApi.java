package cc.solvabex.yqmuseum.http;

import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.user.UserInfoManager;
import cc.solvabex.yqmuseum.utils.LanguageUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用接口：分享链接、评论、收藏、搜索、意见反馈、二维码查询。
 * 各接口类共用这里的请求方法，服务器地址取系统属性 yqmuseum.server，每次请求时读取。
 */
public class CommonApi {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static String url(String path) {
        return System.getProperty("yqmuseum.server", "http://app.museum.example/api/") + path;
    }

    static RequestHandle get(String path, RequestParams params, ResponseHandler handler) {
        return client.get(url(path), params, handler);
    }

    static RequestHandle post(String path, RequestParams params, ResponseHandler handler) {
        return client.post(url(path), params, handler);
    }

    /**
     * 请求参数，带上当前语言，服务器按语言返回内容
     */
    static RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("language", LanguageUtil.language);
        return params;
    }

    /**
     * 代表登录用户的请求参数，另带用户ID和token
     */
    static RequestParams userParams() {
        RequestParams params = params();
        params.put("uid", UserInfoManager.getId());
        params.put("token", UserInfoManager.getToken());
        return params;
    }

    /**
     * 分享链接
     *
     * @param id   内容ID
     * @param type 内容类型
     */
    public static String getShareUrl(int id, int type) {
        return url("share?type=" + type + "&id=" + id);
    }

    public static RequestHandle commentList(int targetId, int type, int page, ResponseHandler handler) {
        RequestParams params = params();
        params.put("target_id", targetId);
        params.put("type", type);
        params.put("page", page);
        return get("common/comment/list", params, handler);
    }

    public static RequestHandle comment(int targetId, int type, String content, ResponseHandler<Void> handler) {
        RequestParams params = userParams();
        params.put("target_id", targetId);
        params.put("type", type);
        params.put("content", content);
        return post("common/comment", params, handler);
    }

    public static RequestHandle collectList(int type, int page, ResponseHandler handler) {
        RequestParams params = userParams();
        params.put("type", type);
        params.put("page", page);
        return get("common/collect/list", params, handler);
    }

    /**
     * 收藏，已经收藏过时服务器返回错误码103
     */
    public static RequestHandle collect(int targetId, int type, ResponseHandler<Void> handler) {
        RequestParams params = userParams();
        params.put("target_id", targetId);
        params.put("type", type);
        return post("common/collect", params, handler);
    }

    public static RequestHandle cancelCollect(int targetId, int type, ResponseHandler<Void> handler) {
        RequestParams params = userParams();
        params.put("target_id", targetId);
        params.put("type", type);
        return post("common/collect/cancel", params, handler);
    }

    public static RequestHandle search(int page, String key, ResponseHandler<ArrayList<BaseScenicBean>> handler) {
        RequestParams params = params();
        params.put("page", page);
        params.put("key", key);
        return get("common/search", params, handler);
    }

    /**
     * 意见反馈，图片以文件上传
     *
     * @param imagePaths 图片路径，可以为空
     */
    public static RequestHandle feedback(String content, String contact, List<String> imagePaths,
                                         ResponseHandler<Void> handler) throws FileNotFoundException {
        RequestParams params = userParams();
        params.put("content", content);
        params.put("contact", contact);
        for (int i = 0; i < imagePaths.size(); i++) {
            params.put("image" + i, new File(imagePaths.get(i)));
        }
        return post("common/feedback", params, handler);
    }

    /**
     * 扫码查询文创产品
     */
    public static RequestHandle qrcodeProduct(String id, ResponseHandler<BaseScenicBean> handler) {
        RequestParams params = params();
        params.put("id", id);
        return get("common/qrcode/product", params, handler);
    }

    /**
     * 扫码查询景点
     */
    public static RequestHandle qrcodeSpot(String id, ResponseHandler<BaseScenicBean> handler) {
        RequestParams params = params();
        params.put("id", id);
        return get("common/qrcode/spot", params, handler);
    }

    /**
     * 扫码查询景区（博物馆）
     *
     * @param type   1遗址 2景区
     * @param isMain 是否主景区
     */
    public static RequestHandle qrcodeJingqu(String id, String type, String isMain, ResponseHandler<BaseScenicBean> handler) {
        RequestParams params = params();
        params.put("id", id);
        params.put("type", type);
        params.put("is_main", isMain);
        return get("common/qrcode/scenic", params, handler);
    }
}
