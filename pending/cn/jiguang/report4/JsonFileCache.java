/*
 * Wraps a JSON report file whose root must hold a non-empty array under a fixed key, and tracks
 * the file's byte size and whether the in-memory JSON differs from disk. Both factories validate
 * the file through readJson and delete it when it fails. mergeInto then appends another cache's
 * rows while their combined size fits, deleting the absorbed file. Once the size no longer fits,
 * or when other is null, it instead writes this cache into a target directory.
 */
package cn.jiguang.report4;

import android.text.TextUtils;

import cn.jiguang.util.FileUtils;
import cn.jiguang.util.JsonUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFileCache {
    private File file;
    /**
     * Set when the in-memory JSON has changes not yet written; mergeInto writes the copy when this
     * is set or the path differs.
     */
    private boolean dirty;
    /**
     * When true, extras are folded into the JSON root before it is written out.
     */
    private boolean merged;
    private JSONObject json;

    /**
     * Byte length of the file at load plus each absorbed cache's size, so it estimates rather than
     * re-measures the merged JSON.
     */
    public long size;
    public JSONObject extras;

    public static JsonFileCache loadFiltered(File file, Set<String> allowedKeys) {
        JSONObject json = readJson(file);
        if (json != null) {
            // Extras come from JsonUtils.copyKeys over allowedKeys; merged is false, so they are
            // never written back and the file is rewritten only if rows are merged or it moves.
            return new JsonFileCache(file, json, JsonUtils.copyKeys(json, allowedKeys), false);
        }
        // A file that is empty, unparsable or has no rows is removed, and the caller gets null.
        FileUtils.deleteRecursively(file);
        return null;
    }

    public static JsonFileCache loadWith(File file, JSONObject extras) {
        JSONObject json = readJson(file);
        if (json != null) {
            // The given extras are merged into the JSON on flush, and dirty starts true so the
            // file is always rewritten.
            return new JsonFileCache(file, json, extras, true);
        }
        FileUtils.deleteRecursively(file);
        return null;
    }

    public static JSONObject readJson(File file) {
        try {
            String raw = FileUtils.readText(file);
            if (TextUtils.isEmpty(raw)) {
                return null;
            }
            JSONObject root = new JSONObject(raw);
            JSONArray rows = root.optJSONArray(NPStringFog.decode(""));
            // An array that is present but empty counts as invalid, the same as a missing one.
            return rows != null && rows.length() > 0 ? root : null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    public boolean mergeInto(JsonFileCache other, File target) {
        try {
            String rowsKey = NPStringFog.decode("");
            // Merge only while the combined size stays within 40960 bytes; otherwise flush to target
            if (other == null || size + other.size > 40960L) {
                if (!target.exists()) {
                    target.mkdirs();
                }
                File copy = new File(target, file.getName());
                if (merged) {
                    JsonUtils.mergeInto(json, extras);
                }
                // Example: a filtered cache already inside target with no merges has samePath true
                // and dirty false, so nothing is written or deleted.
                boolean samePath = file.equals(copy);
                if (dirty || !samePath) {
                    FileUtils.writeTextAtomic(copy, json.toString());
                }
                // The original is deleted only after the copy was written elsewhere; deleting on a
                // matching path would remove the file just written.
                if (!samePath) {
                    FileUtils.deleteRecursively(file);
                }
                // False tells the caller that other was not absorbed and this cache has been
                // flushed instead.
                return false;
            }
            JSONArray currentRows = json.getJSONArray(rowsKey);
            JSONArray incomingRows = other.json.getJSONArray(rowsKey);
            for (int i = 0; i < incomingRows.length(); i++) {
                currentRows.put(incomingRows.getJSONObject(i));
            }
            // Example: 30000 + 8000 gives 38000; a further 5000 would exceed 40960, so the next
            // call flushes.
            size += other.size;
            dirty = true;
            // Only the absorbed cache's file is removed; its rows now live in this cache's JSON.
            FileUtils.deleteRecursively(other.file);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    private JsonFileCache(File file, JSONObject json, JSONObject extras, boolean merged) {
        this.file = file;
        this.json = json;
        this.extras = extras;
        // Size is read from disk once here and afterwards only grows by addition.
        size = file.length();
        this.merged = merged;
        dirty = merged;
    }
}
