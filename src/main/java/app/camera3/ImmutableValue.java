/*
 * Immutable holder of a name, a flag and a count. It compares by content against any Value through
 * its getters, so it can equal a different Value implementation that holds the same three fields.
 * ValueBuilder.build creates it only with a non-null name.
 */
package app.camera3;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ImmutableValue extends Value {
    public final String name;
    public final boolean flag;
    public final int count;

    public ImmutableValue(int i, String str, boolean z) {
        this.name = str;
        this.flag = z;
        this.count = i;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isFlag() {
        return this.flag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Value) {
            Value autoValue_Value = (Value) obj;
            // name is dereferenced directly, so it must be non-null; ValueBuilder.build checks
            // this before construction.
            if (this.name.equals(autoValue_Value.getName()) && this.flag == autoValue_Value.isFlag() && this.count == autoValue_Value.getCount()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with the odd multiplier 1000003. The flag adds 1231 for true and
        // 1237 for false, as Boolean.hashCode does, so objects that are equal also hash equally.
        return (((this.name.hashCode() ^ 1000003) * 1000003) ^ (true != this.flag ? 1237 : 1231)) * 1000003 ^ this.count;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        sb.append(this.name);
        sb.append(NPStringFog.decode(""));
        sb.append(this.flag);
        sb.append(NPStringFog.decode(""));
        sb.append(this.count);
        sb.append(NPStringFog.decode(""));
        return sb.toString();
    }
}
