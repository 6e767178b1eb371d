/*
 * Holds fixed lookup tables for numeric response codes, all filled once in the static initializer.
 * Each code with a category maps to a category from 1 to 4, and the reverse index from category to
 * codes is built from that map, so the two agree. A string-keyed map yields further codes, and its
 * values plus four listed codes form an extra set that isKnownCode also accepts.
 */
package cn.jiguang.commons.report;

import android.util.SparseArray;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jiguang.log.ErrorLogger;

public final class ResponseCodes {
    public static final List<Integer> codes;
    /**
     * Filled only by the loop in the static initializer; each list holds one category's codes in
     * ascending order.
     */
    private static final SparseArray<List<Integer>> categoryToCodes;

    /**
     * SparseArray keeps its keys sorted, and a repeated put for a code replaces the earlier
     * category.
     */
    public static final SparseArray<Integer> codeToCategory = new SparseArray<>(80);

    /**
     * Codes recognised without a category: every keyToCode value plus 2401 to 2404.
     */
    private static Set<Integer> extraCodes;
    public static final Map<String, Integer> keyToCode;
    public static final Map<String, Long> timeouts;


    /**
     * Counts only codes with a category; codes known only through extraCodes are not included.
     */
    public static int count() {
        return codeToCategory.size();
    }

    /**
     * Returns 0 for any code that was not put into codeToCategory.
     */
    public static int getCategory(int code) {
        return codeToCategory.get(code, Integer.valueOf(0)).intValue();
    }

    /**
     * An unknown category gets a new empty list that is not stored, so adding to it changes
     * nothing; a known category returns the shared internal list.
     */
    public static List<Integer> getCodesOfCategory(int category) {
        List<Integer> codes = categoryToCodes.get(category);
        return codes != null ? codes : new ArrayList<>();
    }

    /**
     * True when the code has a category or is in extraCodes, so 1104, which the static block never
     * puts into codeToCategory, still counts as known.
     */
    public static boolean isKnownCode(int code) {
        return codeToCategory.indexOfKey(code) >= 0 || extraCodes.contains(code);
    }

