/*
 * Turns a JSON policy document into a PolicyConfig that holds timeouts, retry counts, rate limits,
 * display and script settings, plus two groups of weighted entries used to rotate between
 * operators. parse reads each section and builds the raw WeightedEntry lists through parseEntries,
 * marking entries whose names appear in stored history as selected. applyFilter then keeps only
 * supported operators, and sortAllGroups orders them by descending priority. Later, the pick
 * methods draw an entry by weight from the highest-priority unselected group, and markSelected
 * flags the chosen entry and stores its name. Successive picks therefore walk through the entries
 * until collectTopPriority resets the history.
 */
package cn.jiguang.verifysdk.cache;

import android.text.TextUtils;

import cn.jiguang.verifysdk.storage.PreferenceStore;
import cn.jiguang.verifysdk.util.VerifyLog;
import cn.jiguang.verifysdk.operator.OperatorFactory;
import cn.jiguang.verifysdk.test.DebugReporter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络配置文件，负责读取和记录基础配置
 * */
public class PolicyConfig {

    /**
     * Orders entries by descending priority, so after sortByPriority the highest priority sits at
     * index 0; for example, priorities 1, 5, 3 sort to 5, 3, 1. collectUnselected and
     * collectTopPriority depend on this order when they scan from the front for the top group.
     */
    private static Comparator<WeightedEntry> priorityComparator = new Comparator<WeightedEntry>() {
        @Override
        public int compare(WeightedEntry e1, WeightedEntry e2) {
           return e2.priority - e1.priority;
        }
    };

    /**
     * Keeps this default unless parse finds a non-empty key that differs, ignoring case, from the
     * reject string.
     */
    private String appKey = NPStringFog.decode("");

    /**
     * Assigned by parse only when its key is present; otherwise it stays 0.
     */
    public int retryTimes;

    /**
     * Keeps this default unless the timeout section supplies a positive value for this key; the
     * write and read timeouts below work the same way.
     */
    public long connectTimeout = 600000L;

    public long writeTimeout = 600000L;

    public long readTimeout = 600000L;

    /**
     * These settings objects are created together with the config, so parse and the pick methods
     * work on them even when the JSON lacks their section.
     */
    public OperatorPolicy operatorPolicy = new OperatorPolicy();

    public NetworkPolicy networkPolicy = new NetworkPolicy();

    public RateLimits limits = new RateLimits();

    public ResponseRules responseRules = new ResponseRules();

    public ScriptRules scriptRules = new ScriptRules();


