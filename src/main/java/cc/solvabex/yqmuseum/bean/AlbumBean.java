/*
 * A picture record with its own id plus a type and target id, read from JSON.
 */
package cc.solvabex.yqmuseum.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumBean implements Serializable {
  public int id;
  public int type;
  @SerializedName("target_id")
  public int targetId;
  public String pic;
}
