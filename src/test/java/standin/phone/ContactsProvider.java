/*
 * A SQLite content provider for the contacts authority: inserts go to an in-memory raw_contacts or
 * data table chosen by the Uri's first path segment, and queries read a subquery pairing each
 * phone data row with its raw contact's name row. add() writes a raw contact and its two data rows
 * in one batch; install() must run first so the resolver reaches this class. Updates and deletes
 * change nothing.
 */
package standin.phone;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The phone's contacts provider (authority com.android.contacts), which Robolectric lacks. It holds
 * raw contacts with their name and phone data rows as a phone does (one contact per raw contact),
 * answers the phones list and the phone lookup by number, and tells contact observers of changes.
 */
public class ContactsProvider extends ContentProvider {
    /**
     * One result row per phone data row; the LEFT JOIN keeps a phone with no name row, leaving
     * display_name null, and the raw contact id serves as contact_id.
     */
    private static final String PHONES = "(SELECT d._id AS _id, d.raw_contact_id AS contact_id,"
            + " n.data1 AS display_name, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3"
            + " FROM data d LEFT JOIN data n ON n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
            + StructuredName.CONTENT_ITEM_TYPE + "' WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "')";
    /**
     * Created in onCreate and held only in memory, so contacts last as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    /** Puts the provider on the phone. */
    public static void install() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Saves a contact with one mobile number, as a contacts app does; returns its id. */
    public static long add(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 inserts the raw contact; the back-references below put its new id into each
        // data row's raw_contact_id.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        // Result 0's Uri is raw_contacts with the new id appended by insert, so parseId returns
        // the contact id.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
    }

    @Override
    public boolean onCreate() {
        // A null path makes the database in memory.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table is the Uri's first path segment, raw_contacts or data; account_name as
        // null-column hack lets the raw contact insert with empty values.
        long id = db.insert(uri.getPathSegments().get(0), "account_name", values);
        // Contact observers hear of every insert, so one add() notifies three times.
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder phones = new SQLiteQueryBuilder();
        phones.setTables(PHONES);
        // The phones list applies the caller's projection, selection, arguments and sort to the
        // joined rows.
        if (uri.getPath().equals("/data/phones")) {
            return phones.query(db, projection, selection, args, null, null, sortOrder);
        }
        // Any Uri besides the phones list and phone lookup gets null.
        if (!uri.getPathSegments().get(0).equals("phone_lookup")) {
            return null;
        }
        // A lookup matches numbers as the phone compares them, ignoring format and country prefix.
        MatrixCursor found = new MatrixCursor(projection);
        // Sorted by contact_id, so matches come out in the order the raw contacts were added.
        Cursor all = phones.query(db, new String[] {"contact_id", "display_name", "data1"}, null, null, null, null, "contact_id");
        while (all.moveToNext()) {
            if (PhoneNumberUtils.compare(all.getString(2), uri.getLastPathSegment())) {
                MatrixCursor.RowBuilder row = found.newRow();
                // Only _ID and DISPLAY_NAME are filled; other requested columns stay null, and
                // these two are skipped if not requested.
                row.add(ContactsContract.PhoneLookup._ID, all.getLong(0));
                row.add(ContactsContract.PhoneLookup.DISPLAY_NAME, all.getString(1));
            }
        }
        all.close();
        return found;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes nothing and reports zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates nothing and reports zero rows.
        return 0;
    }
}
