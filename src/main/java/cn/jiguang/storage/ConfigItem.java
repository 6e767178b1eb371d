/*
 * Each static accessor builds a fresh ConfigItem on every call, so a value set with withValue
 * stays on that one instance and never reaches another caller's item. Every accessor uses the
 * two-argument constructor, so all of these items name the PREFS_NAME file. For most accessors the
 * key is the accessor's own name, with the flag or tag text appended in the parameterised ones.
 * The four counterSetting aliases instead return the limit items and so share their keys. Booleans
 * default to false or true case by case, longs to 0L, integers to 0 and strings to the empty
 * string.
 */
package cn.jiguang.storage;

/**
 * A typed entry of the core SDK's settings ({@link ConfigStore}): the preferences file and key it is kept under,
 * its value (the default until one is read or set), whether it is stored encrypted, and whether a read that finds
 * nothing in the cached preferences tries the file again. Each setting has its own key, named after its accessor.
 */
public class ConfigItem<T> {
    /**
     * This is the preferences file that the package-private constructor fills in; the public
     * constructor can name any other.
     */
    public static final String PREFS_NAME = "cn.jiguang.core.settings";

    public final String prefsName;
    public final String key;
    /**
     * Public and mutable, so withValue and direct assignment both change it, on this instance
     * only.
     */
    public T value;
    /**
     * Both flags start false; the marker methods below are the chainable way to set them, and
     * Presets uses them.
     */
    public boolean encrypted;
    public boolean fallbackRead;

    /**
     * Neither flag is set here; an item built with this constructor stays plain until a marker
     * method or a direct field write sets one.
     */
    public ConfigItem(String prefsName, String key, T value) {
        this.prefsName = prefsName;
        this.key = key;
        this.value = value;
    }

    ConfigItem(String key, T value) {
        this(PREFS_NAME, key, value);
    }

    /** Sets the value that a save writes (null removes the entry), and hands back this item. */
    public ConfigItem<T> withValue(T value) {
        // Mutates this instance in place rather than copying it, so holding the returned reference
        // is the same as holding the original.
        this.value = value;
        return this;
    }

    /**
     * Package-private, so only code in this package can chain it; it returns this so it fits after
     * new ConfigItem<>(...) in one expression.
     */
    ConfigItem<T> encrypted() {
        this.encrypted = true;
        return this;
    }

    /**
     * Same chaining pattern as encrypted(); the two markers are independent, so an item may carry
     * either, both or neither.
     */
    ConfigItem<T> fallbackRead() {
        this.fallbackRead = true;
        return this;
    }

    /** The daily and monthly limits that the remote config writes are the ones that the traffic stats read. */
    public static ConfigItem<Long> counterSettingY() {
        // Example: counterSettingY().key is "dailyCountLimit", the same key as
        // dailyCountLimit().key, so both accessors address one stored entry; the returned item is
        // still a new instance.
        return dailyCountLimit();
    }

    public static ConfigItem<Long> counterSettingZ() {
        // Aliases dailyByteLimit(): key "dailyByteLimit", default 0L.
        return dailyByteLimit();
    }

    public static ConfigItem<Long> counterSettingAa() {
        // Aliases monthlyCountLimit(): key "monthlyCountLimit", default 0L.
        return monthlyCountLimit();
    }

    public static ConfigItem<Long> counterSettingAb() {
        // Aliases monthlyByteLimit(): key "monthlyByteLimit", default 0L.
        return monthlyByteLimit();
    }

    public static ConfigItem<Boolean> flagSettingA() {
        // The flagSetting items default to false except flagSettingL, S, T and U, which default to
        // true; the value field holds that default until it is changed.
        return new ConfigItem<>("flagSettingA", false);
    }

    public static ConfigItem<Boolean> flagSettingB() {
        return new ConfigItem<>("flagSettingB", false);
    }

    public static ConfigItem<Boolean> flagSettingC() {
        return new ConfigItem<>("flagSettingC", false);
    }

    public static ConfigItem<Boolean> flagSettingD() {
        return new ConfigItem<>("flagSettingD", false);
    }

    public static ConfigItem<Boolean> flagSettingE() {
        return new ConfigItem<>("flagSettingE", false);
    }

