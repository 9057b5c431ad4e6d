/*
 * A spot entry whose spotId is read from either s_id or e_id.
 */
package cc.solvabex.yqmuseum.bean;

import com.google.gson.annotations.SerializedName;

public class SpotBean extends BaseScenicBean {
  @SerializedName(value = "s_id", alternate = "e_id")
  public int spotId;
  // 景区名称
  public String scenic_name;


}
