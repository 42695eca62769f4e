/*
 * Activity base for splash screens: it refreshes VersionUtils on focus and offers a delayed
 * hand-off to the next activity.
 */
package my.alvinex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.util.VersionUtils;

public class SplashActivityBase extends Activity
{
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            VersionUtils.update(this);
        }
    }
    /**
     * Shows layoutId, then after delayMillis starts cls from context and finishes it. context must
     * be an Activity, or the cast in run fails.
     */
    public void startSplash(final Context context,int layoutId, final Class<?> cls, long delayMillis)
    {
        setContentView(layoutId);
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent(context, cls);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        }, delayMillis);
    }

}
