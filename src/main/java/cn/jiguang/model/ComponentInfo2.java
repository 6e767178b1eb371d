/*
 * Mutable record for one component: its identity, its start and boot intents, its start and
 * failure counts, and a state. equals compares className alone, so two instances that differ only
 * in counts or intents are equal. toString lists the fields in a fixed order and appends tag and a
 * closing brace.
 */
package cn.jiguang.model;

import android.content.Intent;

import com.quaronia.eqnqt.np.NPStringFog;

import strings.StringConcat;

public class ComponentInfo2 {
    public String packageName;
    public String className;
    public String processName;
    public int targetSdk;
    public Intent startIntent;

    public Intent bootIntent;

    /**
     * Both counters start at zero and are only changed by callers, since nothing here updates
     * them.
     */
    public int startCount = 0;
    public int failCount = 0;
    public String action;
    public String category;
    public int state;
    public String tag;

    public ComponentInfo2() {
    }

    /**
     * buildComponentInfo passes a package name into className and sets packageName afterwards.
     */
    public ComponentInfo2(String className, String processName, int targetSdk) {
        this.className = className;
        this.processName = processName;
        this.targetSdk = targetSdk;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComponentInfo2 that = (ComponentInfo2) o;

        // Two null classNames count as equal.
        return className != null ? className.equals(that.className) : that.className == null;
    }

    @Override
    public String toString() {
        return StringConcat.appendLast(new StringBuilder(NPStringFog.decode("") + className +

                NPStringFog.decode("") + processName +

                NPStringFog.decode("") + targetSdk +

                NPStringFog.decode("") + packageName +

                NPStringFog.decode("") + startIntent +

                NPStringFog.decode("") + bootIntent +

                NPStringFog.decode("") + startCount +

                NPStringFog.decode("") + action +

                NPStringFog.decode("") + category +

                NPStringFog.decode("") + state +

                NPStringFog.decode("") + failCount +

                NPStringFog.decode("")), tag, '}');
    }

}
