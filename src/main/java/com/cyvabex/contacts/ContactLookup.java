/*
 * Static helpers that read the Android contacts provider, each one returning false, null or an
 * empty result when READ_CONTACTS is not granted. findContactByNumber resolves a dialled number to
 * a contact and stores the number normalized with the profile's country code. getPhoneLabel later
 * matches that normalized number against the contact's phone rows to find the number's type label.
 * getAllContacts lists one entry per valid phone row, and openContactDetail opens the system
 * contact screen.
 */
package com.cyvabex.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.content.ContextCompat;

import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.List;

public final class ContactLookup {
    /**
     * Order matters: getAllContacts reads these columns by index 0, 1 and 2.
     */
    private static final String[] CONTACT_COLUMNS = new String[] {
        Phone.CONTACT_ID, 
        Phone.DISPLAY_NAME, 
        Phone.NUMBER
    };
    
    /**
     * Read by index in getPhoneLabel: number, then type and label for getTypeLabel.
     */
    private static final String[] PHONE_DATA_COLUMNS = new String[] {
        Phone.NUMBER, 
        Phone.TYPE,
        Phone.LABEL
    };
    
    /**
     * Returns false without permission, or when starting the activity throws; the throwable is
     * only logged.
     */
    public static boolean openContactDetail(Context context, long contactId) {
        boolean succ = false;
        
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return succ;
        }
        
        try {
            Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contactId));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
            succ = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        return succ;
    }

    /**
     * Performs a normal lookup. Should be on background thread.
     * @param context for lookup
     * @param number to search with
     * @return ContactInfo
     */
    public static ContactInfo findContactByNumber(Context context, String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        ContactInfo contactInfo = null;
        // The number is URL-encoded so it forms a single path segment of the filter URI.
        Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME};
        // Sorted by _ID, so when several contacts share the number the one with the lowest id is
        // taken.
        Cursor contactData = context.getContentResolver().query(phoneUri, projection, null, null, PhoneLookup._ID);
        try {
            if (contactData != null && contactData.moveToNext()) {
                contactInfo = new ContactInfo();
                contactInfo.contactId = contactData.getLong(0);
                contactInfo.displayName = contactData.getString(1);
                // Stores the searched number normalized, not the number as saved on the contact;
                // getPhoneLabel compares against this value.
                contactInfo.normalizedNumber = PhoneNumberHelper.normalizeNumber(MtcProfDb.Mtc_ProfDbGetCountryCode(), number);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (contactData != null) {
                contactData.close();
            }
        }
        
        return contactInfo;
    }

    /**
     * Get the phone number label for the given {@link ContactInfo}
     * @param contactInfo information about the contact and phone number
     */
    public static String getPhoneLabel(Context context, final ContactInfo contactInfo) {
        // Returns "" without permission, when no row matches, or on any error.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return "";

        Cursor phonesInfo = context.getContentResolver().query(Phone.CONTENT_URI, PHONE_DATA_COLUMNS,
                                                               Phone.CONTACT_ID + "=?",
                                                               new String[] { String.valueOf(contactInfo.contactId) }, null);
        StringBuilder buffer = new StringBuilder();
        try {
            // Walks every phone row of the contact and stops at the first one whose normalized
            // form equals the stored number.
            while(phonesInfo != null && phonesInfo.moveToNext()) {
                String number = phonesInfo.getString(0);
                String contactNumber = PhoneNumberHelper.normalizeNumber(MtcProfDb.Mtc_ProfDbGetCountryCode(), number);

                // normalized a second time before comparing
                contactNumber = PhoneNumberHelper.normalizeNumber(MtcProfDb.Mtc_ProfDbGetCountryCode(), contactNumber);
                if (contactNumber != null && contactNumber.equals(contactInfo.normalizedNumber)) {
                    // Turns the type code, together with the custom label column, into display
                    // text.
                    buffer.append(Phone.getTypeLabel(context.getResources(), phonesInfo.getInt(1), phonesInfo.getString(2)));
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (phonesInfo != null) {
                phonesInfo.close();
            }
        }
        
        return buffer.toString();
    }

    public static List<ContactInfo> getAllContacts(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>();
        }
        List<ContactInfo> contactList = null;
        // Rows are phone numbers, not contacts, so a contact with three numbers gives three
        // entries, ordered by contact id.
        Cursor allContactsInfo = context.getContentResolver().query(Phone.CONTENT_URI, CONTACT_COLUMNS, null, null, Phone.CONTACT_ID);
        try {
            if (allContactsInfo != null) {
                contactList = new ArrayList<>(50);
                while (allContactsInfo.moveToNext()) {
                    String number = allContactsInfo.getString(2);
                    String contactNumber = PhoneNumberHelper.normalizeNumber(MtcProfDb.Mtc_ProfDbGetCountryCode(), number);
                    // Rows whose number fails to normalize or is not a valid number are left out.
                    if (contactNumber == null || !AndroidUtils.isValidNumber(contactNumber)) {
                        continue;
                    }
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.contactId = allContactsInfo.getLong(0);
                    contactInfo.displayName = allContactsInfo.getString(1);
                    contactInfo.normalizedNumber = contactNumber;
                    contactList.add(contactInfo);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // On any error the partial list is dropped and an empty list is returned.
            contactList = null;
        } finally {
            if (allContactsInfo != null) {
                allContactsInfo.close();
            }
        }

        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        return contactList;
    }
}
