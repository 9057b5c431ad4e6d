/*
 * Scenic or exhibit detail read from JSON; the child list accepts either sOrEList or productList
 * as its key.
 */
package cc.solvabex.yqmuseum.bean;

import cc.solvabex.yqmuseum.utils.LanguageUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScenicDetailBean extends BaseScenicBean{
  @SerializedName(value = "sOrEList", alternate = "productList")
  public ArrayList<BaseScenicBean> sOrEList;
  public ArrayList<AlbumBean> albumList;
  public String content;
  public String pid;
  public int area_type;
  public String time;
  public String season_time;
  public String off_season_time;
  public String price;
  public int is_collect;
  public String url;
  // 下面字段是本地临时变量
  public String old_pic;
  public String new_pic;
  public String exhiName;

  public String getPrice() {
    return price() + price;
  }

  public String getTime() {
    // When is_main is 1 the single time field is used; otherwise both seasons are shown, e.g. in
    // English "Time: season time " + season_time + " off season time " + off_season_time.
    return is_main == 1 ? time() + time : timeWang() + season_time + timeDan() + off_season_time;
  }

  private String timeWang() {
    return LanguageUtil.language.equals("1") ? "时间：旺季 " : "Time: season time ";
  }

  private String timeDan() {
    return LanguageUtil.language.equals("1") ? " 淡季 " : " off season time ";
  }
}