    public static ConfigItem<Boolean> flagSettingF() {
        return new ConfigItem<>("flagSettingF", false);
    }

    public static ConfigItem<Boolean> flagSettingH() {
        return new ConfigItem<>("flagSettingH", false);
    }

    public static ConfigItem<Boolean> flagSettingJ() {
        return new ConfigItem<>("flagSettingJ", false);
    }

    public static ConfigItem<Boolean> flagSettingK() {
        return new ConfigItem<>("flagSettingK", false);
    }

    public static ConfigItem<Boolean> flagSettingL() {
        // Defaults to true, unlike the flags just above it.
        return new ConfigItem<>("flagSettingL", true);
    }

    public static ConfigItem<Boolean> flagSettingM() {
        return new ConfigItem<>("flagSettingM", false);
    }

    public static ConfigItem<Boolean> flagSettingO() {
        return new ConfigItem<>("flagSettingO", false);
    }

    public static ConfigItem<Boolean> flagSettingR() {
        return new ConfigItem<>("flagSettingR", false);
    }

    public static ConfigItem<Boolean> flagSettingS() {
        // flagSettingS, T and U all default to true.
        return new ConfigItem<>("flagSettingS", true);
    }

    public static ConfigItem<Boolean> flagSettingT() {
        return new ConfigItem<>("flagSettingT", true);
    }

    public static ConfigItem<Boolean> flagSettingU() {
        return new ConfigItem<>("flagSettingU", true);
    }

    public static ConfigItem<Boolean> flagSettingV() {
        // flagSettingV and W go back to false.
        return new ConfigItem<>("flagSettingV", false);
    }

    public static ConfigItem<Boolean> flagSettingW() {
        return new ConfigItem<>("flagSettingW", false);
    }

    public static ConfigItem<Boolean> trafficStatsEnabled() {
        // From here through uploadEnabled the items default to true, except flagPrefixed and
        // skipBundleStats, which default to false.
        return new ConfigItem<>("trafficStatsEnabled", true);
    }

    public static ConfigItem<Boolean> errorReportSetting() {
        return new ConfigItem<>("errorReportSetting", true);
    }

    public static ConfigItem<Boolean> enabledFlagSetting() {
        return new ConfigItem<>("enabledFlagSetting", true);
    }

    public static ConfigItem<Boolean> flagPrefixed() {
        return new ConfigItem<>("flagPrefixed", false);
    }

    public static ConfigItem<Boolean> pushEnabledSetting() {
        return new ConfigItem<>("pushEnabledSetting", true);
    }

    public static ConfigItem<Boolean> reportEnabledSetting() {
        return new ConfigItem<>("reportEnabledSetting", true);
    }

    public static ConfigItem<Boolean> reportEnabled() {
        // reportEnabled and reportEnabledSetting are separate keys, so they are stored and read
        // apart.
        return new ConfigItem<>("reportEnabled", true);
    }

    public static ConfigItem<Boolean> skipBundleStats() {
        return new ConfigItem<>("skipBundleStats", false);
    }

    public static ConfigItem<Boolean> statsEnabled() {
        return new ConfigItem<>("statsEnabled", true);
    }

    public static ConfigItem<Boolean> uploadEnabled() {
        return new ConfigItem<>("uploadEnabled", true);
    }

    public static ConfigItem<Long> counterSettingO() {
        // Long items are boxed and default to 0L; as ConfigItem<Long>, withValue takes a Long, so
        // an int literal such as 5 must be written 5L to compile.
        return new ConfigItem<>("counterSettingO", 0L);
    }

    public static ConfigItem<Long> counterSettingQ() {
        return new ConfigItem<>("counterSettingQ", 0L);
    }

    public static ConfigItem<Long> counterSettingS() {
        return new ConfigItem<>("counterSettingS", 0L);
    }

    public static ConfigItem<Long> counterSettingT() {
        return new ConfigItem<>("counterSettingT", 0L);
    }

    public static ConfigItem<Long> counterPrefixedA() {
        return new ConfigItem<>("counterPrefixedA", 0L);
    }

    public static ConfigItem<Long> counterPrefixedB() {
        return new ConfigItem<>("counterPrefixedB", 0L);
    }

