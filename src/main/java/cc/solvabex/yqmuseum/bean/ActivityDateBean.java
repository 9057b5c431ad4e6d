/*
 * One selectable date for an activity with the user's enrollment state and count, read from JSON.
 */
package cc.solvabex.yqmuseum.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityDateBean implements Serializable{
  public String date;
  @SerializedName("is_enroll")
  public int isEnroll; // 是否已经报名 0:未报名 1:已报名
  public int enrollNum; // 当前已报名人数
}
