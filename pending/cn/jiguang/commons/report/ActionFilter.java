/*
 * Decides whether each numeric action id may run, based on a fixed table of condition-id rules and
 * three switch flags plus id sets held by FeatureSwitches. The private constructor registers every
 * rule, restores the switch id sets from PrefsStore and calls rebuild, which runs evaluateRule on
 * each rule and publishes the results as one map. handleBundle applies new switch lists under a
 * lock, rebuilds only when a set really changed, then writes both sets back to PrefsStore.
 * isEnabled reads the published map without locking and treats any id with no stored result as
 * allowed.
 */
package cn.jiguang.commons.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import util.StringFormatter;
import cn.jiguang.log.ErrorLogger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 根据规则与开关状态判断各动作ID是否允许执行
 * 规则中的条件ID按区间分为三类：1000-1999、2000-2999、3000-3999
 */
public final class ActionFilter {
    /**
     * Maps an action id to its condition ids. It is filled only in the constructor, and a later
     * putRule for the same id replaces the earlier set.
     */
    private final HashMap<Integer, HashSet<Integer>> ruleSets = new HashMap<>();
    /**
     * Maps an action id to the action ids it depends on. rebuild computes these targets after all
     * ordinary rules, so the dependencies' results are already in the map.
     */
    private final HashMap<Integer, HashSet<Integer>> fallbackRules = new HashMap<>();
    /**
     * Written only by rebuild, which swaps in a whole new map, so isEnabled sees either the old
     * results or the new ones, never a half-built map.
     */
    private volatile HashMap<Integer, Boolean> enabledCache = new HashMap<>();

    /**
     * Delegates to ActionFilterHolder. Callers must use this instance because ruleSets is filled
     * only by the private constructor.
     */
    public static ActionFilter getInstance() {
        return ActionFilterHolder.getInstance();
    }

    private ActionFilter() {
        final String TAG = NPStringFog.decode("");
        // 注册规则：动作ID -> 条件ID
        putRule(1502, 2000, 3000, 1000);
        putRule(1100, 2001, 3001, 1001);
        putRule(1101, 2001, 3001, 1001);
        putRule(1104, 2001, 3001, 1001);
        putRule(1112, 2001, 3001, 1001);
        putRule(1102, 2001, 3001, 1001);
        putRule(1110, 2001, 3001, 1001);
        putRule(1108, 2001, 3001, 1001);
        putRule(1109, 2001, 3001, 1001);
        putRule(1013, 3003);
        putRule(1014, 3004);
        putRule(1015, 3007);
        putRule(1011, 3008);
        putRule(1017, 3005, 2006);
        putRule(1009, 2005, 3006);
        putRule(1010, 2009, 3009, 1005);
        putRule(1505, 2003, 3010, 1012);

        putRule(1608, 1006, 2010, 3011);
        putRule(1601, 2004, 3012, 1007);
        putRule(1501, 1008, 2011, 3013);
        putRule(2004, 2007, 3014, 1003);
        putRule(1012, 2008, 3015);
        putRule(2005, 3016, 1010, 2012);
        putRule(2201, 3017, 2013);

        putRule(2400, 1014);

        // 注册后备规则：动作ID -> 其所依赖的动作ID
        putFallbackRule(1610, 1608, 1601);
        putFallbackRule(1611, 1608, 1601);

        // 从本地存储恢复开关状态
        try {
            // Restoration runs after all rules are registered because rebuild, called at the end,
            // needs ruleSets and fallbackRules to be complete.
            PrefsStore prefsStore = PrefsStore.getInstance();
            FeatureSwitches featureSwitches = FeatureSwitchesHolder.getInstance();
            featureSwitches.init();
            String switchesJson = prefsStore.getString(NPStringFog.decode(""), "");
            String pendingSwitchesJson = prefsStore.getString(NPStringFog.decode(""), "");
            String evaluationLog;
            if (TextUtils.isEmpty(switchesJson) && TextUtils.isEmpty(pendingSwitchesJson)) {
                evaluationLog = NPStringFog.decode("");
            } else {
                // The stored active list is applied first and the pending list second. An id found
                // in both lists therefore ends up pending only.
                if (!switchesJson.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(switchesJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int value = jsonArray.getInt(i);
                            featureSwitches.addActive(value);
                            featureSwitches.removePending(value);
                        }
                    } catch (JSONException e) {
                        Logger2.e(TAG, NPStringFog.decode("") + e.getMessage());
                    }
                }
                if (!pendingSwitchesJson.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(pendingSwitchesJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int value = jsonArray.getInt(i);
                            featureSwitches.removeActive(value);
                            featureSwitches.addPending(value);
                        }
                    } catch (JSONException e) {
                        Logger2.e(TAG, NPStringFog.decode("") + e.getMessage());
                    }
                }
                evaluationLog = NPStringFog.decode("") + featureSwitches.getActiveIds().size() + NPStringFog.decode("") + featureSwitches.getPendingIds().size();
            }