    public static ConfigItem<Long> counterPrefixedC() {
        return new ConfigItem<>("counterPrefixedC", 0L);
    }

    public static ConfigItem<Long> counterItem() {
        // counterItem and timestampItem also start at 0L.
        return new ConfigItem<>("counterItem", 0L);
    }

    public static ConfigItem<Long> timestampItem() {
        return new ConfigItem<>("timestampItem", 0L);
    }

    public static ConfigItem<Long> dailyCount() {
        // The daily and monthly count, received-byte and sent-byte totals each have their own key,
        // and all start at 0L.
        return new ConfigItem<>("dailyCount", 0L);
    }

    public static ConfigItem<Long> dailyRecvBytes() {
        return new ConfigItem<>("dailyRecvBytes", 0L);
    }

    public static ConfigItem<Long> dailySentBytes() {
        return new ConfigItem<>("dailySentBytes", 0L);
    }

    public static ConfigItem<Long> monthlyCount() {
        return new ConfigItem<>("monthlyCount", 0L);
    }

    public static ConfigItem<Long> monthlyRecvBytes() {
        return new ConfigItem<>("monthlyRecvBytes", 0L);
    }

    public static ConfigItem<Long> monthlySentBytes() {
        return new ConfigItem<>("monthlySentBytes", 0L);
    }

    public static ConfigItem<Long> dailyCountLimit() {
        // The four limits start at 0L, like the totals; the counterSetting aliases near the top
        // return these same keys.
        return new ConfigItem<>("dailyCountLimit", 0L);
    }

    public static ConfigItem<Long> dailyByteLimit() {
        return new ConfigItem<>("dailyByteLimit", 0L);
    }

    public static ConfigItem<Long> monthlyCountLimit() {
        return new ConfigItem<>("monthlyCountLimit", 0L);
    }

    public static ConfigItem<Long> monthlyByteLimit() {
        return new ConfigItem<>("monthlyByteLimit", 0L);
    }

    public static ConfigItem<Long> dailyReportTime() {
        // The time-named items from here through lastUploadTime, and sequenceSetting after them,
        // all default to 0L.
        return new ConfigItem<>("dailyReportTime", 0L);
    }

    public static ConfigItem<Long> lastDailyReportTime() {
        return new ConfigItem<>("lastDailyReportTime", 0L);
    }

    public static ConfigItem<Long> pendingReportTime() {
        return new ConfigItem<>("pendingReportTime", 0L);
    }

    public static ConfigItem<Long> statsStartTime() {
        return new ConfigItem<>("statsStartTime", 0L);
    }

    public static ConfigItem<Long> trafficReportTime() {
        return new ConfigItem<>("trafficReportTime", 0L);
    }

    public static ConfigItem<Long> statsDay() {
        return new ConfigItem<>("statsDay", 0L);
    }

    public static ConfigItem<Long> lastStartId() {
        // lastStartId shares the 0L default with the rest; a 0L in a fresh item is the default,
        // not a stored value.
        return new ConfigItem<>("lastStartId", 0L);
    }

    public static ConfigItem<Long> lastUploadTime() {
        return new ConfigItem<>("lastUploadTime", 0L);
    }

    public static ConfigItem<Long> sequenceSetting() {
        return new ConfigItem<>("sequenceSetting", 0L);
    }

    public static ConfigItem<Integer> integerPrefixed() {
        // Integer items default to 0 and, being ConfigItem<Integer>, do not accept a Long through
        // withValue.
        return new ConfigItem<>("integerPrefixed", 0);
    }

    public static ConfigItem<Integer> integerSetting() {
        return new ConfigItem<>("integerSetting", 0);
    }

    public static ConfigItem<Integer> integerSettingD() {
        return new ConfigItem<>("integerSettingD", 0);
    }

    public static ConfigItem<Integer> integerSettingF() {
        return new ConfigItem<>("integerSettingF", 0);
    }

    public static ConfigItem<Integer> integerSettingG() {
        return new ConfigItem<>("integerSettingG", 0);
    }

    public static ConfigItem<Integer> integerSettingH() {
        return new ConfigItem<>("integerSettingH", 0);
    }

