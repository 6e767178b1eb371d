/*
 * Builds a readable label for one row of a parse result's location table. The row selects a parse
 * entry whose descriptor names, picked by the row's start and end indexes, form a LocaleTag or a
 * LocatorTriple. When the descriptor has no names, the names come from the book reader's items
 * instead. If no tag results at all, the names are read directly from the parse result's items.
 * The label is quoted or bracketed as needed and then suffixed with '!' and the caller's text.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;

import app.core3.TypedHolder;
import descriptor.DescriptorInfo;
import descriptor.ItemEntry;
import descriptor.LocationTable;
import model.LocaleTag;
import parser.ParseEntry;
import parser.ParseResult;
import parser.ParseTable;
import proto.BookReader;
import text.LocatorTriple;
import text.TextEscaper;

public abstract class LocationFormatter {
    /**
     * location must hold a BookReader as first and a ParseResult as second. lastMessageCount is
     * the location-table row to describe.
     */
    public static String readable(TypedHolder location, int lastMessageCount, String prefix) {
        BookReader bookReader = (BookReader) location.first;

        ParseResult parseResult = (ParseResult) location.second;

        ParseTable parseTable = parseResult.table;

        ArrayList items = parseResult.items;

        LocationTable locationTable = (LocationTable) parseTable.locations;

        // This lookup has no range check, unlike the fallbacks further down, so lastMessageCount
        // must already be a valid row at this point.
        int dt = locationTable.entryAt(lastMessageCount).entryIndex;

        DescriptorInfo descriptorInfo = ((ParseEntry[]) parseTable.entries)[dt].descriptor;

        String[] body = descriptorInfo.names;
        String[] subDescriptorInfo = descriptorInfo.names;

        LocaleTag tag = null;
        String[] parts;

        if (body != null) {
            int i = locationTable.entryAt(lastMessageCount).startIndex;
            int st = locationTable.entryAt(lastMessageCount).endIndex;

            String primary;
            if (i >= 0) {
                // A negative start or end index leaves the matching name null.
                primary = (subDescriptorInfo == null ? null : subDescriptorInfo.clone())[i];
            } else {
                primary = null;
            }

            String secondary = st >= 0 ? (subDescriptorInfo == null ? null : subDescriptorInfo.clone())[st] : null;

            // Equal indexes mean a single name and give a two-part tag. Different indexes add the
            // end name as a third part.
            if (i == st) {
                parts = new String[]{descriptorInfo.name(), primary};
            } else {
                parts = new String[]{descriptorInfo.name(), primary, secondary};
            }
        } else {
            parts = null;
        }

        LocaleTag candidate;
        if (parts == null) {
            candidate = null;
        } else if (parts.length == 2) {
            candidate = new LocaleTag(parts[0], parts[1], 5, false);
        } else {
            candidate = new LocatorTriple(parts[0], parts[1], parts[2]);
        }

        int endIndex = -1;

        if (candidate == null) {
            LocationTable startTable = (LocationTable) parseResult.table.locations;
            int startIndex;
            if (lastMessageCount < startTable.rows.size() && lastMessageCount >= 0) {
                startIndex = startTable.entryAt(lastMessageCount).startIndex;
            } else {
                startIndex = -1;
            }

            // Both -1 and -2 skip the book-reader lookup, leaving tag null for the direct fallback
            // below.
            if (startIndex != -1 && startIndex != -2) {
                bookReader.ensureLoaded(startIndex);
                String langTag = ((ItemEntry) bookReader.data.items.get(startIndex)).name;
                LocationTable endTable = (LocationTable) parseResult.table.locations;
                int end;
                if (lastMessageCount < endTable.rows.size() && lastMessageCount >= 0) {
                    end = endTable.entryAt(lastMessageCount).endIndex;
                } else {
                    end = -1;
                }

                // A row whose start and end match names one item and yields a two-part tag.
                // Otherwise the end item's name becomes the triple's third part.
                if (end == startIndex) {
                    tag = new LocaleTag(null, langTag, 5, false);
                } else {
                    bookReader.ensureLoaded(end);
                    String primary = ((ItemEntry) bookReader.data.items.get(end)).name;
                    candidate = new LocatorTriple(null, langTag, primary);
                    tag = candidate;
                }
            }
        } else {
            tag = candidate;
        }

        String stId = NPStringFog.decode("");

        // Writes the resolved names, then '!' and the given text
        StringBuilder sb;

        if (tag != null) {
            String langTag = tag.qualifier;
            String primary = tag.name;
            if (langTag != null) {
                // The capacity is only a sizing hint, and the builder grows past it when needed.
                sb = new StringBuilder(prefix.length() + langTag.length() + (primary == null ? 0 : primary.length()) + 4);

                try {
                    // If either part needs quoting, the whole label is wrapped in single quotes
                    // and escaped. Square brackets inside the qualifier become parentheses, so the
                    // only remaining brackets are the ones that enclose it.
                    if (TextEscaper.needsQuoting(langTag) || TextEscaper.needsQuoting(primary)) {
                        sb.append('\'');
                        sb.append('[');
                        TextEscaper.appendEscaped(sb, langTag.replace('[', '(').replace(']', ')'));
                        sb.append(']');
                        TextEscaper.appendEscaped(sb, primary);
                        sb.append('\'');
                    } else {
                        sb.append('[');
                        sb.append(langTag);
                        sb.append(']');
                        // A null name falls back to the stId constant.
                        if (primary == null) {
                            sb.append(stId);
                        } else {
                            sb.append(primary);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the escaping helpers are rethrown as unchecked
                    // exceptions.
                    throw new IllegalStateException(e);
                }
            } else {
                sb = new StringBuilder(prefix.length() + primary.length() + 4);
                TextEscaper.appendQuoted(sb, primary);
            }

            if (tag instanceof LocatorTriple) {
                LocatorTriple triple = (LocatorTriple) tag;
                String endName = triple.endName;
                // The end name is appended after ':' only when it differs from the start name.
                if (!triple.name.equals(endName)) {
                    sb.append(':');
                    StringBuilder quoted = new StringBuilder();
                    TextEscaper.appendQuoted(quoted, endName);
                    // If the end name came out quoted, its opening quote moves to the front so
                    // that one quoted span covers the whole label. For example, [a]b with end name
                    // c d becomes '[a]b:c d'.
                    if (quoted.charAt(0) == '\'') {
                        sb.insert(0, '\'');
                        sb.append(quoted.substring(1));
                    } else {
                        sb.append(quoted);
                    }
                }
            }
        } else {
            LocationTable startTable = (LocationTable) parseResult.table.locations;
            int startIndex;
            if (lastMessageCount < startTable.rows.size() && lastMessageCount >= 0) {
                startIndex = startTable.entryAt(lastMessageCount).startIndex;
            } else {
                startIndex = -1;
            }

            String primary = "";
            String langTag;
            // Start or end indexes outside the item list read as empty names instead of failing.
            if (startIndex < 0 || startIndex >= items.size()) {
                langTag = "";
            } else {
                langTag = ((ItemEntry) items.get(startIndex)).name;
            }

            LocationTable endTable = (LocationTable) parseResult.table.locations;
            if (lastMessageCount < endTable.rows.size() && lastMessageCount >= 0) {
                endIndex = endTable.entryAt(lastMessageCount).endIndex;
            }

            if (endIndex >= 0 && endIndex < items.size()) {
                primary = ((ItemEntry) items.get(endIndex)).name;
            }

            sb = new StringBuilder(prefix.length() + langTag.length() + 4);
            // An empty start name prints only stId. Otherwise the quoted start name is printed,
            // followed by ':' and the raw end name when the two differ.
            if (langTag.length() < 1) {
                sb.append(stId);
            } else {
                TextEscaper.appendQuoted(sb, langTag);
                if (!langTag.equals(primary)) {
                    sb.append(':');
                    sb.append(primary);
                }
            }
        }

        return sb.append('!').append(prefix).toString();
    }
}
