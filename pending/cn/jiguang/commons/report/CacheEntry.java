/*
 * Holds one cached value with a time-to-live and the moment it was stored, and converts it to and
 * from a three-field JSON object. On the way out, toJson turns the value into a string, number or
 * boolean, and fromJson always reads it back as a string. isValid measures the stored timestamp
 * against System.currentTimeMillis, so ttl and timestamp must both be in milliseconds for the
 * check to mean anything.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheEntry {
   public AtomicBoolean inUse = new AtomicBoolean(false);
   /**
    * Declared as Object because the constructors and set accept anything, but an entry built by
    * fromJson always holds a String here.
    */
   private Object value;
   public long ttl;
   public long timestamp;
   public long createdAt;
   public int state;

   /**
    * Returns null only when the text is not a JSON object; missing keys fall back to an empty
    * value and zero ttl and timestamp, and createdAt and state stay 0.
    */
   public static CacheEntry fromJson(String json) {
      try {
         JSONObject object = new JSONObject(json);
         CacheEntry entry = new CacheEntry();
         // A value written as a number comes back as text, e.g. 42 is read as "42".
         entry.value = object.optString(NPStringFog.decode(""), "");
         entry.ttl = object.optLong(NPStringFog.decode(""), 0L);
         entry.timestamp = object.optLong(NPStringFog.decode(""), 0L);
         return entry;
      } catch (JSONException e) {
         return null;
      }
   }

   public CacheEntry() {
   }

   public CacheEntry(Object value, long ttl, long timestamp) {
      this.value = value;
      this.ttl = ttl;
      this.timestamp = timestamp;
   }

   public final void set(Object value, long ttl, long timestamp) {
      this.value = value;
      this.ttl = ttl;
      this.timestamp = timestamp;
   }

   // A non-positive ttl never expires
   public final boolean isValid() {
      if (this.ttl <= 0L) {
         return true;
      } else {
         // Math.abs makes a timestamp in the future count the same as one in the past; with ttl
         // 1000, a timestamp 500 ms ahead is still valid, while one 1500 ms behind is not.
         return Math.abs(System.currentTimeMillis() - this.timestamp) < this.ttl;
      }
   }

   public final String toJson() {
      try {
         JSONObject object = new JSONObject();
         Object storedValue = this.value;
         // A null value is written as the empty string, so a round trip through fromJson yields ""
         // rather than null.
         if (storedValue == null) {
            storedValue = "";
         } else if (!(storedValue instanceof String) && !(storedValue instanceof Number) && !(storedValue instanceof Boolean)) {
            // Any other object is stored as its String.valueOf text, so it cannot be rebuilt from
            // the JSON.
            storedValue = String.valueOf(storedValue);
         }

         object.put(NPStringFog.decode(""), storedValue);
         object.put(NPStringFog.decode(""), this.ttl);
         object.put(NPStringFog.decode(""), this.timestamp);
         return object.toString();
      } catch (Throwable e) {
         // Any throwable, not only JSONException, gives null.
         return null;
      }
   }

   /**
    * Writes the same ttl and timestamp but an empty string in place of the value, so the payload
    * is left out.
    */
   public final String toJsonMeta() {
      try {
         JSONObject object = new JSONObject();
         object.put(NPStringFog.decode(""), "");
         object.put(NPStringFog.decode(""), this.ttl);
         object.put(NPStringFog.decode(""), this.timestamp);
         return object.toString();
      } catch (JSONException e) {
         return null;
      }
   }

   public final Object getValue() {
      return this.value;
   }

   @Override
   public final String toString() {
      // ErrorLogger.appendAndClose receives the builder, the timestamp and a closing brace to
      // finish the text.
      return ErrorLogger.appendAndClose((new StringBuilder(NPStringFog.decode(""))).append(this.value).append(NPStringFog.decode("")).append(this.ttl).append(NPStringFog.decode("")), this.timestamp, '}');
   }
}
