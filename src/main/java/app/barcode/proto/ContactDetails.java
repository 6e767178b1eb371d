/*
 * Holds fourteen text fields describing a contact, each defaulting to the empty string and read
 * through its own getter. The fields run from title, names and organization through postal address
 * to phone, email, url, note and birthday. The static block creates one default instance and
 * registers it with H0_2.l, and each getter on it returns the empty string it was built with.
 * Creating instances, the descriptor and builders all go through q, selected by an integer code.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import mivemex.ValueHolderBuilder;
import com.quaronia.eqnqt.np.NPStringFog;

public final class ContactDetails extends H0_2 implements c1_2 {
    private static final ContactDetails DEFAULT_INSTANCE;

    static {
        ContactDetails contactDetails = new ContactDetails();
        DEFAULT_INSTANCE = contactDetails;
        H0_2.l(ContactDetails.class, contactDetails);
    }

    /**
     * flags is the only field without a getter. The fourteen string fields each have one, spread
     * above and below q.
     */
    private int flags;
    /**
     * With empty-string defaults, a fresh instance returns empty strings rather than null, so
     * callers check for emptiness.
     */
    private String title_ = "";
    private String firstName_ = "";
    private String lastName_ = "";
    private String organization_ = "";
    private String phone_ = "";
    private String email_ = "";
    private String address_ = "";
    private String city_ = "";
    private String state_ = "";
    private String zip_ = "";
    private String country_ = "";
    private String url_ = "";
    private String note_ = "";
    private String birthday_ = "";

    public final String getPhone() {
        return this.phone_;
    }

    public final String getCountry() {
        return this.country_;
    }

    public final String getBirthday() {
        return this.birthday_;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getZip() {
        return this.zip_;
    }

    public final String getOrganization() {
        return this.organization_;
    }

    public static ContactDetails getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(int i, H0_2 h) {
        // Subtracting one maps codes 1 to 6 onto cases 0 to 5. Zero and negative codes fall to
        // default and return null.
        switch (i - 1) {
            case 0:
                // There is no memoized state here: the result is fixed at 1, and h goes unused in
                // every case.
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // Fifteen positional entries: thirteen strings at indexes 0 to 12, then s and s2
                // at 13 and 14.
                Object[] objArr = new Object[15];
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
                objArr[8] = NPStringFog.decode("");
                objArr[9] = NPStringFog.decode("");
                objArr[10] = NPStringFog.decode("");
                objArr[11] = NPStringFog.decode("");
                objArr[12] = NPStringFog.decode("");
                objArr[13] = s;
                objArr[14] = s2;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new ContactDetails();
            case 4:
                // The builder is given the shared default instance, not the instance q was called
                // on.
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final String getAddress() {
        return this.address_;
    }

    public final String getCity() {
        return this.city_;
    }

    public final String getEmail() {
        return this.email_;
    }

    public final String getState() {
        return this.state_;
    }

    public final String getNote() {
        return this.note_;
    }

    public final String getFirstName() {
        return this.firstName_;
    }

    public final String getUrl() {
        return this.url_;
    }

    public final String getLastName() {
        return this.lastName_;
    }
}
