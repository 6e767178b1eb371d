/*
 * Holds a record's name, type and value, and serializes only the value into a one-entry
 * JSONObject.
 */
package app.auth;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRecord extends BaseRecord {

    public String name;
    public String type;
    public String value;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A failed put is printed, and an empty object is returned instead of an error.
        try {
            json.put(NPStringFog.decode(""), this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
