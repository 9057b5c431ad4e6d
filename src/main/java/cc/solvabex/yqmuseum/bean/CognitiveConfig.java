/*
 * Settings for an image prediction service, read from JSON; the key field comes from
 * Prediction-key.
 */
package cc.solvabex.yqmuseum.bean;

import com.google.gson.annotations.SerializedName;

public class CognitiveConfig {
  // 微软cognitive服务配置参数
  @SerializedName("Prediction-key")
  public String predictionKey;
  public String projectId;
  public String iterationId;

}
