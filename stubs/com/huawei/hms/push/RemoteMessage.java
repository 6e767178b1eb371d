// Stand-in for the push service's message (outside code). It is read from the extras of the intent that the push
// service sends: "data" (a JSON object of string values) and the notification's "title", "body" and "imageUrl".
package com.huawei.hms.push;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public String getData() {
        return extras.getString("data");
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        String data = getData();
        if (data == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            return map;
        }
        return map;
    }

    public Notification getNotification() {
        if (!extras.containsKey("title") && !extras.containsKey("body") && !extras.containsKey("imageUrl")) {
            return null;
        }
        return new Notification(extras);
    }

    public static class Notification {
        private final Bundle extras;

        Notification(Bundle extras) {
            this.extras = extras;
        }

        public String getTitle() {
            return extras.getString("title");
        }

        public String getBody() {
            return extras.getString("body");
        }

        public Uri getImageUrl() {
            String url = extras.getString("imageUrl");
            return url == null ? null : Uri.parse(url);
        }
    }
}
