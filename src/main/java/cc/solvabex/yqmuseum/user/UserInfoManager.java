/*
 * Keeps the signed-in user as static in-memory state, mirrored to a private SharedPreferences
 * file. The static initializer rebuilds the user from the saved keys on first use of the class.
 * Login replaces and saves the user; logout clears both memory and storage. Each change is
 * announced through LocalBroadcastManager: ACTION_USER_LOGIN carries the user under EXTRA_USER,
 * and ACTION_USER_LOGOUT carries no extra. The getters fall back to "" or -1 once logout has set
 * the user to null.
 */
package cc.solvabex.yqmuseum.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cc.solvabex.yqmuseum.App;
import cc.solvabex.yqmuseum.ui.LoginActivity;

/**
 * 用户信息管理
 */
public class UserInfoManager {

  private static final String SP_NAME = "user_info";

  /**
   * 用户登录成功的消息广播
   */
  public static final String ACTION_USER_LOGIN = "yqmuseum.action.USER_LOGIN";

  /**
   * 用户登出的消息广播
   */
  public static final String ACTION_USER_LOGOUT = "yqmuseum.action.USER_LOGOUT";

  /**
   * 用户登录信息的Extra字段名称
   */
  public static final String EXTRA_USER = "extra_user";

  /**
   * 内存中的用户信息
   */
  private static UserBean userBean;

  static {
    SharedPreferences sp = App.getInstance()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    // A UserBean is created here even when nothing is saved. The defaults, id -1 and a null token,
    // make isLogin return false.
    userBean = new UserBean();
    userBean.id = sp.getInt("id", -1);
    userBean.phone = sp.getString("phone", null);
    userBean.avater = sp.getString("avater", null);
    userBean.registerDate = sp.getString("registerDate", null);
    userBean.token = sp.getString("token", null);
    userBean.nickname = sp.getString("nickname", null);
  }

  /**
   * 用户登录通知
   *
   * @param userBean 用户对象
   */
  public static void onUserLogin(UserBean userBean) {
    // A null argument is ignored, leaving the current user and the stored data unchanged.
    if (userBean == null) {
      return;
    }

    UserInfoManager.userBean = userBean;
    // Memory and preferences are updated before the broadcast, so receivers calling getUserInfo
    // get the new user.
    saveUserInfo();

    Intent intent = new Intent(ACTION_USER_LOGIN);
    // Putting UserBean in the intent relies on it implementing Serializable.
    intent.putExtra(EXTRA_USER, userBean);
    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
  }

  private static void saveUserInfo() {
    SharedPreferences sp = App.getInstance()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // These keys must match those read in the static initializer, or the saved values are lost on
    // the next start.
    editor.putInt("id", userBean.id);
    editor.putString("avater", userBean.avater);
    editor.putString("phone", userBean.phone);
    editor.putString("registerDate", userBean.registerDate);
    editor.putString("token", userBean.token);
    editor.putString("nickname", userBean.nickname);
    // apply changes the in-memory preferences immediately and writes them to disk in the
    // background.
    editor.apply();
  }

  /**
   * 更新头像
   *
   * @param avatar 头像
   */
  public static void updateHeader(String avatar) {
    SharedPreferences sp = App.getInstance()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("avater", avatar);
    editor.apply();

    // After logout only the stored value changes here. A later login overwrites it with the new
    // user's avater.
    if (userBean != null) {
      userBean.avater = avatar;
    }
  }

  /**
   * 用户登出通知
   */
  public static void onUserLogout() {
    userBean = null;

    // clear removes every key. After a restart the initializer therefore builds a user with id -1
    // and a null token, which counts as signed out.
    App.getInstance()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        .edit().clear().apply();

    Intent intent = new Intent(ACTION_USER_LOGOUT);
    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
  }

  /**
   * 获取用户信息
   *
   * @return 返回用户信息，用户登出后返回null
   */
  public static UserBean getUserInfo() {
    return userBean;
  }

  public static String getToken() {
    // The "" fallback covers only a null user. If nothing was saved, getToken returns the stored
    // null, not "".
    if (userBean == null) {
      return "";
    }
    return userBean.token;
  }

  public static String getPhone() {
    if (userBean == null) {
      return "";
    }
    return userBean.phone;
  }

  public static String getAvatar() {
    if (userBean == null) {
      return "";
    }
    return userBean.avater;
  }

  public static int getId() {
    if (userBean == null) {
      return -1;
    }
    return userBean.id;
  }

  /**
   * 判断用户是否登录，如果用户登录、ID和token不为空
   *
   * @return true已登录
   */
  public static boolean isLogin() {
    // Both conditions are needed. For example, a saved id of 5 with an empty token still counts as
    // not logged in.
    return userBean != null && userBean.id != -1 && !TextUtils.isEmpty(userBean.token);
  }

  public static void gotoLogin(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }
}
