/*
 * On click, dispatches code 27 through the UpdateManager singleton; the panel argument is not
 * kept.
 */
package app.ui;

import android.view.View;

import app.loader.UpdateManager;

public class ReloadClickListener implements View.OnClickListener {
  public ReloadClickListener(LoadingPanel loadingPanel) {}
  
  public void onClick(View view) {
    UpdateManager.getInstance().dispatch(27);
  }
}
