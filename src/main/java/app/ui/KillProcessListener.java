/*
 * On click, kills the app's own process by its pid; the panel argument is ignored.
 */
package app.ui;

import android.os.Process;
import android.view.View;

public class KillProcessListener implements View.OnClickListener {
  public KillProcessListener(LoadingPanel loadingPanel) {}
  
  public void onClick(View view) {
    Process.killProcess(Process.myPid());
  }
}
