/*
 * Holds an activity read from JSON on top of the shared scenic fields, and builds display text
 * whose labels switch between Chinese and English. Each getter checks LanguageUtil.language when
 * called, with "1" choosing Chinese and any other value English, so the text follows the language
 * at read time.
 */
package cc.solvabex.yqmuseum.bean;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import cc.solvabex.yqmuseum.utils.LanguageUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityBean extends BaseScenicBean {
  @SerializedName("start_date")
  public String startDate;
  @SerializedName("end_date")
  public String endDate;
  public int startMonth;
  public String organizer;
  public String content;
  public String title;
  public List<AlbumBean> albumList;
  @SerializedName("is_sign")
  public int isSign;
  public int state;
  @SerializedName("is_collect")
  public int isCollect;
  @SerializedName("now_time")
  public String nowTime;
  @SerializedName("join_time")
  public String joinTime;
  public int number; // 活动人数

  /**
   * Null dates concatenate as the text null, e.g. "Time: null-null" in English.
   */
  public String getTime() {
    return time() + startDate + "-" + endDate;
  }

  @Override
  public String getAddress() {
    return address() + address;
  }

  public String getOrganizer() {
    return organizer() + organizer;
  }

  private String organizer() {
    return LanguageUtil.language.equals("1") ? "主办方：" : "Organizer: ";
  }

  public SpannableString getMonth() {
    // For startMonth 12 in Chinese the text is 12月 and the span covers characters 0 to 2, doubling
    // only the digits; in English it reads 12Month.
    String month = String.valueOf(startMonth);
    SpannableString result = new SpannableString(
        month + (LanguageUtil.language.equals("1") ? "月" : "Month"));
    // 只放大月份数字
    result.setSpan(new RelativeSizeSpan(2f), 0, month.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return result;
  }

  public String getDetail() {
    // Four labelled lines joined by newlines; a null title, address or join time is appended as
    // null.
    StringBuilder detail;
    if (LanguageUtil.language.equals("1")) {
      detail = new StringBuilder();
      detail.append("活动：").append(title)
          .append("\n地址：").append(address)
          .append("\n参与时间：").append(joinTime)
          .append("\n参与人数：").append(number);
    } else {
      detail = new StringBuilder();
      detail.append("Activity：").append(title)
          .append("\nAdress：").append(address)
          .append("\nReservation Time：").append(joinTime)
          .append("\nNumber of participants：").append(number);
    }
    return detail.toString();
  }
}
