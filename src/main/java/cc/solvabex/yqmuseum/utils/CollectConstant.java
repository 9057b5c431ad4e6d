/*
 * Intent extra keys, the collected and not-collected status values, and broadcast actions for
 * collecting and for cancelling a collection.
 */
package cc.solvabex.yqmuseum.utils;

public class CollectConstant {

  public static final String EXTRA_TYPE = "type";
  public static final String EXTRA_TARGET = "target";

  public static final int NOT_COLLECTED = 0;
  public static final int COLLECTED = 1;

  public static final String ACTION_COLLECT = "digitaldaxing.action.ACTIVITY_COLLECT";
  public static final String ACTION_CANCEL_COLLECT = "digitaldaxing.action.CANCEL_ACTIVITY_COLLECT";
}
