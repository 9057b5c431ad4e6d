/*
 * Shared fields for scenic spots and exhibits read from JSON, with label helpers that subclasses
 * reuse to prefix values in Chinese or English.
 */
package cc.solvabex.yqmuseum.bean;

import cc.solvabex.yqmuseum.utils.LanguageUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseScenicBean implements Serializable{
  /**
   * The alternate names let one class read payloads that use plain, s_ or e_ prefixed keys for the
   * same field.
   */
  @SerializedName(value = "pic", alternate = {"s_pic", "e_pic"})
  public String pic;
  public int id;
  public int esid;
  @SerializedName(value = "name", alternate = {"s_name", "e_name"})
  public String name;
  @SerializedName(value = "address", alternate = {"s_address", "e_address"})
  public String address;
  public String lat;
  public String lng;
  public int distance;
  @SerializedName(value = "descript", alternate = {"s_descript", "e_descript"})
  public String descript;
  public int is_main;
  public int language_id;

  public int type;
  public int target_id;

  public String getIntro() {
    return intro() + descript;
  }

  public String getAddress() {
    return address() + address;
  }

  /**
   * Each helper returns the Chinese label when LanguageUtil.language is "1" and the English one
   * otherwise, e.g. "Intro: " + descript.
   */
  protected String intro() {
    return LanguageUtil.language.equals("1") ? "简介：" : "Intro: ";
  }

  protected String address() {
    return LanguageUtil.language.equals("1") ? "地址：" : "Address: ";
  }

  protected String price() {
    return LanguageUtil.language.equals("1") ? "票价：" : "Price: ";
  }

  protected String time() {
    return LanguageUtil.language.equals("1") ? "时间：" : "Time: ";
  }
}