    public static ConfigItem<Integer> integerSettingI() {
        return new ConfigItem<>("integerSettingI", 0);
    }

    public static ConfigItem<Integer> duplicateStartCount() {
        // The three start counts are separate Integer entries, each starting at 0.
        return new ConfigItem<>("duplicateStartCount", 0);
    }

    public static ConfigItem<Integer> mainProcessStartCount() {
        return new ConfigItem<>("mainProcessStartCount", 0);
    }

    public static ConfigItem<Integer> otherProcessStartCount() {
        return new ConfigItem<>("otherProcessStartCount", 0);
    }

    public static ConfigItem<String> appKey() {
        // String items default to the empty string rather than null.
        return new ConfigItem<>("appKey", "");
    }

    public static ConfigItem<String> cachedString() {
        return new ConfigItem<>("cachedString", "");
    }

    public static ConfigItem<String> cachedHostsForFirst() {
        return new ConfigItem<>("cachedHostsForFirst", "");
    }

    public static ConfigItem<String> cachedHostsForSecond() {
        return new ConfigItem<>("cachedHostsForSecond", "");
    }

    public static ConfigItem<String> locationRecords() {
        // All further plain String items share that default.
        return new ConfigItem<>("locationRecords", "");
    }

    public static ConfigItem<String> nameItem() {
        return new ConfigItem<>("nameItem", "");
    }

    public static ConfigItem<String> tagItem() {
        return new ConfigItem<>("tagItem", "");
    }

    public static ConfigItem<String> fallbackTagItem() {
        return new ConfigItem<>("fallbackTagItem", "");
    }

    public static ConfigItem<String> testCountry() {
        return new ConfigItem<>("testCountry", "");
    }

    public static ConfigItem<String> stringPrefixed() {
        return new ConfigItem<>("stringPrefixed", "");
    }

    public static ConfigItem<String> stringPrefixedA() {
        return new ConfigItem<>("stringPrefixedA", "");
    }

    public static ConfigItem<String> stringPrefixedB() {
        return new ConfigItem<>("stringPrefixedB", "");
    }

    public static ConfigItem<String> stringPrefixedC() {
        return new ConfigItem<>("stringPrefixedC", "");
    }

    public static ConfigItem<String> stringPrefixedD() {
        return new ConfigItem<>("stringPrefixedD", "");
    }

    public static ConfigItem<String> stringPrefixedE() {
        return new ConfigItem<>("stringPrefixedE", "");
    }

    public static ConfigItem<String> stringSettingA() {
        return new ConfigItem<>("stringSettingA", "");
    }

    public static ConfigItem<String> stringSettingB() {
        return new ConfigItem<>("stringSettingB", "");
    }

    public static ConfigItem<String> stringSettingC() {
        return new ConfigItem<>("stringSettingC", "");
    }

    public static ConfigItem<String> stringSettingK() {
        return new ConfigItem<>("stringSettingK", "");
    }

    public static ConfigItem<String> stringSettingL() {
        return new ConfigItem<>("stringSettingL", "");
    }

    public static ConfigItem<String> stringSettingM() {
        return new ConfigItem<>("stringSettingM", "");
    }

    public static ConfigItem<String> stringSettingN() {
        return new ConfigItem<>("stringSettingN", "");
    }

    public static ConfigItem<String> stringSettingO() {
        return new ConfigItem<>("stringSettingO", "");
    }

    public static ConfigItem<String> stringSettingS() {
        return new ConfigItem<>("stringSettingS", "");
    }

    public static ConfigItem<String> stringSettingT() {
        return new ConfigItem<>("stringSettingT", "");
    }

    public static ConfigItem<String> stringSettingU() {
        return new ConfigItem<>("stringSettingU", "");
    }

    public static ConfigItem<String> stringSettingY() {
        return new ConfigItem<>("stringSettingY", "");
    }

    public static ConfigItem<String> registrationInfoSetting() {
        return new ConfigItem<>("registrationInfoSetting", "");
    }

    public static ConfigItem<String> registrationExtraSetting() {
        return new ConfigItem<>("registrationExtraSetting", "");
    }

    public static ConfigItem<String> registrationTokenSetting() {
        return new ConfigItem<>("registrationTokenSetting", "");
    }

