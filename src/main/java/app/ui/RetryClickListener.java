/*
 * On click, dispatches code 18 through the UpdateManager singleton; the panel argument is not
 * kept.
 */
package app.ui;

import android.view.View;

import app.loader.UpdateManager;

public class RetryClickListener implements View.OnClickListener {
  public RetryClickListener(LoadingPanel loadingPanel) {}
  
  public void onClick(View view) {
    UpdateManager.getInstance().dispatch(18);
  }
}
