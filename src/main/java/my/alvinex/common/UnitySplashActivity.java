/*
 * Shows a splash layout whose resource id is looked up by the name "unitysplash" through
 * PatchConfig.
 */
package my.alvinex.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.config.PatchConfig;
import app.config.ResType;

public class UnitySplashActivity
        extends Activity
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(PatchConfig.getResId(this, "unitysplash", ResType.layout));
    }
}