    public static ConfigItem<String> registrationFlagSetting() {
        return new ConfigItem<>("registrationFlagSetting", "");
    }

    public static ConfigItem<String> registrationTimeSetting() {
        return new ConfigItem<>("registrationTimeSetting", "");
    }

    public static ConfigItem<String> cachedInfoSetting(boolean flag) {
        // The flag is appended as text: cachedInfoSetting(true).key is "cachedInfoSettingtrue" and
        // false gives "cachedInfoSettingfalse", so each flag value is its own entry.
        return new ConfigItem<>("cachedInfoSetting" + flag, "");
    }

    public static ConfigItem<String> registrationDataSetting(boolean flag) {
        // Same pattern: registrationDataSetting(false).key is "registrationDataSettingfalse".
        return new ConfigItem<>("registrationDataSetting" + flag, "");
    }

    public static ConfigItem<String> registrationKeySetting(boolean flag) {
        // Keys are "registrationKeySettingtrue" and "registrationKeySettingfalse".
        return new ConfigItem<>("registrationKeySetting" + flag, "");
    }

    public static ConfigItem<String> stringForFlagCached(boolean flag) {
        // Two entries per accessor, one for each flag value.
        return new ConfigItem<>("stringForFlagCached" + flag, "");
    }

    public static ConfigItem<String> stringForFlagOn(boolean flag) {
        return new ConfigItem<>("stringForFlagOn" + flag, "");
    }

    public static ConfigItem<String> cachedStringForFlag(boolean flag) {
        return new ConfigItem<>("cachedStringForFlag" + flag, "");
    }

    public static ConfigItem<String> cachedStringForTag(String tag) {
        // The tag is appended as given by string concatenation: cachedStringForTag("a").key is
        // "cachedStringForTaga", and a null tag gives "cachedStringForTagnull".
        return new ConfigItem<>("cachedStringForTag" + tag, "");
    }

    public static ConfigItem<String> stringForKey(String tag) {
        // Same rule: stringForKey("a").key is "stringForKeya", and any distinct tag gives a
        // distinct entry.
        return new ConfigItem<>("stringForKey" + tag, "");
    }

    public static ConfigItem<String> stringForHashedKey(String tag) {
        // The tag goes into the key unchanged: stringForHashedKey("a").key is
        // "stringForHashedKeya".
        return new ConfigItem<>("stringForHashedKey" + tag, "");
    }

    public static ConfigItem<String> stringForTagPlain(String tag) {
        // Same concatenation; its own prefix keeps it apart from the other tag accessors.
        return new ConfigItem<>("stringForTagPlain" + tag, "");
    }

    public static ConfigItem<Long> counterForTag(String tag) {
        // A Long counter per tag, default 0L: counterForTag("a").key is "counterForTaga".
        return new ConfigItem<>("counterForTag" + tag, 0L);
    }

    public static ConfigItem<Integer> integerForKey(String key) {
        // An Integer per key, default 0: integerForKey("a").key is "integerForKeya".
        return new ConfigItem<>("integerForKey" + key, 0);
    }

    /**
     * Only a holder for DefaultValues; it declares no members of its own.
     */
    public static class Presets {
        /** Entries that older versions kept encrypted under other keys; {@link ConfigStore} moves them once. */
        public static class DefaultValues {
            public static ConfigItem<Long> firstMigrationTarget() {
                // Marked both encrypted and fallbackRead; the matching source item below is
                // encrypted only.
                return new ConfigItem<>("firstMigrationTarget", 0L).encrypted().fallbackRead();
            }

            public static ConfigItem<Long> firstMigrationSource() {
                // The source has no fallbackRead, only encryption.
                return new ConfigItem<>("firstMigrationSource", 0L).encrypted();
            }

            public static ConfigItem<String> secondMigrationTarget() {
                // The String pair repeats the Long pair's marks, with the empty string as its
                // default.
                return new ConfigItem<>("secondMigrationTarget", "").encrypted().fallbackRead();
            }

            public static ConfigItem<String> secondMigrationSource() {
                // Encrypted only, like firstMigrationSource.
                return new ConfigItem<>("secondMigrationSource", "").encrypted();
            }
        }
    }
}
