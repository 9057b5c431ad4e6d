/*
 * One page of a paged JSON result: the items of type T plus page number, size and totals.
 */
package cc.solvabex.yqmuseum.bean;

import java.io.Serializable;
import java.util.List;

public class PagerBean<T> implements Serializable{
  public int totalPage;
  public boolean lastPage;
  public int totalRow;
  public int pageNumber;
  public boolean firstPage;
  public int pageSize;
  public List<T> list;
}
