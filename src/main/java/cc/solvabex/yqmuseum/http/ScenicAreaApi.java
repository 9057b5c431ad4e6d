/*
 * Wraps the endpoints for scenic areas, sites, museum, exhibits, halls, spots, products and
 * treasures on top of CommonApi's shared helpers. The detail requests start from userParams, so
 * the user's id and token travel with them. The iBeacon, list, recommend and treasure requests use
 * params, which carry only the language. Each method returns the RequestHandle so the caller can
 * cancel it.
 */
package cc.solvabex.yqmuseum.http;

import cc.solvabex.yqmuseum.bean.BaseScenicBean;
import cc.solvabex.yqmuseum.bean.IBeaconBean;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 景区、遗址、博物馆、展品、景点、文创和宝贝的接口
 */
public class ScenicAreaApi {

    /**
     * 当前语言的iBeacon列表
     */
    public static RequestHandle iBeaconList(ResponseHandler<List<IBeaconBean>> handler) {
        // No extra fields are sent, so the language alone decides the list.
        return CommonApi.get("ibeacon/list", CommonApi.params(), handler);
    }

    /**
     * 遗址或景区列表
     *
     * @param type 1遗址 2景区
     * @param page 页码
     */
    public static RequestHandle getList(String type, String page, ResponseHandler handler) {
        // getList takes a raw handler, so the caller supplies one built with a Type that fits the
        // page format. type and page are sent as the strings given.
        RequestParams params = CommonApi.params();
        params.put("type", type);
        params.put("page", page);
        return CommonApi.get("scenic/list", params, handler);
    }

    public static RequestHandle scenicDetail(int id, String type, int isMain, ResponseHandler<ScenicDetailBean> handler) {
        // is_main is sent as an int here, while CommonApi.qrcodeJingqu sends it as a string. Both
        // reach the server under the same key.
        RequestParams params = CommonApi.userParams();
        params.put("id", id);
        params.put("type", type);
        params.put("is_main", isMain);
        return CommonApi.get("scenic/detail", params, handler);
    }

    /**
     * 当前语言的博物馆详情
     */
    public static RequestHandle museumDetail(ResponseHandler<ScenicDetailBean> handler) {
        // No id is sent; the language and user fields alone choose the museum.
        return CommonApi.get("scenic/museum", CommonApi.userParams(), handler);
    }

    public static RequestHandle exhibitDetail(int id, ResponseHandler<ScenicDetailBean> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("id", id);
        return CommonApi.get("scenic/exhibit", params, handler);
    }

    /**
     * 博物馆展区（环境、展品、建筑）详情
     */
    public static RequestHandle mianExhibitDetail(int id, ResponseHandler<ScenicDetailBean> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("id", id);
        return CommonApi.get("scenic/hall", params, handler);
    }

    /**
     * 附近的景区推荐，附近没有时data为null
     */
    public static RequestHandle ScenicRecommend(String lat, String lng, ResponseHandler<BaseScenicBean> handler) {
        // When no area is nearby, onSuccess receives null, so callers must check for it before
        // use.
        RequestParams params = CommonApi.params();
        params.put("lat", lat);
        params.put("lng", lng);
        return CommonApi.get("scenic/recommend", params, handler);
    }

    /**
     * Uses a raw handler like getList, so the caller supplies the page type.
     */
    public static RequestHandle treasureList(int page, ResponseHandler handler) {
        RequestParams params = CommonApi.params();
        params.put("page", page);
        return CommonApi.get("treasure/list", params, handler);
    }

    /**
     * 文创产品详情
     */
    public static RequestHandle productDetail(int id, ResponseHandler<ScenicDetailBean> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("id", id);
        return CommonApi.get("scenic/product", params, handler);
    }

    /**
     * Like the other detail calls, this sends the user fields so the reply can reflect that user.
     */
    public static RequestHandle spotDetail(int id, ResponseHandler<ScenicDetailBean> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("id", id);
        return CommonApi.get("scenic/spot", params, handler);
    }
}
