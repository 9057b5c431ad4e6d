/*
 * Plain holder for a name, URL, picture and language string, not Serializable.
 */
package cc.solvabex.yqmuseum.bean;

public class TreasureBean {
  public int id;
  public String name;
  public String url;
  public String pic;
  public String language;
}
