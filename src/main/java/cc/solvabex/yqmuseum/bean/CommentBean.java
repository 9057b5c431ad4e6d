/*
 * A user comment read from JSON, tied to another item through type and targetId, with the poster's
 * nickname and creation time.
 */
package cc.solvabex.yqmuseum.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentBean implements Serializable {
  public int id;
  public String content;
  @SerializedName("target_id")
  public int targetId;
  public int type;
  @SerializedName("is_recomment")
  public int isRecomment;
  @SerializedName("create_time")
  public String createTime;
  public String nickname;
}
