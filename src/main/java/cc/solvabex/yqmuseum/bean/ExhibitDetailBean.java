/*
 * Exhibit details read from JSON on top of the shared scenic fields.
 */
package cc.solvabex.yqmuseum.bean;

import java.util.ArrayList;

public class ExhibitDetailBean extends BaseScenicBean{
  public ArrayList<AlbumBean> albumList;
  public ArrayList<BaseScenicBean> productList;
  public String content;
  public String pid;
  public int area_type;
  public String season_time;
  public String off_season_time;
  public String price;
  public int is_collect;
  public String url;
  // 下面字段是本地临时变量
  public String newPic;
  public String oldPic;

  /**
   * Both getters use Chinese labels only, unlike the language-aware helpers in BaseScenicBean.
   */
  public String getPrice() {
    return "票价：" + price;
  }

  public String getTime() {
    return "时间：旺季 " + season_time + " 淡季 " + off_season_time;
  }
}
