/*
 * Builds request parameters for the activity endpoints and passes them, with a path and the
 * caller's ResponseHandler, to CommonApi.get or CommonApi.post. It returns the RequestHandle so
 * the caller can cancel the request. Only activityList starts from CommonApi.params(); the other
 * calls start from userParams().
 */
package cc.solvabex.yqmuseum.http;

import cc.solvabex.yqmuseum.bean.ActivityBean;
import cc.solvabex.yqmuseum.bean.ActivityDateBean;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 活动接口
 */
public class ActivityApi {

    public static RequestHandle activityDetail(int id, ResponseHandler<ActivityBean> handler) {
        RequestParams params = CommonApi.userParams();
        // The activity id travels as the id parameter.
        params.put("id", id);
        return CommonApi.get("activity/detail", params, handler);
    }

    /**
     * 活动列表
     *
     * @param organizer 主办方，为空时列出全部活动
     */
    public static RequestHandle activityList(int page, String organizer, ResponseHandler handler) {
        RequestParams params = CommonApi.params();
        params.put("page", page);
        // page and organizer are passed through unchanged; no range or empty check is made here.
        params.put("organizer", organizer);
        return CommonApi.get("activity/list", params, handler);
    }

    /**
     * 我的报名
     */
    public static RequestHandle myEnroll(int page, ResponseHandler handler) {
        RequestParams params = CommonApi.userParams();
        params.put("page", page);
        return CommonApi.get("activity/my", params, handler);
    }

    /**
     * 活动可报名的日期，含各日期已报名人数和当前用户是否已报名
     */
    public static RequestHandle activityDate(int activityId, ResponseHandler<List<ActivityDateBean>> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("id", activityId);
        return CommonApi.get("activity/dates", params, handler);
    }

    /**
     * 报名
     *
     * @param date 活动日期
     * @param num  报名人数
     */
    public static RequestHandle enroll(int activityId, String date, int num, ResponseHandler<Void> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("id", activityId);
        params.put("date", date);
        params.put("num", num);
        // enroll is the only POST in this class; id, date and num go in the request parameters.
        return CommonApi.post("activity/enroll", params, handler);
    }
}