    static {



        codeToCategory.put(1001, 1);
        codeToCategory.put(1011, 1);
        codeToCategory.put(1013, 1);
        codeToCategory.put(1015, 1);
        codeToCategory.put(1002, 1);
        codeToCategory.put(1014, 1);
        codeToCategory.put(1007, 1);
        codeToCategory.put(2001, 1);
        codeToCategory.put(1017, 1);
        codeToCategory.put(1026, 1);
        codeToCategory.put(1020, 1);
        codeToCategory.put(1036, 1);
        codeToCategory.put(1009, 1);
        codeToCategory.put(1019, 1);

        codeToCategory.put(1900, 1);
        codeToCategory.put(1901, 1);


        codeToCategory.put(1030, 1);
        codeToCategory.put(1031, 1);
        codeToCategory.put(1032, 1);
        codeToCategory.put(1029, 1);


        codeToCategory.put(2500, 1);
        codeToCategory.put(1027, 1);


        codeToCategory.put(2004, 1);
        codeToCategory.put(2005, 1);
        codeToCategory.put(1012, 1);
        codeToCategory.put(1022, 1);
        codeToCategory.put(1005, 1);
        codeToCategory.put(1040, 1);


        codeToCategory.put(1100, 2);
        codeToCategory.put(1110, 2);


        codeToCategory.put(1010, 3);
        codeToCategory.put(1605, 3);
        codeToCategory.put(1608, 3);
        codeToCategory.put(1601, 3);
        codeToCategory.put(1610, 3);
        codeToCategory.put(1508, 3);
        codeToCategory.put(1611, 3);
        codeToCategory.put(1602, 3);
        codeToCategory.put(1604, 3);
        codeToCategory.put(1603, 3);
        codeToCategory.put(1606, 3);
        codeToCategory.put(1609, 3);
        codeToCategory.put(1607, 3);

        codeToCategory.put(1800, 3);


        codeToCategory.put(1503, 3);
        codeToCategory.put(1507, 3);
        codeToCategory.put(1506, 3);
        codeToCategory.put(1509, 3);
        codeToCategory.put(1102, 3);
        codeToCategory.put(1615, 3);


        codeToCategory.put(2800, 4);
        codeToCategory.put(1502, 4);
        codeToCategory.put(1505, 4);
        codeToCategory.put(1501, 4);
        codeToCategory.put(1504, 4);
        codeToCategory.put(1114, 4);
        codeToCategory.put(1108, 4);
        codeToCategory.put(2201, 4);
        codeToCategory.put(1109, 4);
        codeToCategory.put(1101, 4);
        codeToCategory.put(2801, 4);


        codeToCategory.put(1035, 4);
        codeToCategory.put(1037, 4);
        codeToCategory.put(1105, 4);
        codeToCategory.put(1039, 4);
        codeToCategory.put(1113, 4);
        codeToCategory.put(1034, 4);
        codeToCategory.put(1033, 4);

        codeToCategory.put(1200, 4);
        codeToCategory.put(1038, 4);


        codeToCategory.put(1612, 4);
        codeToCategory.put(1614, 4);
        codeToCategory.put(1613, 4);


        codeToCategory.put(2100, 4);
        codeToCategory.put(2300, 4);
        codeToCategory.put(3100, 4);
        codeToCategory.put(3101, 4);


        // Every category used above must be 1 to 4, because the loop calls
        // catMap.get(category).add and any other value would throw during class initialization.
        SparseArray<List<Integer>> catMap = new SparseArray<>(4);
        catMap.put(1, new ArrayList<>(30));
        catMap.put(2, new ArrayList<>(5));
        catMap.put(3, new ArrayList<>(25));
        catMap.put(4, new ArrayList<>(30));

        // keyAt walks the sorted keys, so each list comes out ascending, e.g. category 2 becomes
        // [1100, 1110].
        for (int i = 0; i < codeToCategory.size(); i++) {
            int code = codeToCategory.keyAt(i);
            int category =  codeToCategory .valueAt(i).intValue();
            catMap.get(category).add(Integer.valueOf(code));
        }

        categoryToCodes = catMap;

        HashMap<String, Integer> keyCodeMap = new HashMap<>();
        keyCodeMap.put(NPStringFog.decode(""), 1100);

            // putCodes receives keyCodeMap itself, so any entries it puts there end up in
            // keyToCode and, through their values, in extraCodes.
            ErrorLogger.putCodes(1110, keyCodeMap, NPStringFog.decode(""), 1103, NPStringFog.decode(""));

        keyCodeMap.put(NPStringFog.decode(""), 1101);
        keyCodeMap.put(NPStringFog.decode(""), 1102);
        keyCodeMap.put(NPStringFog.decode(""), 1106);
        keyCodeMap.put(NPStringFog.decode(""), 1104);
        keyCodeMap.put(NPStringFog.decode(""), 1112);
        keyCodeMap.put(NPStringFog.decode(""), 3000);

            ErrorLogger.putCodes(1600, keyCodeMap, NPStringFog.decode(""), 2700, NPStringFog.decode(""));
        keyCodeMap.put(NPStringFog.decode(""), 1500);
        // Kept in a variable because the same key is reused as the only key of timeouts further
        // down.
        String str = NPStringFog.decode("");
        keyCodeMap.put(str, 1500);
        keyCodeMap.put(NPStringFog.decode(""), 1000);
            ErrorLogger.putCodes(1200, keyCodeMap, NPStringFog.decode(""), 1008, NPStringFog.decode(""));
            ErrorLogger.putCodes(2800, keyCodeMap, NPStringFog.decode(""), 2900, NPStringFog.decode(""));
            ErrorLogger.putCodes(1300, keyCodeMap, NPStringFog.decode(""), 2400, NPStringFog.decode(""));

        keyToCode = keyCodeMap;

        HashMap<String, Long> timeoutMap = new HashMap<>();
        timeoutMap.put(str, 30000L);
        timeouts = timeoutMap;

        // Of these five codes, 1100 has category 2, 1101 category 4 and 1102 category 3, while
        // 1104 and 1112 appear only as keyToCode values.
        Integer valueOf = 1100;
        Integer valueOf2 = 1101;
        Integer valueOf3 = 1102;
        Integer valueOf4 = 1104;
        Integer valueOf5 = 1112;

        // Arrays.asList gives a fixed-size list: set works, but add or remove throws
        // UnsupportedOperationException.
        codes = Arrays.asList(new Integer[]{valueOf, valueOf2, valueOf3, valueOf4, valueOf5});
        HashSet<Integer> missingCodes = new HashSet<>(20);
        // Copies the values as they are now, so later changes to keyToCode do not reach
        // extraCodes.
        missingCodes.addAll(keyToCode.values());

        missingCodes.add(2403);
        missingCodes.add(2404);
        missingCodes.add(2401);
        missingCodes.add(2402);

        extraCodes = missingCodes;
    }
}
