/*
 * Wraps a long with value equality and a matching hash; its text form comes from the static
 * format, so a raw long can be rendered the same way without creating an instance.
 */
package app.core2;

import com.quaronia.eqnqt.np.NPStringFog;

public final class TimeValue {

   public final long value;


   public TimeValue(long value) {
      this.value = value;
   }

   /**
    * For 7 the result is the prefix followed by 7 and a closing parenthesis.
    */
   public static String format(long value) {
      String prefix = NPStringFog.decode("");
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      builder.append(')');
      return builder.toString();
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      // Equality needs another TimeValue holding the same long; any other type, including
      // TickValue, gives false.
      if(other instanceof TimeValue) {
         long otherValue = ((TimeValue)other).value;
         long ownValue = this.value;
         if(ownValue == otherValue) {
            return true;
         }
      }

      result = false;
      return result;
   }

   @Override
   public final int hashCode() {
      return Long.hashCode(this.value);
   }

   @Override
   public final String toString() {
      return format(this.value);
   }
}
