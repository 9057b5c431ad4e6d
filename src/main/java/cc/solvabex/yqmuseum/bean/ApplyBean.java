/*
 * An activity sign-up record read from JSON, plus a flag the app sets itself, turned into a
 * multi-line summary for display.
 */
package cc.solvabex.yqmuseum.bean;

import cc.solvabex.yqmuseum.utils.LanguageUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplyBean implements Serializable {
  public int num;
  public int number;
  @SerializedName("end_date")
  public String endDate;
  public String address;
  public String pic;
  @SerializedName("join_time")
  public String joinTime;
  @SerializedName("a_id")
  public int activityId;
  @SerializedName("create_time")
  public String createTime;
  @SerializedName("start_date")
  public String startDate;
  public String title;
  // 下面字段是本地临时变量
  public boolean isPastDue; // 是否过期

  /**
   * Six labelled lines joined by newlines; language "1" gives Chinese labels, anything else
   * English. num is shown as participants and number as the activity's head count; null strings
   * print as null, so dates missing from JSON read "null-null".
   */
  public String getDetail() {
    StringBuilder detail;
    if (LanguageUtil.language.equals("1")) {
      detail = new StringBuilder();
      detail.append("时间：").append(startDate + "-" + endDate)
          .append("\n地址：").append(address)
          .append("\n参与时间：").append(joinTime)
          .append("\n参与人数：").append(num)
          .append("\n活动人数：").append(number)
          .append("\n报名时间：").append(createTime);
    } else {
      detail = new StringBuilder();
      detail.append("date：").append(startDate + "-" + endDate)
          .append("\nadress：").append(address)
          .append("\nevents date：").append(joinTime)
          .append("\nnumber of participants：").append(num)
          .append("\nnumber of people：").append(number)
          .append("\ncreate time：").append(createTime);
    }
    return detail.toString();
  }
}