    /**
     * Locking on the class object makes parse calls run one at a time, including the
     * PreferenceStore reads made while building the entry lists. A malformed top-level string
     * throws JSONException from the JSONObject constructor, while missing sections are skipped and
     * leave their defaults.
     */
    public static PolicyConfig parse(String json) throws JSONException {
        synchronized (PolicyConfig.class) {
            String sb = NPStringFog.decode("") +
                    json;
            VerifyLog.verbose(NPStringFog.decode(""), sb);

            JSONObject jsonObject = new JSONObject(json);
            PolicyConfig policyConfig = new PolicyConfig();

            String appKey = jsonObject.optString(NPStringFog.decode(""), NPStringFog.decode(""));
            if (!TextUtils.isEmpty(appKey) && !NPStringFog.decode("").equalsIgnoreCase(appKey)) {
                policyConfig.appKey = appKey;
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                JSONObject loginPolicyJData = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (loginPolicyJData != null) {

                    if (null != policyConfig.operatorPolicy) {
                        // Names read from PreferenceStore; parseEntries flags any entry whose name
                        // appears here as already selected.
                        String[] mOperatorList = PreferenceStore.readStringArray(new String[0]);

                        // The three groups come from three keys and are appended to the raw lists;
                        // a key missing from the JSON leaves its list empty.
                        parseEntries(NPStringFog.decode(""), loginPolicyJData, policyConfig.operatorPolicy.primaryEntries, mOperatorList);

                        parseEntries(NPStringFog.decode(""), loginPolicyJData, policyConfig.operatorPolicy.secondaryEntries, mOperatorList);

                        parseEntries(NPStringFog.decode(""), loginPolicyJData, policyConfig.operatorPolicy.tertiaryEntries, mOperatorList);

                        // Filtering must come before sorting, because applyFilter replaces the
                        // three selected lists with new lists and would discard an earlier sort.
                        // Only entries whose names are in the supported-operator set survive, with
                        // weights normalised by selectByKeys.
                        policyConfig.operatorPolicy.applyFilter(OperatorFactory.supportedOperators());
                        policyConfig.operatorPolicy.sortAllGroups();

                        // optInt yields 0 when the key is missing or not numeric.
                        policyConfig.operatorPolicy.retryLimit = loginPolicyJData.optInt(NPStringFog.decode(""));
                    }
                }
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                JSONObject netPolicyJData = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (netPolicyJData != null) {

                    if (null != policyConfig.networkPolicy) {
                        // This group reads its history through readStringArrayOr, a different
                        // PreferenceStore call from the one the operator group uses.
                        String[] mOperatorList = PreferenceStore.readStringArrayOr(new String[0]);

                        // Fills the primary, tertiary and secondary raw lists in that order;
                        // applyFilter below then builds secondarySelected from tertiaryEntries and
                        // tertiarySelected from secondaryEntries.
                        parseEntries(NPStringFog.decode(""), netPolicyJData, policyConfig.networkPolicy.primaryEntries, mOperatorList);

                        parseEntries(NPStringFog.decode(""), netPolicyJData, policyConfig.networkPolicy.tertiaryEntries, mOperatorList);

                        parseEntries(NPStringFog.decode(""), netPolicyJData, policyConfig.networkPolicy.secondaryEntries, mOperatorList);

                        policyConfig.networkPolicy.applyFilter(OperatorFactory.supportedOperators());
                        policyConfig.networkPolicy.sortAllGroups();

                        policyConfig.networkPolicy.retryLimit = netPolicyJData.optInt(NPStringFog.decode(""));
                    }
                }
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                // The fallback of 1 applies only when the key exists but its value is not an int;
                // when the key is absent the field stays 0.
                policyConfig.retryTimes = jsonObject.optInt(NPStringFog.decode(""), 1);
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                JSONObject timeoutJData = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (timeoutJData != null) {
                    // optLong returns 0 for a missing key, and the checks below treat 0 or a
                    // negative value as keeping the default; for example, a connect value of 5000
                    // replaces 600000, while a missing read value leaves 600000.
                    long connectTimeout = timeoutJData.optLong(NPStringFog.decode(""));
                    long readTimeout = timeoutJData.optLong(NPStringFog.decode(""));
                    long writeTimeout = timeoutJData.optLong(NPStringFog.decode(""));
                    if (connectTimeout > 0) policyConfig.connectTimeout = connectTimeout;
                    if (readTimeout > 0) policyConfig.readTimeout = readTimeout;
                    if (writeTimeout > 0) policyConfig.writeTimeout = writeTimeout;
                }
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                JSONObject limitJData = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (limitJData != null && policyConfig.limits != null) {
                    // Unlike the timeouts, these overwrite the defaults of 1 even when a key is
                    // missing, setting it to 0; batchLimit is not read here and keeps 1.
                    policyConfig.limits.burstLimit = limitJData.optInt(NPStringFog.decode(""));
                    policyConfig.limits.timeoutLimit = limitJData.optInt(NPStringFog.decode(""));
                    policyConfig.limits.cacheLimit = limitJData.optInt(NPStringFog.decode(""));
                    policyConfig.limits.pollLimit = limitJData.optInt(NPStringFog.decode(""));
                    policyConfig.limits.dailyLimit = limitJData.optInt(NPStringFog.decode(""));
                }
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                JSONObject showMsgJData = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (showMsgJData != null) {
                    // With null as the fallback an absent key returns null, which isEmpty treats
                    // like an empty string, so resultText stays null unless a non-empty value is
                    // given; resultSource is not assigned here.
                    String resultText = showMsgJData.optString(NPStringFog.decode(""), null);
                    if (!TextUtils.isEmpty(resultText)) {
                        policyConfig.responseRules.resultText = resultText;
                    }
                }
            }

            if (jsonObject.has(NPStringFog.decode(""))) {
                JSONObject dynamicJData = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (dynamicJData != null) {
                    // Each script value is copied only when non-empty; otherwise the null defaults
                    // remain.
                    String scriptUrl = dynamicJData.optString(NPStringFog.decode(""), null);
                    if (!TextUtils.isEmpty(scriptUrl)) {
                        policyConfig.scriptRules.scriptUrl = scriptUrl;
                    }
                    String scriptHash = dynamicJData.optString(NPStringFog.decode(""), null);
                    if (!TextUtils.isEmpty(scriptHash)) {
                        policyConfig.scriptRules.scriptHash = scriptHash;
                    }
                    String scriptVersion = dynamicJData.optString(NPStringFog.decode(""), null);
                    if (!TextUtils.isEmpty(scriptVersion)) {
                        policyConfig.scriptRules.scriptUrl = scriptVersion;
                    }
                }
            }

            // Logs the finished config through toString, which prints both policies, the limits,
            // the timeouts and the retry count.
            String sb1 = NPStringFog.decode("") +
                    policyConfig.toString();
            VerifyLog.verbose(NPStringFog.decode(""), sb1);

            return policyConfig;
        }
    }

