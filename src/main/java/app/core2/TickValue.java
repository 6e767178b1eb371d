/*
 * Wraps a long with value equality and a matching hash, and offers a static three-way compare of
 * two longs.
 */
package app.core2;

import com.quaronia.eqnqt.np.NPStringFog;

public final class TickValue {

   public final long value;


   public TickValue(long value) {
      this.value = value;
   }

   /**
    * Returns -1, 0 or 1 by numeric order, as Long.compare does; for example compare(3, 5) returns
    * -1.
    */
   public static final int compare(long first, long second) {
      if(first == second) {
         return 0;
      } else {
         return first < second?-1:1;
      }
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      // Only another TickValue holding the same long is equal; a TimeValue with that value is not.
      if(other instanceof TickValue) {
         long otherValue = ((TickValue)other).value;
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
      String prefix = NPStringFog.decode("");
      StringBuilder builder = new StringBuilder(prefix);
      // The text is the prefix, then the number, then a closing parenthesis.
      builder.append(this.value);
      builder.append(')');
      return builder.toString();
   }
}
