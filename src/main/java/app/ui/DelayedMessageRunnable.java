package app.ui;

public class DelayedMessageRunnable implements Runnable {
  public final LoadingPanel panel;
  
  public DelayedMessageRunnable(LoadingPanel paramLoadingPanel) {
    this.panel = paramLoadingPanel;
  }
  
  public void run() {
    LoadingPanel loadingPanel = this.panel;

    // Message 12 is the handler's start signal, which shows the download layout and calls reload.
    loadingPanel.handler.sendEmptyMessage(12);
  }


}
