/*
 * Collects a name, a flag and a count for an ImmutableValue. build returns one only when initBits
 * equals 3 and name is non-null; otherwise it throws IllegalStateException describing each missing
 * part.
 */
package app.camera3;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ValueBuilder extends BuilderBase {
    public int count;
    public boolean flag;
    public byte initBits;
    public String name;

    public final ImmutableValue build() {
        // 3 is binary 11, so both tracked bits must be set; a value of 1 or 2 falls through to the
        // error path.
        if (this.initBits == 3) {
            String str = this.name;
            if (str != null) {
                boolean z = this.flag;
                int i = this.count;
                ImmutableValue autoValue_Value = new ImmutableValue(i, str, z);
                return autoValue_Value;
            }
        }
        // Every absent part adds its own fragment, so the message reports all gaps at once rather
        // than only the first.
        StringBuilder sb = new StringBuilder();
        if (this.name == null) {
            sb.append(NPStringFog.decode(""));
        }
        if ((this.initBits & 1) == 0) {
            sb.append(NPStringFog.decode(""));
        }
        if ((this.initBits & 2) == 0) {
            sb.append(NPStringFog.decode(""));
        }
        String sb2 = sb.toString();
        String sb3 = NPStringFog.decode("").concat(sb2);
        throw new IllegalStateException(sb3);
    }
}
