/*
 * Serializable user record, read by Gson with register_date mapped to registerDate, and sent as an
 * intent extra.
 */
package cc.solvabex.yqmuseum.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户实体
 */
public class UserBean implements Serializable {

  public int id;

  public String token;

  public String phone;

  public String avater;

  @SerializedName("register_date")
  public String registerDate;

  public String nickname;
}
