/*
 * Wraps a java.util.UUID as an immutable value, using a random UUID when none or null is given,
 * and offers a shared EMPTY constant. Equality and hashing follow the wrapped UUID, and the string
 * form is the UUID text with every occurrence of a decoded substring removed.
 */
package cn.jiguang.uuid;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.UUID;

public final class DeviceUuid {
    private final UUID uuid;

    public static final DeviceUuid EMPTY = new DeviceUuid(new UUID(0L, 0L));

    public DeviceUuid() {
        this(null);
    }

    public DeviceUuid(UUID uuid) {
        this.uuid = uuid != null ? uuid : UUID.randomUUID();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DeviceUuid that = (DeviceUuid) other;

        // compareTo returns 0 exactly when both 64-bit halves match, so this agrees with the
        // UUID-based hashCode.
        return this.uuid.compareTo(that.uuid) == 0;
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return this.uuid.toString().replace(NPStringFog.decode(""), "");
    }
}
