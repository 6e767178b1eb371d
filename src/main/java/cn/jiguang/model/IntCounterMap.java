/*
 * Pairs a name with a HashMap from integer keys to integer counts. toString prints both, with the
 * map in its default format.
 */
package cn.jiguang.model;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

public class IntCounterMap {
    public String name;
    public HashMap<Integer, Integer> counts = new HashMap<>();

    @Override
    public String toString() {
        return NPStringFog.decode("") + name +
                NPStringFog.decode("") + counts
                ;
    }
}
