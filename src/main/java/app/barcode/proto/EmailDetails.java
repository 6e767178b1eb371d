/*
 * Holds nine string fields for an email-style message, including recipients, sender, subject and
 * body, all empty by default. No getters are declared, so code outside this class can reach the
 * fields only through the descriptor that q builds. The static block registers the single default
 * instance, and StringListMessage names this class in its own descriptor array.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class EmailDetails extends H0_2 implements c1_2 {
    private static final EmailDetails DEFAULT_INSTANCE;

    static {
        EmailDetails emailDetails = new EmailDetails();
        DEFAULT_INSTANCE = emailDetails;
        H0_2.l(EmailDetails.class, emailDetails);
    }

    /**
     * Alongside flags there are nine strings, and the descriptor array in q has ten entries.
     */
    private int flags;
    private String to_ = "";
    private String cc_ = "";
    private String bcc_ = "";
    private String from_ = "";
    private String subject_ = "";
    private String body_ = "";
    private String summary_ = "";
    private String organizer_ = "";
    private String address_ = "";

    @Override
    public final Object q(int i, H0_2 h) {
        // Codes 1 through 6 map to cases 0 through 5. Case 1 and unknown codes share the null
        // return.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // Eight strings sit at indexes 0 to 7, then s and s2 at 8 and 9.
                Object[] objArr = new Object[10];
                String s = NPStringFog.decode("");
                String s2 = NPStringFog.decode("");
                objArr[0] = NPStringFog.decode("");
                objArr[1] = NPStringFog.decode("");
                objArr[2] = NPStringFog.decode("");
                objArr[3] = NPStringFog.decode("");
                objArr[4] = NPStringFog.decode("");
                objArr[5] = NPStringFog.decode("");
                objArr[6] = NPStringFog.decode("");
                objArr[7] = NPStringFog.decode("");
                objArr[8] = s;
                objArr[9] = s2;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new EmailDetails();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
