/*
 * Dismisses the dialog, then ends the process with System.exit(0); the panel argument is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
  public ExitDialogClickListener(LoadingPanel loadingPanel) {}
  
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    System.exit(0);
  }
}
