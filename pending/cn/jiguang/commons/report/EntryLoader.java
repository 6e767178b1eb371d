package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class EntryLoader {
    // 编码后的命令
    private static final byte[] keyBytes = { 120, 101};
    private static final Pattern entryPattern = Pattern.compile(
            NPStringFog.decode(""));

    private static int indexOfOrLowercase(LinkedList<String> parts, String keyword, int defValue) {
        int index = parts.indexOf(keyword);
        if (index == -1) {
            index = parts.indexOf(keyword.toLowerCase(Locale.ENGLISH));
        }
        if (index == -1) {
            return defValue;
        }
        return index;
    }

    private static ReportRecord parseEntry(String line, Map<String, Integer> indexMap) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }

        String[] parts = line.split( NPStringFog.decode("") );
        int partsLen = parts.length;
        if (partsLen < 3) {
            return null;
        }

        try {
            ReportRecord record = new ReportRecord();
            if (indexMap == null || indexMap.isEmpty()) {
                // 使用固定位置解析条目
                record.appKey = parts[0];
                record.packageName = parts[1];
                record.sdkVersion = parts[2];
                record.content = parts[partsLen - 1];
            } else {
                // 使用索引映射解析条目
                record.appKey = parts[indexMap.get(NPStringFog.decode(""))];
                record.packageName = parts[indexMap.get(NPStringFog.decode(""))];
                record.sdkVersion = parts[indexMap.get(NPStringFog.decode(""))];
                record.content = parts[indexMap.get(NPStringFog.decode(""))];
            }
            return record;
        } catch (Throwable t) {
            return null;
        }
    }

    public static List<ReportRecord> loadEntries(int mode) {
        String keyValue = NPStringFog.decode("");
        String sdkVersionKey = NPStringFog.decode("");
        String pkgKey = NPStringFog.decode("");
        String appKeyKey = NPStringFog.decode("");

        try {
            // 解码并执行命令，获取输出行
            List<String> result = ShellUtil.runCommand(
                    new String[]{ ByteDecoder.decode(keyBytes) },
                    1
            );

            if (result != null && !result.isEmpty()) {
                // 用于 mode == 1 时收集正则匹配的包名
                Set<String> regexMatchedPkgs = new HashSet<>();

                List<ReportRecord> finalResultList = new ArrayList<>();
                String headerLine = result.remove(0);
                Map<String, Integer> indexMap = null;

                if (!TextUtils.isEmpty(headerLine)) {
                    LinkedList<String> headerParts = new LinkedList<>();
                    Collections.addAll(headerParts, headerLine.split( NPStringFog.decode("") ));
                    int len = headerParts.size() - 1;
                    indexMap = new HashMap<>();

                    // 获取各字段索引，兼容大小写不同的key
                    int keyIdx = indexOfOrLowercase(headerParts, appKeyKey, 0);
                    int pkgIdx = indexOfOrLowercase(headerParts, pkgKey, 1);
                    int sdkIdx = indexOfOrLowercase(headerParts, sdkVersionKey, 2);
                    int contentIdx = indexOfOrLowercase(headerParts, keyValue, len);

                    // 如果索引映射和标准格式一致，则不使用索引映射
                    if (keyIdx == 0 && pkgIdx == 1 && sdkIdx == 2 && contentIdx == len) {
                        indexMap = null;
                    } else {
                        indexMap.put(appKeyKey, keyIdx);
                        indexMap.put(pkgKey, pkgIdx);
                        indexMap.put(sdkVersionKey, sdkIdx);
                        indexMap.put(keyValue, contentIdx);
                    }
                }

                for (String line : result) {
                    ReportRecord record = parseEntry(line, indexMap);
                    if (record == null) {
                        continue;
                    }

                    if (mode != 3) {
                        // 命中指定 sdkVersion 的条目不加入结果，只在正则匹配时记录包名
                        if (NPStringFog.decode("").equals(record.sdkVersion) ||
                                NPStringFog.decode("").equals(record.sdkVersion) ||
                                NPStringFog.decode("").equals(record.sdkVersion)) {
                            if (entryPattern.matcher(record.content).matches()) {
                                regexMatchedPkgs.add(record.packageName);
                            }
                            continue;
                        }
                    }

                    if (!NPStringFog.decode("").equals(record.content)) {
                        finalResultList.add(record);
                    }
                }

                // 处理按sdkVersion判断包名是否在regexMatchedPkgs中的情况
                if (mode == 1 && !regexMatchedPkgs.isEmpty()) {
                    List<ReportRecord> filteredList = new ArrayList<>();
                    boolean isStable;

                    do {
                        isStable = true;
                        Iterator<ReportRecord> iterator = finalResultList.iterator();
                        while (iterator.hasNext()) {
                            ReportRecord record = iterator.next();
                            if (regexMatchedPkgs.contains(record.sdkVersion)) {
                                filteredList.add(record);
                                regexMatchedPkgs.add(record.packageName);
                                iterator.remove();
                                isStable = false;
                            }
                        }
                    } while (!isStable);

                    return filteredList;
                }

                return finalResultList;
            }
        } catch (Throwable t) {
        }

        return null;
    }
}
