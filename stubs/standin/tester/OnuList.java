/*
 * Part of the stand-in tester (no real device here): the ONUs it sees on the line, read from its
 * settings for the LOID and ONU RSSI answers.
 */
package standin.tester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ONU list: onu.list.1.*, onu.list.2.*, ... up to the first N with no onu.list.N.sn key. With
 * no such keys it is the one ONU of the onu.* keys, or no ONU when onu.sn is empty. A field an
 * onu.list.N entry leaves out is taken from the onu.* key of the same name (onu.list.2.type falls
 * back to onu.type).
 */
final class OnuList {

    private OnuList() {
    }

    /**
     * Key prefixes of the ONUs seen, in order: "onu.list.1.", "onu.list.2.", ... or "onu.".
     */
    static List<String> prefixes(Tester tester) {
        List<String> prefixes = new ArrayList<>();
        while (tester.getState().containsKey("onu.list." + (prefixes.size() + 1) + ".sn")) {
            prefixes.add("onu.list." + (prefixes.size() + 1) + ".");
        }
        if (prefixes.isEmpty() && !tester.get("onu.sn").isEmpty()) {
            return Collections.singletonList("onu.");
        }
        return prefixes;
    }

    /**
     * The key prefix of the ONU with this id (the low 8 bits compared, as one-byte ids are sent),
     * or "onu." when no ONU of the list has it.
     */
    static String prefixOf(Tester tester, int id) {
        for (String prefix : prefixes(tester)) {
            if ((getInt(tester, prefix, "id") & 0xFF) == (id & 0xFF)) {
                return prefix;
            }
        }
        return "onu.";
    }

    /**
     * A field of one ONU, e.g. get(tester, "onu.list.2.", "id").
     */
    static String get(Tester tester, String prefix, String field) {
        return or(tester, prefix + field, "onu." + field);
    }

    /**
     * The value of key when it is set, else the value of fallbackKey.
     */
    static String or(Tester tester, String key, String fallbackKey) {
        return tester.get(tester.getState().containsKey(key) ? key : fallbackKey);
    }

    static int getInt(Tester tester, String prefix, String field) {
        return toInt(get(tester, prefix, field));
    }

    static int toInt(String value) {
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    static double getDouble(Tester tester, String prefix, String field) {
        String value = get(tester, prefix, field);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
