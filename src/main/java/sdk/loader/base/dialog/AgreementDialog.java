package sdk.loader.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.alvinex.wzcq.huawei.R;

/**
 * The first-start agreement dialog: the agreement text and the agree and disagree buttons, which
 * the activity finds and binds. Only those buttons close it.
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        setCancelable(false);
    }
}
