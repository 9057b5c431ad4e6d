/*
 * A beacon record read from JSON, with its serial number, UUID, floor and the scenic area and spot
 * ids it points to; descript is read into description.
 */
package cc.solvabex.yqmuseum.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IBeaconBean implements Serializable {
  public int id;
  public String sn;
  public String uuid;
  public String pic;
  public String name;
  public String floor;
  public int esid; // 景区ID
  @SerializedName("descript")
  public String description;
  @SerializedName("sp_id")
  public int spId; //景点ID
  @SerializedName("update_time")
  public String updateTime;
  @SerializedName("create_time")
  public String createTime;
}
