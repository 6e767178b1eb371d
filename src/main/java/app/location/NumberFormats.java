/*
 * Provides two shared DecimalFormat instances built with Locale.ROOT symbols, so the output does
 * not change with the device locale. The second instance truncates instead of using the default
 * half-even rounding.
 */
package app.location;

import com.quaronia.eqnqt.np.NPStringFog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class NumberFormats {
    public static final DecimalFormat decimalFormat = new DecimalFormat(NPStringFog.decode(""), DecimalFormatSymbols.getInstance(Locale.ROOT));

    public static final DecimalFormat roundDownFormat;

    static {
        DecimalFormat decimalFormat2 = new DecimalFormat(NPStringFog.decode(""), DecimalFormatSymbols.getInstance(Locale.ROOT));

        roundDownFormat = decimalFormat2;
        // DOWN truncates toward zero. With two fraction digits, 1.239 gives 1.23 and -1.239 gives
        // -1.23.
        decimalFormat2.setRoundingMode(RoundingMode.DOWN);
    }
}
