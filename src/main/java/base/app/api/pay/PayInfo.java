package base.app.api.pay;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's pay request, the JSON handed to pay():
 * {"productId": "the store's product id", "developerPayload": "the game's order, given back with the purchase"}.
 */
public class PayInfo {
    public String productId;
    public String developerPayload;

    public static PayInfo parse(String json) {
        PayInfo payInfo = new PayInfo();
        try {
            JSONObject object = new JSONObject(json);
            payInfo.productId = object.optString("productId");
            payInfo.developerPayload = object.optString("developerPayload");
        } catch (JSONException e) {
            Log.e("PayInfo", "pay json error " + e.getMessage());
        }
        return payInfo;
    }
}
