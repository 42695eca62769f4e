/*
 * Lets the player pick one of two game variants and saves the choice as "WZ" or "HJ" both in the
 * "conf" preferences and in the static CpuInfo.gameName, then hands over to FirstActivity and
 * finishes. It also initializes the HwInstance singleton on creation, hides and shows the HMS
 * Games floating buoy on pause and resume, and runs a version check when the window gains focus.
 */
package com.alvinex.wzcq.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import app.config.CpuInfo;
import sdk.loader.base.util.PrefUtils;
import app.util.VersionUtils;

import com.huawei.hms.jos.games.Games;

public class ChangeVersionActivity extends Activity implements View.OnClickListener {

    public Button btn_wz;
    public Button btn_hj;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_version);
        btn_wz = findViewById(R.id.wz_btn);
        btn_hj = findViewById(R.id.hj_btn);
        btn_wz.setOnClickListener(this);
        btn_hj.setOnClickListener(this);
        HwInstance.getInstance().init(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wz_btn) {
            saveThenToNextActivity("WZ");
            return;
        }
        if (id == R.id.hj_btn) {
            saveThenToNextActivity("HJ");
            return;
        }
    }

    private void saveThenToNextActivity(String gameName) {
        PrefUtils.put(this, "conf", "game_name", gameName);
        // FirstActivity reads CpuInfo.gameName to choose its update config, so the static must be
        // set before that activity starts.
        CpuInfo.gameName = gameName;
        Intent intent = new Intent(this, FirstActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        Games.getBuoyClient(this).hideFloatWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        Games.getBuoyClient(this).showFloatWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Runs on every gain of focus, not only the first, for example after a dialog shown
            // over this screen closes.
            VersionUtils.checkVersion(this);
        }
    }
}
