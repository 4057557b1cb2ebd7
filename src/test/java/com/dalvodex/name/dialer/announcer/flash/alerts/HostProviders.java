/*
 * Serves in-memory contact and call-log rows to the app under test through the platform's
 * content-provider interface. Tests call install to reset the two shared lists and register the
 * same class under both authorities, then add rows with addContact or addCall. Each query picks
 * rows by authority and path, sorts them, and copies the requested columns into a MatrixCursor.
 * Writes are accepted but change nothing.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Host data for tests: Robolectric has no contacts or call-log provider, so this small in-memory one
 * answers the contacts (phones, phone lookup) and call-log queries the app makes. Like Android's
 * own, it refuses contacts queries from an app without READ_CONTACTS.
 */
public class HostProviders extends ContentProvider {
    /**
     * Static so rows added by a test are seen by every provider instance Robolectric creates; they
     * persist until install clears them.
     */
    public static final List<Map<String, Object>> contacts = new ArrayList<>();
    public static final List<Map<String, Object>> calls = new ArrayList<>();

    /** Registers the provider for both authorities and clears its rows. */
    public static void install() {
        contacts.clear();
        calls.clear();
        Robolectric.setupContentProvider(HostProviders.class, "com.android.contacts");
        Robolectric.setupContentProvider(HostProviders.class, "call_log");
    }

    public static void addContact(String name, String number) {
        Map<String, Object> row = new TreeMap<>();
        // Ids come from the list size before the add, so the first contact after install gets 1,
        // the second 2, and so on.
        row.put("_id", contacts.size() + 1L);
        row.put("contact_id", contacts.size() + 1L);
        row.put("display_name", name);
        row.put("data1", number);
        row.put("normalized_number", number);
        row.put("has_phone_number", 1);
        row.put("starred", 0);
        contacts.add(row);
    }

    public static void addCall(String name, String number, int type, long date, long duration) {
        Map<String, Object> row = new TreeMap<>();
        row.put("_id", calls.size() + 1L);
        row.put("name", name);
        row.put("number", number);
        row.put("type", type);
        row.put("date", date);
        row.put("duration", duration);
        calls.add(row);
    }

    private static String digits(String number) {
        // Strips every non-digit and keeps at most the last 10. For example, "+1 (555) 123-4567"
        // gives "15551234567", which is cut to "5551234567", so numbers with and without a country
        // prefix compare equal.
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the contacts authority is guarded; call-log queries here need no permission.
        if ("com.android.contacts".equals(uri.getAuthority()) && getContext().checkCallingOrSelfPermission(
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading contacts requires READ_CONTACTS");
        }
        List<String> path = uri.getPathSegments();
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("call_log".equals(uri.getAuthority())) {
            rows.addAll(calls);
            // Other sort orders, or none, leave rows in insertion order. "date DESC" is sorted
            // ascending and then reversed.
            if (sortOrder != null && sortOrder.toLowerCase().startsWith("date")) {
                rows.sort((a, b) -> Long.compare((Long) a.get("date"), (Long) b.get("date")));
                if (sortOrder.toLowerCase().contains("desc")) java.util.Collections.reverse(rows);
            }
        } else if (path.size() >= 2 && path.get(0).equals("phone_lookup")) {
            for (Map<String, Object> row : contacts) {
                if (digits((String) row.get("data1")).equals(digits(path.get(1)))) rows.add(row);
            }
        } else if (path.size() >= 2 && path.get(0).equals("data") && path.get(1).equals("phones")) {
            rows.addAll(contacts);
            rows.sort(Comparator.comparing(r -> (String) r.get("display_name"), Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
        }
        String[] columns = projection;
        // With no projection, the columns are the union of all row keys in alphabetical order. An
        // empty result still gets a fixed column set, so callers reading those columns by name
        // find them.
        if (columns == null) {
            TreeMap<String, Object> all = new TreeMap<>();
            for (Map<String, Object> row : rows) all.putAll(row);
            if (all.isEmpty()) all.putAll(Map.of("_id", 0, "display_name", "", "data1", "", "number", ""));
            columns = all.keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            // A column missing from a row is filled with null.
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * The provider is read-only: insert returns no URI, and delete and update report zero rows.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
