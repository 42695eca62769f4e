package my.alvinex.common.base;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity as the engine sees it: every answer to the game goes to the game object
 * GAME_OBJECT through UnityPlayer.UnitySendMessage, with the method named and a JSON payload.
 */
public abstract class SystemMethod extends UnityPlayerActivity {
    public static final String TAG = "SystemMethod";
    // 接收回调的游戏对象及登录、登出的回调方法名
    public static final String GAME_OBJECT = "SDKCallback";
    public static final String CALLBACK_LOGIN = "OnLoginResult";
    public static final String CALLBACK_LOGOUT = "OnLogoutResult";

    public void init() {
        Log.i(TAG, "init " + getClass().getName());
    }

    public void sendCallback(String method, String json) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, json);
    }

    public void sendLoginCallback(String json) {
        sendCallback(CALLBACK_LOGIN, json);
    }

    public void sendLogoutCallback(String json) {
        sendCallback(CALLBACK_LOGOUT, json);
    }
}
