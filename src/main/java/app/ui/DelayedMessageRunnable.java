/*
 * When run, sends empty message 12 through the panel's handler, which must already be set.
 */
package app.ui;

public class DelayedMessageRunnable implements Runnable {
  public final LoadingPanel panel;
  
  public DelayedMessageRunnable(LoadingPanel panel) {
    this.panel = panel;
  }
  
  public void run() {
    panel.handler.sendEmptyMessage(12);
  }


}
