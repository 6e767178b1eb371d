/*
 * Holds one static SharedPreferences handle and reads and writes a few string and long entries
 * through it. Every accessor checks the handle first; before init has run, getters return the
 * given default and writers do nothing. init(context) or clearAll(context) must therefore run
 * before saved values become visible. saveWithTimestamp stores a value together with the current
 * time. The append methods extend a stored string with a separator, and the array getters split a
 * stored string into an array.
 */
package cn.jiguang.verifysdk.storage;

import app.util.StringFormatter;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaronia.eqnqt.np.NPStringFog;

public class PreferenceStore {
   /**
    * Null until init; once set it is never replaced, because init skips later calls.
    */
   private static SharedPreferences preferences;

   public static long getSavedLong(long defaultValue) {
      return preferences == null?defaultValue:preferences.getLong(NPStringFog.decode(""), defaultValue);
   }

   public static String getSavedString(String defaultValue) {
      return preferences == null?defaultValue:preferences.getString(NPStringFog.decode(""), defaultValue);
   }

   public static void init(Context context) {
      if(preferences == null) {
         // Mode 0 is Context.MODE_PRIVATE.
         preferences = context.getSharedPreferences(NPStringFog.decode(""), 0);
      }

   }

   private static String getString(String key, String defaultValue) {
      return preferences == null?defaultValue:preferences.getString(key, defaultValue);
   }

   public static void resetValues() {
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(NPStringFog.decode(""), "");
         editor.putString(NPStringFog.decode(""), "");
         editor.clear();
      }
   }

   public static void saveWithTimestamp(String value) {
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(NPStringFog.decode(""), value);
         // The time is taken at save time, so the stored long records when this value was written.
         long now = System.currentTimeMillis();
         editor.putLong(NPStringFog.decode(""), now);
         editor.apply();
      }
   }

   public static void clearAll(Context context) {
      init(context);
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         editor.clear().apply();
      }
   }

   public static String[] getStoredArray(String[] defaults) {
      String[] values;
      if(preferences != null) {
         // A missing entry, or a split giving no elements, returns the defaults array reference
         // itself.
         String stored = preferences.getString(NPStringFog.decode(""), (String)null);
         if(stored != null) {
            values = stored.split(NPStringFog.decode(""));
            if(values.length > 0) {
               return values;
            }
         }
      }

      values = defaults;
      return values;
   }

   public static void appendEntry(String value) {
      if(preferences != null) {
         String key = NPStringFog.decode("");
         // Starts from an empty string when nothing is stored, then writes back
         // StringFormatter.concat of current, separator and value; apply writes asynchronously.
         String current = getString(key, "");
         String separator = NPStringFog.decode("");
         current = StringFormatter.concat(current, separator, value);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(key, current);
         editor.apply();
      }
   }

   public static void appendRecord(String value) {
      if(preferences != null) {
         String key = NPStringFog.decode("");
         String current = getString(key, "");
         String separator = NPStringFog.decode("");
         current = StringFormatter.concat(current, separator, value);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putString(key, current);
         editor.apply();
      }
   }

   public static String[] getAlternateArray(String[] defaults) {
      String[] values;
      if(preferences != null) {
         String stored = preferences.getString(NPStringFog.decode(""), (String)null);
         if(stored != null) {
            values = stored.split(NPStringFog.decode(""));
            if(values.length > 0) {
               return values;
            }
         }
      }

      values = defaults;
      return values;
   }
}
