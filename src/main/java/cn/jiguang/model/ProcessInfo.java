/*
 * Plain record for one process: its pid and uid, name, importance, restart count and status
 * strings. toString prints most fields in a fixed order but leaves out uid and foreground.
 */
package cn.jiguang.model;

import com.quaronia.eqnqt.np.NPStringFog;

public class ProcessInfo {
    public int pid;
    public int uid;
    public String processName;
    public boolean foreground;
    public String importance;

    public String reason;
    public String lastSeen;
    public String startTime;
    /**
     * Starts at zero, and nothing in this class changes it.
     */
    public int restartCount = 0;
    public String status;
    public String extra;
    public String label;
    @Override
    public String toString() {
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode("") + pid +

                NPStringFog.decode("") + processName +

                NPStringFog.decode("") + importance +

                NPStringFog.decode("") + reason +

                NPStringFog.decode("") + lastSeen +

                NPStringFog.decode("") + startTime +

                NPStringFog.decode("") + restartCount +

                NPStringFog.decode("") + status +

                NPStringFog.decode("") + extra +

                NPStringFog.decode("")), label, NPStringFog.decode("")
                );
    }
}
