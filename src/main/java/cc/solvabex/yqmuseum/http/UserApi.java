/*
 * Sends the user account requests. getCode, login and thirdLogin use params only, because no user
 * is logged in yet. The two login calls return a UserBean through their handler. The avatar upload
 * uses userParams and attaches an image file, so it goes out as a multipart post.
 */
package cc.solvabex.yqmuseum.http;

import cc.solvabex.yqmuseum.user.UserBean;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 用户接口
 */
public class UserApi {

    /**
     * 获取短信验证码
     */
    public static RequestHandle getCode(String phone, ResponseHandler<Void> handler) {
        RequestParams params = CommonApi.params();
        params.put("phone", phone);
        // Only the outcome matters, so the handler is typed Void. A failure arrives as onFailure
        // with the server's code and message.
        return CommonApi.post("user/code", params, handler);
    }

    /**
     * 手机号加验证码登录
     */
    public static RequestHandle login(String phone, String code, ResponseHandler<UserBean> handler) {
        RequestParams params = CommonApi.params();
        params.put("phone", phone);
        params.put("code", code);
        return CommonApi.post("user/login", params, handler);
    }

    /**
     * 第三方登录
     *
     * @param type 1微信 2QQ 3微博
     */
    public static RequestHandle thirdLogin(String type, String openId, String nickName, String avatar,
                                           ResponseHandler<UserBean> handler) {
        RequestParams params = CommonApi.params();
        // type, open_id, nickname and avatar come from the caller as given and are forwarded
        // unchanged.
        params.put("type", type);
        params.put("open_id", openId);
        params.put("nickname", nickName);
        params.put("avatar", avatar);
        return CommonApi.post("user/third", params, handler);
    }

    /**
     * 上传头像，成功后返回新头像的地址
     */
    public static RequestHandle modifyHeader(String imagePath, ResponseHandler<String> handler) throws FileNotFoundException {
        RequestParams params = CommonApi.userParams();
        // Putting a File can throw FileNotFoundException, which this method passes on to its
        // caller.
        params.put("image", new File(imagePath));
        return CommonApi.post("user/avatar", params, handler);
    }
}
