package cn.jiguang.util;

/** The core's general helpers (lists, streams, gzip, dates) under the name most callers use ({@link MediaItem}). */
public class GeneralUtils extends MediaItem {
}
