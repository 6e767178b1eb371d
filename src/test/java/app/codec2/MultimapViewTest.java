/*
 * Fills a MultiMap with values a and b under key 1 and c under key 2, then edits it only through
 * the entry set that AdIdService returns, checking the multimap's size after each edit.
 */
package app.codec2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;

/** The zoom history's multimap seen as a map: removing a key's entry drops its values from the count. */
public class MultimapViewTest {
    @Test
    public void entryViewRemovesKeysWithTheirValues() {
        MultiMap history = new MultiMap();
        history.put(1, "a");
        history.put(1, "b");
        history.put(2, "c");
        Set entries = new AdIdService(history).entrySet();

        assertTrue(entries.remove(new AbstractMap.SimpleEntry(1, Arrays.asList("a", "b"))));
        // Size counts values, not keys: three values less key 1's two leaves 1.
        assertEquals(1, history.size());
        assertFalse(entries.remove(new AbstractMap.SimpleEntry(1, Collections.emptyList())));

        entries.retainAll(Collections.emptySet());
        assertEquals(0, history.size());
        assertTrue(entries.isEmpty());
    }
}
