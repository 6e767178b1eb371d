package cn.jiguang.verifysdk.operator.auth.response;

import cn.jiguang.verifysdk.operator.auth.net.CryptoUtil;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthResponse {
    int code = -1;
    String message;
    String key;
    String phone;
    String token;
    ArrayList<String> phoneList = new ArrayList<>();

    public String getPhone() {
        return phone;
    }

    public void parse(String response, String sessionKey) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.optInt(NPStringFog.decode(""));
            message = jsonObject.optString(NPStringFog.decode(""));
            key = jsonObject.optString(NPStringFog.decode(""));
            String msg = CryptoUtil.decrypt(key, sessionKey);
            if (code == 0) {
                JSONObject data = new JSONObject(msg);
                phone = data.optString(NPStringFog.decode(""));
                token = data.optString(NPStringFog.decode(""));
            } else if (code == 30002) {
                JSONObject data = new JSONObject(msg);
                JSONArray jsonArray = data.optJSONArray(NPStringFog.decode(""));
                for (int i = 0; i < jsonArray.length(); i++) {
                    phoneList.add(jsonArray.optString(i));
                }
            }
        } catch (Throwable e) {
            String err = NPStringFog.decode("")
                    + e.getMessage();
            VerifyLog.notice(NPStringFog.decode(""), err);
        }
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<String> getPhoneList() {
        return phoneList;
    }

}
