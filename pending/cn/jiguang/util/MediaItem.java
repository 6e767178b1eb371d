/*
 * Collects static helpers for time checks, Base64, gzip and zip compression, reading streams, and
 * reordering host and address lists. Three reorder methods split the caller's collection into two
 * groups and refill it in place group by group, keeping the original order within each group. Two
 * of them do this only when SdkSwitch.readCachedEnabled is true. The compression and stream
 * helpers release streams through closeQuietly. The limited variants throw IOException once the
 * byte count passes a positive limit.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.StringFormatter;
import cn.jiguang.net.HostPort;

public class MediaItem {
    private static final Object lock = new Object();
    private static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> dateFormatCache = new ConcurrentHashMap();

    /**
     * Returns midnight at the start of the current day in the default time zone, as epoch
     * milliseconds.
     */
    public static long startOfDayMillis() {
        long day = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Uses the platform default charset for bytes in both directions. NO_WRAP keeps line breaks
     * out of the encoded text.
     */
    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    public static String base64Decode(String text) {
        return new String(Base64.decode(text.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Compares against SystemClock.elapsedRealtime, so start must come from that clock. A
     * non-positive duration throws AssertionError. A start of zero or less, or one not earlier
     * than now, counts as expired. Otherwise it expires once more than duration ms have passed:
     * start 1000 with duration 500 is fresh at 1500 and expired at 1501.
     */
    public static boolean isExpired(long start, long duration) {
        if (duration <= 0L) {
            throw new AssertionError();
        } else {
            long now = SystemClock.elapsedRealtime();
            if (start <= 0L) {
                return true;
            } else if (now <= start) {
                return true;
            } else {
                return now > start + duration;
            }
        }
    }

    /**
     * Moves entries containing a decoded marker ahead of the rest, keeping order within each
     * group, then clears and refills the same set and returns it. When readCachedEnabled is false
     * the set comes back untouched.
     */
    public static LinkedHashSet<String> prioritizeEntries(Context context, LinkedHashSet<String> set) {
        if (!SdkSwitch.readCachedEnabled(context)) {
            return set;
        } else {
            ArrayList matching = new ArrayList();
            ArrayList others = new ArrayList();
            Iterator iterator = set.iterator();

            // This loop body runs only once: it returns after the inner loop drains the iterator.
            while (true) {
                while (iterator.hasNext()) {
                    String entry = (String) iterator.next();
                    if (entry.contains(NPStringFog.decode(""))) {
                        matching.add(entry);
                    } else {
                        others.add(entry);
                    }
                }

                set.clear();
                set.addAll(matching);
                set.addAll(others);
                return set;
            }
        }
    }

    /**
     * Passing -1 turns off the size check in gunzipLimited.
     */
    public static byte[] gunzip(byte[] data) throws IOException {
        return gunzipLimited(data, -1);
    }

    /**
     * Reorders the list in place so IPv6 addresses come before IPv4 ones, each group in its
     * original order. When the list is refilled, null entries and addresses of neither subclass
     * are dropped.
     */
    public static LinkedList<InetAddress> sortIpv6First(Context context, LinkedList<InetAddress> addresses) {
        if (!SdkSwitch.readCachedEnabled(context)) {
            return addresses;
        } else {
            LinkedList ipv6 = new LinkedList();
            LinkedList ipv4 = new LinkedList();
            Iterator iterator = addresses.iterator();

            while (true) {
                while (true) {
                    while (iterator.hasNext()) {
                        InetAddress address = (InetAddress) iterator.next();
                        if (address instanceof Inet6Address) {
                            ipv6.add(address);
                        } else if (address instanceof Inet4Address) {
                            ipv4.add(address);
                        }
                    }

                    addresses.clear();
                    addresses.addAll(ipv6);
                    addresses.addAll(ipv4);
                    return addresses;
                }
            }
        }
    }

    /**
     * Builds a new, randomly ordered LinkedList by inserting the k-th element (counting from 0) at
     * a uniform index in 0..k, which makes every ordering equally likely. Null or empty input
     * gives an empty list, and a single element is copied directly. For [a, b], a goes in at 0,
     * then b at 0 or 1, giving [b, a] or [a, b].
     */
    public static <T> LinkedList<T> shuffleList(Collection<T> collection) {
        LinkedList result = new LinkedList();
        int size = 0;
        if (collection != null) {
            size = collection.size();
        }

        if (size != 0) {
            if (size == 1) {
                result.addAll(collection);
            } else {
                Random rand = new SecureRandom();
                int count = 0;

                for (T element : collection) {
                    result.add(rand.nextInt(count++ + 1), element);
                }
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * Puts HostPort entries whose host contains a decoded marker first, keeping order within each
     * group, by clearing and refilling the given list. Unlike the other reorder helpers it has no
     * SdkSwitch check.
     */
    public static List<HostPort> prioritizeByFlag(List<HostPort> list) {
        ArrayList matching = new ArrayList();
        ArrayList others = new ArrayList();

        for (int i = 0; i < list.size(); ++i) {
            HostPort hostPort = list.get(i);
            if (hostPort.host.contains(NPStringFog.decode(""))) {
                matching.add(hostPort);
            } else {
                others.add(hostPort);
            }
        }

        list.clear();
        list.addAll(matching);
        list.addAll(others);
        return list;
    }

    /**
     * Catches every Throwable from close, so cleanup in finally blocks cannot replace an exception
     * already in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Writes sourcePath, a single file or a whole directory tree, into a new zip at zipPath, with
     * entry names starting from the source's own name. Try-with-resources closes the zip stream
     * before the file stream beneath it.
     */
    public static void zipFile(String sourcePath, String zipPath) throws IOException {
        try (FileOutputStream fileOut = new FileOutputStream(zipPath); ZipOutputStream zipOut = new ZipOutputStream(fileOut)) {
            File source = new File(sourcePath);
            addToZip(zipOut, source, source.getName());
            zipOut.flush();
        }
    }

    /**
     * A file becomes one entry, copied in 1024-byte chunks. A directory recurses, appending each
     * child's name after a decoded separator. An empty directory adds no entry.
     */
    private static void addToZip(ZipOutputStream zipOut, File file, String entryName) throws IOException {
        if (!file.isDirectory()) {
            try (FileInputStream input = new FileInputStream(file)) {
                zipOut.putNextEntry(new ZipEntry(entryName));
                byte[] buffer = new byte[1024];
                int read;

                while ((read = input.read(buffer)) >= 0) {
                    zipOut.write(buffer, 0, read);
                }
            }

            zipOut.closeEntry();
        } else {
            File[] children = file.listFiles();
            int length = children.length;

            for (int i = 0; i < length; ++i) {
                File child = children[i];
                addToZip(zipOut, child, StringFormatter.newBuilder(entryName, NPStringFog.decode("")).append(child.getName()).toString());
            }
        }

    }

    /**
     * Calendar fields 0, 1 and 6 are ERA, YEAR and DAY_OF_YEAR, so two times match when they fall
     * on the same calendar day in the default time zone. Any exception counts as the same day.
     */
    public static boolean isSameDay(long first, long second) {
        try {
            Calendar firstCalendar = Calendar.getInstance();
            Calendar secondCalendar = Calendar.getInstance();
            firstCalendar.setTimeInMillis(first);
            secondCalendar.setTimeInMillis(second);
            return firstCalendar.get(0) == secondCalendar.get(0) && firstCalendar.get(1) == secondCalendar.get(1) && firstCalendar.get(6) == secondCalendar.get(6);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Reads to the end of the stream with no size limit.
     */
    public static byte[] readStream(InputStream input) throws IOException {
        return readStreamLimited(input, -1L);
    }

    /**
     * Reads input fully into memory in 1024-byte chunks. With a positive limit, the read that
     * pushes the total past it throws IOException before those bytes are kept; limit 2000 fails on
     * the second full chunk (2048). Null input throws IOException. Only the output buffer is
     * closed here, not input.
     */
    public static byte[] readStreamLimited(InputStream input, long limit) throws IOException {
        if (input == null) {
            throw new IOException(NPStringFog.decode(""));
        } else {
            ByteArrayOutputStream output = null;

            try {
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                long total = 0L;

                int read;
                while ((read = input.read(buffer)) != -1) {
                    total += (long) read;
                    if (limit > 0L && total > limit) {
                        throw new IOException(NPStringFog.decode("") + limit);
                    }

                    output.write(buffer, 0, read);
                }

                byte[] result = output.toByteArray();
                return result;
            } finally {
                closeQuietly(output);
            }
        }
    }

    /**
     * Compresses data to gzip; null or empty input is returned as is. gzipOut.close must run
     * before toByteArray, because closing writes the remaining deflate data and the gzip trailer.
     */
    public static byte[] gzip(byte[] data) throws IOException {
        if (data != null && data.length != 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = null;

            byte[] result;
            try {
                gzipOut = new GZIPOutputStream(output);
                gzipOut.write(data);
                gzipOut.close();
                result = output.toByteArray();
            } finally {
                closeQuietly(output);
                closeQuietly(gzipOut);
            }

            return result;
        } else {
            return data;
        }
    }

    /**
     * Decompresses gzip data in 256-byte reads; null or empty input is returned unchanged. A
     * positive limit throws IOException once the decompressed size passes it, which bounds memory
     * for highly compressed input. A limit of zero or less means no limit.
     */
    public static byte[] gunzipLimited(byte[] data, int limit) throws IOException {
        if (data != null && data.length != 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            GZIPInputStream gzipIn = null;

            try {
                gzipIn = new GZIPInputStream(input);
                byte[] buffer = new byte[256];
                int total = 0;

                int read;
                while ((read = gzipIn.read(buffer)) >= 0) {
                    total += read;
                    if (limit > 0 && total > limit) {
                        throw new IOException(NPStringFog.decode("") + limit);
                    }

                    output.write(buffer, 0, read);
                }

                byte[] result = output.toByteArray();
                return result;
            } finally {
                closeQuietly(output);
                closeQuietly(input);
                closeQuietly(gzipIn);
            }
        } else {
            return data;
        }
    }

    /**
     * Reads a big-endian short from the first two bytes and ignores any more: {0x01, 0x02} gives
     * 258 and {0xFF, 0xFE} gives -2. A lone byte is sign-extended, so {0xFF} gives -1. Null or
     * empty input throws.
     */
    public static short bytesToShort(byte[] data) throws Exception {
        if (data != null && data.length != 0) {

            int value;
            if (data.length == 1) {
                value = data[0];
            } else {
                value = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
            }

            return (short) value;
        } else {
            throw new Exception(NPStringFog.decode(""));
        }
    }
}
