/*
 * Carries a contact between components through a Parcel: writeToParcel flattens the three fields,
 * and CREATOR rebuilds them through the protected constructor.
 */
package com.cyvabex.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact found by number: its id, display name and the number in normalized form.
 */
public final class ContactInfo implements Parcelable {
    public long contactId;
    public String displayName;
    public String normalizedNumber;

    public ContactInfo() {
    }

    @Override
    public final int describeContents() {
        // Only a long and two strings are written, and none is a file descriptor, so no content
        // flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the same order the Parcel constructor reads them back;
        // changing one without the other shifts every value.
        dest.writeLong(contactId);
        dest.writeString(displayName);
        dest.writeString(normalizedNumber);
    }

    protected ContactInfo(Parcel in) {
        contactId = in.readLong();
        displayName = in.readString();
        normalizedNumber = in.readString();
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public final ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public final ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
