/*
 * Carries a single recreate flag set at construction and changeable later through setRecreate.
 */
package cc.solvabex.yqmuseum.bean;

public class RecreateEvent {
  private boolean isRecreate;

  public RecreateEvent(boolean isRecreate) {
    this.isRecreate = isRecreate;
  }

  public boolean isRecreate() {
    return isRecreate;
  }

  public void setRecreate(boolean recreate) {
    isRecreate = recreate;
  }
}