    /**
     * Appends to entriesList one WeightedEntry for each valid JSON object in the named array. A
     * missing array adds nothing, and elements that are not objects are skipped without logging.
     * Priority and weight default to 0 when absent.
     */
    private static void parseEntries(String entryName, JSONObject object, List<WeightedEntry> entriesList, String[] mOperatorList) {
        JSONArray jsonArray = object.optJSONArray(entryName);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject operator = jsonArray.optJSONObject(i);
                if (operator != null) {
                    String name = operator.optString(NPStringFog.decode(""), null);
                    String value = operator.optString(NPStringFog.decode(""), null);
                    String source = operator.optString(NPStringFog.decode(""), null);

                    int priority = operator.optInt(NPStringFog.decode(""), 0);
                    int weight = operator.optInt(NPStringFog.decode(""), 0);
                    // An entry is kept only if name, value and source are all present, name and
                    // value differ from the two reject strings, and neither is blank after
                    // trimming; a name of "  " is rejected, for example. source may be empty but
                    // not missing.
                    if (name != null && value != null && source != null
                            && !(NPStringFog.decode("").equals(name) || NPStringFog.decode("").equals(value))
                            && !("".equals(name.trim()) || "".equals(value.trim()))) {

                        WeightedEntry ope = new WeightedEntry();
                        ope.name = name;
                        ope.value = value;
                        ope.source = source;
                        ope.priority = priority;
                        ope.weight = weight;
                        //更新使用状态
                        for (String s : mOperatorList) {
                            if (ope.name.equals(s)) {
                                ope.selected = true;
                            }
                        }

                        entriesList.add(ope);

                    } else {
                        // A rejected entry is logged whole and then field by field, which shows
                        // which check it failed.
                        String sb = NPStringFog.decode("") +
                                operator;
                        String TAG = NPStringFog.decode("");
                        VerifyLog.verbose(TAG, sb);
                        VerifyLog.verbose(TAG, NPStringFog.decode("") + name);
                        VerifyLog.verbose(TAG, NPStringFog.decode("") + value);
                        VerifyLog.verbose(TAG, NPStringFog.decode("") + source);
                        VerifyLog.verbose(TAG, NPStringFog.decode("") + priority);
                        VerifyLog.verbose(TAG, NPStringFog.decode("") + weight);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty list, and the only entry of a one-element list whatever its
     * selected flag. For longer lists it draws from the highest-priority unselected group. When
     * every entry is already selected, skip decides between resetting the rotation through
     * collectTopPriority and returning null.
     */
    private static WeightedEntry pickEntry(List<WeightedEntry> entries, boolean skip) {
        WeightedEntry entry = null;
        int size = entries.size();
        if (1 == size) {
            entry = entries.get(0);
        } else if (size > 1) {
            // The list must already be sorted by descending priority, as sortAllGroups ensures, or
            // the wrong group is taken.
            ArrayList<WeightedEntry> selectedList = collectUnselected(entries);
            if (selectedList.isEmpty() && skip) {
                selectedList = collectTopPriority(entries);
            }

            if (!selectedList.isEmpty()) {
                if (selectedList.size() == 1) {
                    entry = selectedList.get(0);
                } else {
                    // Sums the positive weights; entries produced by selectByKeys always have a
                    // weight of at least 1, so the total is positive for them.
                    int weightSize = 0;
                    for (WeightedEntry mOperatorTemp : selectedList) {
                        String TAG = NPStringFog.decode("");
                        VerifyLog.verbose(TAG, NPStringFog.decode("") + mOperatorTemp);
                        if (mOperatorTemp.weight > 0) {
                            weightSize += mOperatorTemp.weight;
                        }
                    }

                    // Draws a value from 1 to the total weight inclusive. For example, weights 3
                    // and 1 give a total of 4; draws 1 to 3 land on the first entry and 4 on the
                    // second, a 3:1 split.
                    int valueTemp = new Random().nextInt(weightSize) + 1;
                    String TAG = NPStringFog.decode("");

                    VerifyLog.verbose(TAG, NPStringFog.decode("") + valueTemp);
                    DebugReporter.report(5012, NPStringFog.decode(""), valueTemp);

                    // Walks the running sum and takes the first entry whose cumulative weight
                    // reaches the draw; an entry with a weight of 0 or less adds nothing, so this
                    // loop never chooses it.
                    int weighTemp = 0;
                    for (WeightedEntry mOperatorTemp : selectedList) {
                        if (mOperatorTemp.weight > 0) {
                            weighTemp += mOperatorTemp.weight;
                        }
                        if (valueTemp <= weighTemp) {
                            entry = mOperatorTemp;
                            break;
                        }
                    }
                }
                // Falls back to the first candidate when the loop chose nothing.
                if (entry == null) {
                    entry = selectedList.get(0);
                }
            }
        }
        return entry;
    }

    /**
     * Calls PreferenceStore.clearPrefs and clears every entry's selected flag, restarting the
     * rotation, then returns the leading run of entries that share the first entry's priority;
     * priorities 5, 5, 3 give the first two entries. The flags are cleared on the caller's own
     * entry objects, so later picks see the reset.
     */
    private static ArrayList<WeightedEntry> collectTopPriority(List<WeightedEntry> entries) {
        PreferenceStore.clearPrefs();
        int size = entries.size();
        //重置选中状态
        for (int i = 0; i < size; i++) {
            entries.get(i).selected = false;
        }
        //顺序排列优先级最高的运营商
        ArrayList<WeightedEntry> selectedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            WeightedEntry entry = entries.get(i);
            //查找优先级最高的运营商
            if (selectedList.isEmpty() || selectedList.get(0).priority == entry.priority) {
                selectedList.add(entry);
            } else {
                break;
            }
        }
        return selectedList;
    }

    /**
     * Skips selected entries and gathers the unselected ones that share the priority of the first
     * unselected entry, stopping at the first unselected entry with a different priority. For
     * example, priorities 5 (selected), 5, 5, 3 give the second and third entries; if all three 5s
     * were selected, the 3 would be returned. Returns an empty list when every entry is selected.
     */
    private static ArrayList<WeightedEntry> collectUnselected(List<WeightedEntry> entries) {
        int size = entries.size();
        ArrayList<WeightedEntry> selectedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            WeightedEntry entry = entries.get(i);
            if (!entry.selected) {
                //查找优先级最高的运营商
                if (selectedList.isEmpty() || selectedList.get(0).priority == entry.priority) {
                    selectedList.add(entry);
                } else {
                    break;
                }
            }
        }
        return selectedList;
    }

    private static void sortByPriority(List<WeightedEntry> entries) {
        Collections.sort(entries, priorityComparator);
    }

    /**
     * Returns the first entry whose name equals key exactly, or null when key is null or empty or
     * nothing matches.
     */
    private static WeightedEntry searchByKey(String key, List<WeightedEntry> entries) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            WeightedEntry entry = entries.get(i);
            if (key.equals(entry.name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Keeps the entries whose names are in keys, in their original order. If none of them has a
     * positive weight, all get weight 1, which makes later draws uniform; weights 0, 0 become 1,
     * 1. Otherwise only entries with a positive weight remain, so 2, 0, 3 becomes 2, 3. Either way
     * each returned entry has a weight of at least 1, and the reset writes into the shared
     * WeightedEntry objects.
     */
    private static List<WeightedEntry> selectByKeys(Set<String> keys, List<WeightedEntry> entries) {
        List<WeightedEntry> entriesTemp = new ArrayList<>();
        List<WeightedEntry> searchedEntries = new ArrayList<>();
        int sum = 0;
        for (WeightedEntry entry : entries) {
            if (keys.contains(entry.name)) {
                searchedEntries.add(entry);
                if (entry.weight > 0) {
                    sum += entry.weight;
                }
            }
        }
        int size = searchedEntries.size();
        if (0 == sum) {
            //如果权重全部为0，则设置为相同权重,此时运营商轮播概率均匀分布
            for (WeightedEntry entry : searchedEntries) {
                entry.weight = 1;
            }
            entriesTemp.addAll(searchedEntries);
        } else {
            for (int i = 0; i < size; i++) {
                WeightedEntry entry = searchedEntries.get(i);
                if (entry.weight > 0) {
                    entriesTemp.add(entry);
                }
            }
        }
        return entriesTemp;
    }

    /**
     * An entry counts as complete when its value is non-empty and either its source is non-empty
     * or its name is the special name that needs no source. Returns false at the first complete
     * entry and true otherwise, including for an empty list.
     */
    private static boolean allEntriesIncomplete(List<WeightedEntry> entries) {
        for (WeightedEntry entry : entries) {
            String token = entry.value;
            String id = entry.source;
            boolean isFallback = entry.name.equals(NPStringFog.decode(""));
            if (!(TextUtils.isEmpty(token) || (TextUtils.isEmpty(id) && !isFallback))) {
                return false;
            }
        }
        return true;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * cacheType picks the operator or the network policy by matching one of two type strings, and
     * any other value returns false. The result is true when at least one filtered list of that
     * policy holds an entry.
     */
    public boolean hasEntries(String cacheType) {
        if (NPStringFog.decode("").equals(cacheType)) {
            return OperatorPolicy.primarySelectedOf(operatorPolicy).size() > 0
                    || OperatorPolicy.secondarySelectedOf(operatorPolicy).size() > 0
                    || OperatorPolicy.tertiarySelectedOf(operatorPolicy).size() > 0;
        } else if (NPStringFog.decode("").equals(cacheType)) {
            return NetworkPolicy.primarySelectedOf(networkPolicy).size() > 0
                    || NetworkPolicy.tertiarySelectedOf(networkPolicy).size() > 0
                    || NetworkPolicy.secondarySelectedOf(networkPolicy).size() > 0;
        }
        return false;
    }

    /**
     * Returns the allGroupsIncomplete result for the matching policy, which is true only when none
     * of its filtered entries is complete. A null policy or an unrecognised cacheType also returns
     * true.
     */
    public boolean isPolicyValid(String cacheType) {
        boolean valid;
        if (NPStringFog.decode("").equals(cacheType)) {
            if (null == operatorPolicy) {
                return true;
            }
            valid = operatorPolicy.allGroupsIncomplete();
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + operatorPolicy
                    + NPStringFog.decode("") + valid);
        } else if (NPStringFog.decode("").equals(cacheType)) {
            if (null == networkPolicy) {
                return true;
            }
            valid = networkPolicy.allGroupsIncomplete();
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + networkPolicy
                    + NPStringFog.decode("") + valid);
        } else {
            return true;
        }
        return valid;
    }

    @Override
    public String toString() {
        return NPStringFog.decode("") +
                operatorPolicy +
                NPStringFog.decode("") + networkPolicy +
                NPStringFog.decode("") + limits +
                NPStringFog.decode("") + connectTimeout +
                NPStringFog.decode("") + writeTimeout +
                NPStringFog.decode("") + readTimeout +
                NPStringFog.decode("") + retryTimes +
                '}';
    }

    /**
     * Operator group: the raw lists filled by parse, the filtered lists built by applyFilter, and
     * the fallback and alternate values taken from specially named entries.
     */
    public class OperatorPolicy {
        /**
         * 按支持的运营商过滤后的配置信息
         */
        private List<WeightedEntry> primarySelected = new ArrayList<WeightedEntry>(1);
        private List<WeightedEntry> secondarySelected = new ArrayList<WeightedEntry>(2);
        private List<WeightedEntry> tertiarySelected = new ArrayList<WeightedEntry>(1);
        /**
         * 从下发配置中解析出的全部配置信息
         */
        public List<WeightedEntry> primaryEntries = new ArrayList<WeightedEntry>(1);
        public List<WeightedEntry> secondaryEntries = new ArrayList<WeightedEntry>(2);
        public List<WeightedEntry> tertiaryEntries = new ArrayList<WeightedEntry>(1);

        /**
         * Set by applyFilter from a matching entry in primarySelected; stays null if no entry
         * matches.
         */
        public String fallbackValue;
        public String fallbackExtra;

        /**
         * Set by applyFilter from a matching entry in tertiarySelected; stays null if no entry
         * matches.
         */
        public String alternateValue;
        public String alternateExtra;

        public int retryLimit;

        /**
         * Returns the filtered list itself rather than a copy, so callers share state with the
         * policy.
         */
        public static List primarySelectedOf(OperatorPolicy operatorPolicy) {
            return operatorPolicy.primarySelected;
        }

        public static List secondarySelectedOf(OperatorPolicy operatorPolicy) {
            return operatorPolicy.secondarySelected;
        }

        public static List tertiarySelectedOf(OperatorPolicy operatorPolicy) {
            return operatorPolicy.tertiarySelected;
        }

        /**
         * Draws only from secondarySelected using the shared weighted rotation; returns null when
         * that list is empty, or when it is fully used and skip is false.
         */
        public WeightedEntry pickEntry(boolean skip) {
            WeightedEntry mOpe = PolicyConfig.pickEntry(secondarySelected, skip);
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + mOpe);
            return mOpe;
        }

        public void sortAllGroups() {
            sortByPriority(primarySelected);
            sortByPriority(secondarySelected);
            sortByPriority(tertiarySelected);
        }

        /**
         * Searches the secondary, then tertiary, then primary filtered lists for an exact name
         * match, so a name present in several groups is marked only in the first one found. The
         * entry is flagged selected and its name is appended through PreferenceStore.appendRecord;
         * an unknown or empty scene does nothing.
         */
        public void markSelected(String scene) {
            WeightedEntry entry = searchByKey(scene, secondarySelected);
            if (null == entry) {
                entry = searchByKey(scene, tertiarySelected);
            }
            if (null == entry) {
                entry = searchByKey(scene, primarySelected);
            }
            if (null != entry) {
                entry.selected = true;
                PreferenceStore.appendRecord(entry.name);
            }
        }

        /**
         * Rebuilds every filtered list from the raw lists on each call, so sortAllGroups must run
         * afterwards. When several entries carry the special name, the last one wins.
         */
        public void applyFilter(Set<String> keys) {
            primarySelected = selectByKeys(keys, primaryEntries);
            secondarySelected = selectByKeys(keys, secondaryEntries);
            tertiarySelected = selectByKeys(keys, tertiaryEntries);
            for (WeightedEntry entry : primarySelected) {
                if (NPStringFog.decode("").equals(entry.name)) {
                    fallbackValue = entry.value;
                    fallbackExtra = entry.source;
                }
            }
            for (WeightedEntry entry : tertiarySelected) {
                if (NPStringFog.decode("").equals(entry.name)) {
                    alternateValue = entry.value;
                    alternateExtra = entry.source;
                }
            }
        }

        public boolean allGroupsIncomplete() {
            return allEntriesIncomplete(primarySelected)
                    && allEntriesIncomplete(secondarySelected)
                    && allEntriesIncomplete(tertiarySelected);
        }

        @Override
        public String toString() {
            return NPStringFog.decode("") +
                    Arrays.toString(primaryEntries.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(secondaryEntries.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(tertiaryEntries.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(primarySelected.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(secondarySelected.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(tertiarySelected.toArray()) +
                    NPStringFog.decode("") + retryLimit +
                    '}';
        }
    }

    /**
     * Network group, parallel to OperatorPolicy, but it picks by scene from any of its three
     * groups and stores history through appendHistory.
     */
    public static class NetworkPolicy {
        /**
         * 按支持的运营商过滤后的配置信息
         */
        private List<WeightedEntry> primarySelected = new ArrayList<WeightedEntry>(3);
        private List<WeightedEntry> secondarySelected = new ArrayList<WeightedEntry>(3);
        private List<WeightedEntry> tertiarySelected = new ArrayList<WeightedEntry>(2);
        /**
         * 从下发配置中解析出的全部配置信息
         */
        public List<WeightedEntry> primaryEntries = new ArrayList<WeightedEntry>(3);
        public List<WeightedEntry> tertiaryEntries = new ArrayList<WeightedEntry>(3);
        public List<WeightedEntry> secondaryEntries = new ArrayList<WeightedEntry>(2);

        public String fallbackValue;
        public String fallbackExtra;

        public int retryLimit;

        public static List primarySelectedOf(NetworkPolicy netPolicy) {
            return netPolicy.primarySelected;
        }

        public static List secondarySelectedOf(NetworkPolicy netPolicy) {
            return netPolicy.secondarySelected;
        }

        public static List tertiarySelectedOf(NetworkPolicy netPolicy) {
            return netPolicy.tertiarySelected;
        }

        /**
         * pickPrimary, pickTertiary and pickSecondary differ only in the list they pass to
         * pickFrom; each logs its result.
         */
        public WeightedEntry pickPrimary(String scene, boolean skip) {
            WeightedEntry mOpe = pickFrom(scene, skip, primarySelected);
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + mOpe);
            return mOpe;
        }

        public WeightedEntry pickTertiary(String scene, boolean skip) {
            WeightedEntry mOpe = pickFrom(scene, skip, tertiarySelected);
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + mOpe);
            return mOpe;
        }

        public WeightedEntry pickSecondary(String scene, boolean skip) {
            WeightedEntry mOpe = pickFrom(scene, skip, secondarySelected);
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + mOpe);
            return mOpe;
        }

        /**
         * With a null scene it uses the weighted rotation of pickEntry. With a scene it returns
         * the first entry whose name matches ignoring case, regardless of weight or selected flag,
         * or null when none matches.
         */
        private WeightedEntry pickFrom(String scene, boolean skip, List<WeightedEntry> entries) {
            WeightedEntry entry = null;
            if (scene == null) {
                entry = PolicyConfig.pickEntry(entries, skip);
            } else {
                for (WeightedEntry item : entries) {
                    if (scene.equalsIgnoreCase(item.name)) {
                        entry = item;
                        break;
                    }
                }
            }
            return entry;
        }

        public void sortAllGroups() {
            sortByPriority(primarySelected);
            sortByPriority(secondarySelected);
            sortByPriority(tertiarySelected);
        }

        /**
         * Uses the same search order as OperatorPolicy.markSelected but records through
         * appendHistory; matching here is case-sensitive, unlike pickFrom.
         */
        public void markSelected(String scene) {
            WeightedEntry entry = searchByKey(scene, secondarySelected);
            if (null == entry) {
                entry = searchByKey(scene, tertiarySelected);
            }
            if (null == entry) {
                entry = searchByKey(scene, primarySelected);
            }
            if (null != entry) {
                entry.selected = true;
                PreferenceStore.appendHistory(entry.name);
            }
        }

        /**
         * secondarySelected is built from tertiaryEntries and tertiarySelected from
         * secondaryEntries, so read it together with the order in which parse fills those raw
         * lists. Only primarySelected supplies the fallback pair.
         */
        public void applyFilter(Set<String> keys) {
            primarySelected = selectByKeys(keys, primaryEntries);
            secondarySelected = selectByKeys(keys, tertiaryEntries);
            tertiarySelected = selectByKeys(keys, secondaryEntries);
            for (WeightedEntry entry : primarySelected) {
                if (NPStringFog.decode("").equals(entry.name)) {
                    fallbackValue = entry.value;
                    fallbackExtra = entry.source;
                }
            }
        }

        public boolean allGroupsIncomplete() {
            return allEntriesIncomplete(primarySelected)
                    && allEntriesIncomplete(secondarySelected)
                    && allEntriesIncomplete(tertiarySelected);
        }

        @Override
        public String toString() {
            return NPStringFog.decode("") +
                    Arrays.toString(primaryEntries.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(tertiaryEntries.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(secondaryEntries.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(primarySelected.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(secondarySelected.toArray()) +
                    NPStringFog.decode("") + Arrays.toString(tertiarySelected.toArray()) +
                    NPStringFog.decode("") + retryLimit +
                    '}';
        }
    }

    /**
     * The defaults of 1 apply until parse finds the limit section; then five fields are
     * overwritten and batchLimit keeps 1.
     */
    public class RateLimits {
        public int timeoutLimit = 1;
        public int cacheLimit = 1;
        public int pollLimit = 1;
        public int batchLimit = 1;
        public int burstLimit = 1;
        public int dailyLimit = 1;
    }

    /**
     * One candidate from the policy JSON. selected marks it as already used in the rotation: parse
     * sets it from stored history, markSelected sets it, and collectTopPriority clears it.
     */
    public static class WeightedEntry {
        public String name;
        public String value;
        public String source;
        public int priority;
        public int weight;
        public boolean selected = false;

        @Override
        public String toString() {
            return NPStringFog.decode("") +
                    name +
                    NPStringFog.decode("") + value +
                    NPStringFog.decode("") + source +
                    NPStringFog.decode("") + priority+
                    NPStringFog.decode("") + weight+
                    NPStringFog.decode("") + selected +
                    '}';
        }
    }

    /**
     * parse fills only resultText, from a non-empty value; both fields otherwise stay null.
     */
    public class ResponseRules {
        public String resultText = null;
        public String resultSource = null;
    }

    public class ScriptRules {
        public String scriptUrl = null;
        public String scriptHash = null;
        public String scriptVersion = null;
    }
}
