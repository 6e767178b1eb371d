/*
 * Orders a set of server addresses for connection attempts, using per-address history stored in
 * ConfigStore as HostRecord JSON. selectAddresses loads or creates a record for each address,
 * sorts the records into ranked buckets with the comparator, shuffles ties within a bucket, and
 * flattens the result. flattenAddresses then splits the addresses into two host classes whose
 * order depends on a cached switch. recordResult is the write side: after each attempt it stores
 * the new status and latency so the next selection sees them. Records are always written under the
 * hashed key, and the plain key is only read as a fallback.
 */
package cn.jiguang.net;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.SdkSwitch;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Random;

public class AddressSelector {

    /**
     * A negative result means the left record sorts earlier. Higher status comes first, then
     * higher rank, then lower latency when both latencies are nonzero, then a timestamp newer by
     * more than 180000 when both timestamps are nonzero; otherwise the two tie. Example: a record
     * with status 1 sorts ahead of one with status -1 whatever their latencies.
     */
    private static final Comparator<HostRecord> recordComparator = new Comparator<HostRecord>() {

        int compareRecords(HostRecord lhr, HostRecord rhr) {
            // HostRecord.equals compares the address and all four numeric fields, so only fully
            // identical records return 0 here.
            if (lhr.equals(rhr)) return 0;

            if (lhr.status > rhr.status) {
                return -1;
            } else if (lhr.status < rhr.status) {
                return 1;
            }

            if (lhr.rank > rhr.rank) {
                return -1;
            } else if (lhr.rank < rhr.rank) {
                return 1;
            }

            if ((lhr.latency != 0) && (rhr.latency != 0)) {
                if (lhr.latency < rhr.latency) {
                    return -1;
                } else if (lhr.latency > rhr.latency) {
                    return 1;
                }
            }

            if ((lhr.timestamp != 0) && (rhr.timestamp != 0)) {
                if (lhr.timestamp > rhr.timestamp + 180000) {
                    return -1;
                } else if (lhr.timestamp < rhr.timestamp - 180000) {
                    return 1;
                }
            }

            return 0;
        }

        @Override
        public int compare(HostRecord o1, HostRecord o2) {
            return compareRecords(o1, o2);
        }
    };

    /**
     * Null or empty input gives an empty set, and invalid addresses are skipped.
     */
    public static LinkedHashSet<HostPort> selectAddresses(Context context, LinkedHashSet<HostPort> addresses, long lastDetected) {
        if ((addresses != null ? addresses.size() : 0) == 0) return new LinkedHashSet<HostPort>();

        LinkedList<HostRecord> records = new LinkedList<HostRecord>();
        boolean hasFirst = false;
        for (HostPort address : addresses) {
            if (!address.isValid()) continue;

            ConfigItem<String> hostKey = ConfigItem.stringForKey(address.toString());
            ConfigItem<String> hostHashKey = ConfigItem.stringForHashedKey(address.toString());
            String hostStr = ConfigStore.getString(context, hostHashKey);
            if (TextUtils.isEmpty(hostStr)) {
                hostStr = ConfigStore.getString(context, hostKey);
            }
            HostRecord record = HostRecord.fromJson(hostStr);
            if (record == null) {
                record = new HostRecord(address);
            }

            // Only the first valid address gets rank 1, which puts it ahead of any record with
            // equal status and a lower stored rank.
            if (!hasFirst) {
                record.rank = 1;
                hasFirst = true;
            }
            // A positive lastDetected stamps every record and saves it, so the rank 1 set above is
            // only persisted in that case.
            if (lastDetected > 0) {
                record.timestamp = lastDetected;
                ConfigStore.save(context, hostHashKey.withValue(record.toJson()));
            }
            records.add(record);
        }

        LinkedList<LinkedList<HostRecord>> rankedRecords = groupByOrder(records, recordComparator);
        return flattenAddresses(context, rankedRecords);
    }

    /**
     * Order inside each partition follows the buckets, so a better-ranked address stays ahead of a
     * worse one within the same host class.
     */
    public static LinkedHashSet<HostPort> flattenAddresses(Context context, LinkedList<LinkedList<HostRecord>> sorted) {
        boolean enable = SdkSwitch.readCachedEnabled(context);
        LinkedHashSet<HostPort> result = new LinkedHashSet<HostPort>();
        ArrayList<HostPort> ports1 = new ArrayList<HostPort>();
        ArrayList<HostPort> ports2 = new ArrayList<HostPort>();

        for (LinkedList<HostRecord> group : sorted) {
            for (HostRecord rec : group) {
                HostPort port = rec.address;
                if (port.host.contains(NPStringFog.decode(""))) {
                    ports1.add(port);
                } else {
                    ports2.add(port);
                }
            }
        }
        result.clear();
        // When the cached switch is on, hosts containing the marker string come first; otherwise
        // they go last.
        if (enable) {
            result.addAll(ports1);
            result.addAll(ports2);
        } else {
            result.addAll(ports2);
            result.addAll(ports1);
        }
        return result;
    }

    /**
     * Builds buckets in comparator order, comparing each record only with the first element of
     * each bucket. A record that ranks ahead of a bucket's head opens a new bucket before it, and
     * a tie is inserted at a random position inside that bucket. A record that ranks after every
     * head opens a new bucket at the end. Example: with bucket heads of status 1 and -1, a new
     * status 0 record goes into a new bucket between them.
     */
    private static <T> LinkedList<LinkedList<T>> groupByOrder(Collection<T> records, Comparator<T> comparator) {
        if ((records != null ? records.size() : 0) == 0) return new LinkedList<LinkedList<T>>();
        LinkedList<LinkedList<T>> ordered = new LinkedList<LinkedList<T>>();

        // A single record is returned as is, without using the random source.
        if (records.size() == 1) {
            LinkedList<T> single = new LinkedList<T>(records);
            ordered.add(single);
            return ordered;
        }

        Random rand = new SecureRandom();

        for (T record : records) {
            boolean inserted = false;

            for (int i = 0; i < ordered.size(); i++) {
                LinkedList<T> bucket = ordered.get(i);
                int order = comparator.compare(record, bucket.get(0));
                if (order == 0) {
                    int insertPos = rand.nextInt(bucket.size() + 1);
                    bucket.add(insertPos, record);
                    inserted = true;
                    break;
                } else if (order < 0) {
                    LinkedList<T> newBucket = new LinkedList<T>();
                    newBucket.add(record);
                    ordered.add(i, newBucket);
                    inserted = true;
                    break;
                }
            }

            if (!inserted) {
                LinkedList<T> newBucket = new LinkedList<T>();
                newBucket.add(record);
                ordered.add(newBucket);
            }
        }

        return ordered;
    }

    /**
     * A null address is ignored. The stored timestamp and rank are kept while latency and status
     * are overwritten, so ConnectTask's values (1 with latency 0 on success, -1 with elapsed time
     * on failure) feed the next ordering.
     */
    public static void recordResult(Context context, HostPort address, int status, long latency) {
        if (address == null) return;

        ConfigItem<String> hostKey = ConfigItem.stringForKey(address.toString());
        ConfigItem<String> hostHashKey = ConfigItem.stringForHashedKey(address.toString());
        String hostStr = ConfigStore.getString(context, hostHashKey);
        if (TextUtils.isEmpty(hostStr)) {
            hostStr = ConfigStore.getString(context, hostKey);
        }
        HostRecord record = HostRecord.fromJson(hostStr);
        if (record == null) {
            record = new HostRecord(address);
        }
        record.latency = latency;
        record.status = status;
        ConfigStore.save(context, hostHashKey.withValue(record.toJson()));
    }
}
