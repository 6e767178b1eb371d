/*
 * Detects at construction which of three optional classes can be loaded and maps feature ids to
 * those results: ids 2000–2013 follow the secondary class and ids 3000–3017 follow the
 * verification class. rebuildActiveIds copies every enabled id into activeIds and empties
 * pendingIds. After that, the synchronized add and remove methods track ids in the two sets, each
 * reporting whether the set changed. loadFlags records which presence checks have already run, one
 * bit per check.
 */
package cn.jiguang.commons.report;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class FeatureSwitches {
    private final HashSet<Integer> activeIds;
    /**
     * Bits 1, 64 and 2048 mark that the core, verify and secondary checks have run.
     */
    private final AtomicInteger loadFlags;
    public boolean hasCoreClass;
    public boolean hasSecondaryClass;
    public boolean hasVerifyClass;
    private final HashSet<Integer> pendingIds;
    /**
     * Maps each feature id to its enabled flag. It is filled only in the constructor, so isEnabled
     * and rebuildActiveIds always see the same values.
     */
    private final HashMap<Integer, Boolean> switches;

    private FeatureSwitches() {
        this.activeIds = new HashSet<>();
        this.pendingIds = new HashSet<>();
        this.switches = new HashMap<>();
        this.loadFlags = new AtomicInteger(0);
        // The checks must run before the loops below, because each switch copies a check result;
        // each check also sets its own field.
        this.hasCoreClass = checkCoreClass();
        this.hasSecondaryClass = checkSecondaryClass();
        this.hasVerifyClass = checkVerifyClass();
        String message = new StringBuilder(NPStringFog.decode("")).append(this.hasCoreClass)
                .append(NPStringFog.decode("")).append(this.hasSecondaryClass).append(NPStringFog.decode(""))
                .append(this.hasVerifyClass).toString();
        Logger2.debug(NPStringFog.decode(""), message);
        // Fourteen ids, all enabled only when the secondary class was found.
        for (int id : new int[]{2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013}) {
            this.switches.put(Integer.valueOf(id), Boolean.valueOf(this.hasSecondaryClass));
        }
        for (int id2 : new int[0]) {
            this.switches.put(Integer.valueOf(id2), Boolean.valueOf(this.hasCoreClass));
        }
        // Eighteen ids, all enabled only when the verification class was found.
        for (int id3 : new int[]{3000, 3001, 3002, 3003, 3004, 3005, 3006, 3007, 3008, 3009, 3010, 3011, 3012, 3013,
                3014, 3015, 3016, 3017}) {
            this.switches.put(Integer.valueOf(id3), Boolean.valueOf(this.hasVerifyClass));
        }
    }

    public FeatureSwitches(byte unused) {
        this();
    }

    public static FeatureSwitches getInstance() {
        return FeatureSwitchesHolder.getInstance();
    }

    // Each check runs once; later calls return the cached result.
    public final boolean checkCoreClass() {
        // The bit is set before the lookup is tried, so a failed lookup also caches false.
        if ((this.loadFlags.get() & 1) == 0) {
            this.loadFlags.addAndGet(1);
            try {
                Class.forName(NPStringFog.decode(""));
                this.hasCoreClass = true;
                return true;
            } catch (ClassNotFoundException e) {
                this.hasCoreClass = false;
                return false;
            }
        }
        return this.hasCoreClass;
    }

    /**
     * For example, with only the verification class present, activeIds becomes 3000 through 3017
     * and pendingIds ends empty. Errors are logged rather than thrown.
     */
    public final synchronized void rebuildActiveIds() {
        try {
            this.activeIds.clear();
            this.pendingIds.clear();
            for (Map.Entry<Integer, Boolean> entry : this.switches.entrySet()) {
                if (entry.getValue().booleanValue()) {
                    this.activeIds.add(entry.getKey());
                }
            }
            // Logged right after clearing, so this prints an empty set.
            Logger2.debug(NPStringFog.decode(""),
                    new StringBuilder(NPStringFog.decode("")).append(this.pendingIds).toString());
            Logger2.debug(NPStringFog.decode(""),
                    new StringBuilder(NPStringFog.decode("")).append(this.activeIds).toString());
        } catch (Throwable t) {
            Logger2.errorMessage(NPStringFog.decode(""),
                    new StringBuilder(NPStringFog.decode("")).append(t.getMessage()).toString());
        }
    }

    /**
     * Returns the live set itself, so callers see later changes made by the synchronized methods.
     */
    public final HashSet<Integer> getActiveIds() {
        return this.activeIds;
    }

    /**
     * An id with no switch counts as disabled.
     */
    public final boolean isEnabled(int featureId) {
        Boolean enabled = this.switches.get(Integer.valueOf(featureId));
        return enabled != null && enabled.booleanValue();
    }

    /**
     * Returns true only when the id was newly added; a repeat leaves the set unchanged and returns
     * false.
     */
    public final synchronized boolean activateId(Integer id) {
        if (!this.activeIds.contains(id)) {
            this.activeIds.add(id);
        } else {
            return false;
        }
        return true;
    }

    /**
     * True only if the id was present and has been removed.
     */
    public final synchronized boolean removePendingId(Integer id) {
        return this.pendingIds.remove(id);
    }

    /**
     * Same add-once rule as activateId, applied to the pending set.
     */
    public final synchronized boolean addPendingId(Integer id) {
        if (!this.pendingIds.contains(id)) {
            this.pendingIds.add(id);
        } else {
            return false;
        }
        return true;
    }

    public final HashSet<Integer> getPendingIds() {
        return this.pendingIds;
    }

    public final synchronized boolean deactivateId(Integer id) {
        // True only if the id was active and has been removed.
        return this.activeIds.remove(id);
    }

    private boolean checkVerifyClass() {
        // Uses bit 64. Reading a static field of JVerificationInterface is the presence test; on
        // success the verification class counts as available.
        if ((this.loadFlags.get() & 64) == 0) {
            this.loadFlags.addAndGet(64);
            try {
                // lets the checked catch below compile
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                int i = JVerificationInterface.a;
                this.hasVerifyClass = true;
                return true;
            } catch (ClassNotFoundException e) {
                this.hasVerifyClass = false;
                return false;
            }
        }
        return this.hasVerifyClass;
    }

    private boolean checkSecondaryClass() {
        // Uses bit 2048, following the same once-only pattern as checkCoreClass.
        if ((this.loadFlags.get() & 2048) == 0) {
            this.loadFlags.addAndGet(2048);
            try {
                Class.forName(NPStringFog.decode(""));
                this.hasSecondaryClass = true;
                return true;
            } catch (ClassNotFoundException e) {
                this.hasSecondaryClass = false;
                return false;
            }
        }
        return this.hasSecondaryClass;
    }
}