            Logger2.info(TAG, evaluationLog);
            // Computes the initial results from the restored switch state. Without this call
            // enabledCache would stay empty and every id would read as enabled.
            rebuild();
        } catch (Throwable e) {
            ErrorLogger.log(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }
    }

    /**
     * Only forwards to the private constructor, so it runs the same rule registration and restore.
     */
    public ActionFilter(byte ignored) {
        this();
    }

    /**
     * 按当前开关状态重新计算所有动作ID的可用状态
     */
    private void rebuild() {
        FeatureSwitches featureSwitches = FeatureSwitchesHolder.getInstance();

        // 保存开关状态副本（避免在遍历过程中发生变更）
        HashSet<Integer> activeIds = new HashSet<>(featureSwitches.getPendingIds());
        boolean enableCore = featureSwitches.coreEnabled;
        boolean enableSecondary = featureSwitches.secondaryEnabled;
        boolean enableAux = featureSwitches.auxEnabled;

        final String TAG = NPStringFog.decode("");
        // Results go into a fresh map and are published only at the end, so readers never see a
        // partial rebuild.
        HashMap<Integer, Boolean> tempCache = new HashMap<>(ruleSets.size());

        // 逐条计算普通规则
        for (Map.Entry<Integer, HashSet<Integer>> entry : ruleSets.entrySet()) {
            int id = entry.getKey();
            // 后备规则在下面单独计算
            if (fallbackRules.containsKey(id)) {
                continue;
            }
            try {
                boolean rule = evaluateRule(id, entry.getValue(), activeIds, enableCore, enableSecondary, enableAux);
                tempCache.put(id, rule);
            } catch (Throwable e) {
                Logger2.e(TAG, NPStringFog.decode("") + id);
                // A rule that throws while being evaluated is treated as allowed rather than
                // blocked.
                tempCache.put(id, true);
            }
        }

        fallbackLoop:
        for (Map.Entry<Integer, HashSet<Integer>> entry : fallbackRules.entrySet()) {
            int id = entry.getKey();
            // 只要有一个依赖的动作ID可用，则按自身规则计算；否则直接禁用
            for (int fallbackId : entry.getValue()) {
                Boolean fallbackEnabled = tempCache.get(fallbackId);
                if (fallbackEnabled != null && fallbackEnabled) {
                    HashSet<Integer> rule = ruleSets.get(id);
                    // With no own rule, nothing is stored for the target. For 1610, if 1608 or
                    // 1601 is true, isEnabled(1610) finds no entry and returns true. If both are
                    // false, the target is stored as false.
                    if (rule != null) {
                        try {
                            boolean enable = evaluateRule(id, rule, activeIds, enableCore, enableSecondary, enableAux);
                            tempCache.put(id, enable);
                        } catch (Throwable e) {
                            Logger2.e(TAG, NPStringFog.decode("") + id);
                            tempCache.put(id, true);
                        }
                    }
                    continue fallbackLoop;
                }
            }
            tempCache.put(id, false);
            Logger2.info(TAG, NPStringFog.decode("") + id);
        }

        // 整体替换缓存
        enabledCache = tempCache;
        Logger2.info(TAG, NPStringFog.decode("") + tempCache.size());
    }

    /**
     * Serializes an id set as a JSON array string for PrefsStore. A null or empty set returns a
     * fixed decoded string without building a JSONArray, and a failure is logged and also returns
     * a fixed string.
     */
    private static String setToJsonArray(HashSet<Integer> set) {
        if (set == null || set.isEmpty()) {
            return NPStringFog.decode("");
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (Integer val : set) {
                jsonArray.put(val);
            }
            return jsonArray.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
        return NPStringFog.decode("");
    }

    /**
     * 注册后备规则（只取前两个依赖ID）
     */
    private void putFallbackRule(int targetId, int... backupIds) {
        HashSet<Integer> rule = new HashSet<>();
        // Reads exactly backupIds[0] and backupIds[1], whatever the length. Callers must pass at
        // least two ids or indexing throws, and any extra ids are ignored.
        for (int i = 0, backupIdsLength = backupIds.length; i < 2; i++) {
            rule.add(backupIds[i]);
        }
        fallbackRules.put(targetId, rule);
    }

    /**
     * 注册规则
     */
    private void putRule(int actionId, int... conditionIds) {
        // The order and duplicates of conditionIds do not matter, because only set membership and
        // ranges are used.
        HashSet<Integer> rule = new HashSet<>();
        for (int conditionId : conditionIds) {
            rule.add(conditionId);
        }
        ruleSets.put(actionId, rule);
    }

    /**
     * 处理传入的开关数据，有变更时重新计算并存储
     */
    public final void handleBundle(Bundle configBundle) {
        boolean isChanged = false;
        final String TAG = NPStringFog.decode("");
        try {
            // A null or empty bundle returns early, so the switches are left untouched and nothing
            // is persisted.
            if (configBundle == null || configBundle.size() == 0) {
                Logger2.info(TAG, NPStringFog.decode(""));
                return;
            }

            // Either key is enough to enter this branch. A list that is missing or null is
            // replaced by an empty one, so only the lists actually present are applied.
            if (configBundle.containsKey(NPStringFog.decode("")) || configBundle.containsKey(NPStringFog.decode(""))) {
                @SuppressWarnings("unchecked")
                ArrayList<Integer> switches = (ArrayList<Integer>) configBundle.getSerializable(NPStringFog.decode(""));
                if (switches == null) {
                    switches = new ArrayList<>();
                }
                @SuppressWarnings("unchecked")
                ArrayList<Integer> pendingSwitches = (ArrayList<Integer>) configBundle.getSerializable(NPStringFog.decode(""));
                if (pendingSwitches == null) {
                    pendingSwitches = new ArrayList<>();
                }
                Logger2.info(TAG, NPStringFog.decode("") + switches.size() + NPStringFog.decode("") + pendingSwitches.size());

                // The lock on this instance keeps concurrent bundles from interleaving their set
                // changes and rebuilds.
                synchronized (this) {
                    FeatureSwitches featureSwitches = FeatureSwitchesHolder.getInstance();
                    boolean changed = false;
                    if (!switches.isEmpty()) {
                        for (int conditionId : switches) {
                            // 只处理已知条件
                            if (featureSwitches.isKnown(conditionId)) {
                                // 移入激活集
                                boolean changed1 = featureSwitches.addActive(conditionId);
                                // 从预激活集中移除
                                boolean changed2 = featureSwitches.removePending(conditionId);
                                if (changed1 || changed2) {
                                    changed = true;
                                }
                            }
                        }
                    }

                    // Pending ids are applied after active ones, so an id present in both lists
                    // ends up pending and not active.
                    if (!pendingSwitches.isEmpty()) {
                        for (int conditionId : pendingSwitches) {
                            // 只处理已知条件
                            if (featureSwitches.isKnown(conditionId)) {
                                // 从激活集中移除
                                boolean changed1 = featureSwitches.removeActive(conditionId);
                                // 移入预激活集
                                boolean changed2 = featureSwitches.addPending(conditionId);
                                if (changed1 || changed2) {
                                    changed = true;
                                }
                            }
                        }
                    }

                    // If an exception escapes the loops, this assignment is skipped and isChanged
                    // stays false. Sets that were already changed are then neither rebuilt nor
                    // persisted.
                    isChanged = changed;
                    if (isChanged) {
                        // 开关有变更时立即重新计算所有规则
                        rebuild();
                    }
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }

        // Persistence runs outside the lock after the results are published in memory. A storage
        // failure is only logged and does not undo the in-memory change.
        if (isChanged) {
            try {
                // 先内存后IO
                PrefsStore prefsStore = PrefsStore.getInstance();
                HashSet<Integer> activeIds = FeatureSwitchesHolder.getInstance().getActiveIds();
                HashSet<Integer> pendingIds = FeatureSwitchesHolder.getInstance().getPendingIds();
                // 存储更新后的激活集
                prefsStore.putString(NPStringFog.decode(""), setToJsonArray(activeIds));
                // 存储更新后的预激活集
                prefsStore.putString(NPStringFog.decode(""), setToJsonArray(pendingIds));
                Logger2.info(NPStringFog.decode(""), NPStringFog.decode("") + activeIds.size() + NPStringFog.decode("") + pendingIds.size());
            } catch (Throwable e) {
                ErrorLogger.log(e, new StringBuilder(NPStringFog.decode("")), TAG);
            }
        }
    }

    /**
     * 根据动作ID判断是否允许执行
     * true=执行，未计算过的ID也视为允许
     */
    public final boolean isEnabled(int actionId) {
        // No entry means allowed: an unknown id, a fallback target with no own rule, or a cache
        // left empty after a failed constructor all return true.
        Boolean result = enabledCache.get(actionId);
        return result == null || result;
    }

    /**
     * 评估规则可用性
     */
    private static boolean evaluateRule(int actionId, HashSet<Integer> autoFeatures, HashSet<Integer> activeIds, boolean isCoreMatch, boolean isFallbackMatch, boolean exceptAux) {
        // A rule with no condition ids always allows its action.
        if (autoFeatures == null || autoFeatures.isEmpty()) {
            return true;
        }
        boolean hasCore = false;
        boolean hasFallback = false;
        boolean hasBackup = false;
        boolean hasActive = false;

        // 统计条件列表涉及的区间，并检查是否有条件在集合中
        for (int conditionId : autoFeatures) {
            // Ids outside the three ranges add nothing to count, but they can still set hasActive.
            if (conditionId >= 1000 && conditionId <= 1999) {
                hasCore = true;
            } else if (conditionId >= 2000 && conditionId <= 2999) {
                hasFallback = true;
            } else if (conditionId >= 3000 && conditionId <= 3999) {
                hasBackup = true;
            }
            if (activeIds.contains(conditionId)) {
                hasActive = true;
            }
        }

        // 规则涉及的区间中是否有对应开关开启
        boolean isCurrentSwitchAllowed = (hasCore && isCoreMatch) || (hasFallback && isFallbackMatch) || (hasBackup && exceptAux);
        // Number of distinct ranges the rule touches, from 0 to 3. For 1017 with {3005, 2006} it
        // is 2, and for 1502 it is 3.
        int count = (hasCore ? 1 : 0) + (hasFallback ? 1 : 0) + (hasBackup ? 1 : 0);

        // For 2400, whose rule is {1014}, the result is false only when the core switch is on and
        // 1014 is not in the pending snapshot.
        if (actionId == 2400) {
            return !isCurrentSwitchAllowed || hasActive;
        }

        // For one or two ranges, a switch that is on for a range the rule does not use allows the
        // action at once. Example: 1013 with {3003} is allowed whenever the core or secondary
        // switch is on.
        switch (count) {
            case 1:
                // 只涉及一个区间：其他区间的开关开启时直接放行
                if (hasBackup && (isCoreMatch || isFallbackMatch)) {
                    return true;
                }
                if (hasFallback && (isCoreMatch || exceptAux)) {
                    return true;
                }
                if (hasCore && (isFallbackMatch || exceptAux)) {
                    return true;
                }
                if (hasActive) {
                    return true;
                }
                break;
            case 2:
                // 涉及两个区间：剩余区间的开关开启时直接放行
                if (hasFallback && hasBackup && isCoreMatch) {
                    return true;
                }
                if (hasCore && hasBackup && isFallbackMatch) {
                    return true;
                }
                if (hasCore && hasFallback && exceptAux) {
                    return true;
                }

                if (hasActive) {
                    return true;
                }
                break;
            // Count 3 or 0 skips the shortcuts. 1502 with {1000, 2000, 3000} is allowed only if a
            // condition id is in the snapshot or all three switches are off.
            default:
        }

        if (hasActive) {
            return true;
        }

        if (!isCurrentSwitchAllowed) {
            return true;
        }

        Logger2.info(NPStringFog.decode(""), StringFormatter.newBuilder(NPStringFog.decode(""), actionId, count, NPStringFog.decode(""), NPStringFog.decode("")).append(hasCore).append(NPStringFog.decode("")).append(hasFallback).append(NPStringFog.decode("")).append(hasBackup).append(NPStringFog.decode("")).append(isCoreMatch).append(NPStringFog.decode("")).append(isFallbackMatch).append(NPStringFog.decode("")).append(exceptAux).toString());
        // Reached only when the rule's own switch is on, no shortcut applied and none of its ids
        // is in the snapshot. The inputs are logged before the action is blocked.
        return false;
    }
}
