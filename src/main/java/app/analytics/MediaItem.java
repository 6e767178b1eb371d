/*
 * Mutable holder for a position, label, selection flag, URI and JSON object; index starts at -1.
 */
package app.analytics;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class MediaItem {
    public int index = -1;
    public String label = "";
    public boolean selected = false;
    public String uri = NPStringFog.decode("");
    public JSONObject json;
}
