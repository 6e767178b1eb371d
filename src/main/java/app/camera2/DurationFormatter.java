/*
 * Appends a signed millisecond count as its nonzero hour, minute, second and millisecond parts.
 */
package app.camera2;

/** Writes a duration in milliseconds as hours, minutes, seconds and milliseconds (1h2m3s4ms). */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static void appendDuration(StringBuilder builder, long millis) {
        // Without this case a zero duration would append nothing.
        if (millis == 0L) {
            builder.append("0s");
            return;
        }
        if (millis < 0L) {
            builder.append('-');
            millis = -millis;
        }
        // Units with a zero count are left out: 3723004 gives 1h2m3s4ms, and 60000 gives 1m.
        long[] parts = {millis / 3600000L, millis / 60000L % 60L, millis / 1000L % 60L, millis % 1000L};
        String[] units = {"h", "m", "s", "ms"};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != 0L) {
                builder.append(parts[i]).append(units[i]);
            }
        }
    }
}
