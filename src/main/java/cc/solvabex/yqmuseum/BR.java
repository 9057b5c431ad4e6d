/*
 * Integer ids for data binding variables; DataBinderMapperImpl maps these same numbers back to
 * their names.
 */
package cc.solvabex.yqmuseum;

public class BR {
  public static final int _all = 0;

  public static final int presenter = 1;

  public static final int user = 2;

  public static final int clickListener = 3;
}
