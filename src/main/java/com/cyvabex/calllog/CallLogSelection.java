/*
 * Carries names, call logs, a count and one primary call in a form that can be written to a Parcel
 * and rebuilt from it. Here instances are built only from a Parcel through CREATOR. writeToParcel
 * writes the fields in the same order the constructor reads them.
 */
package com.cyvabex.calllog;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvabex.data.CallLog;

import java.util.ArrayList;

public final class CallLogSelection implements Parcelable {
    private ArrayList<String> names = new ArrayList<>();
    public ArrayList<CallLog> calls = new ArrayList<>();
    private int count;
    public CallLog primaryCall;

    /**
     * Read order must match writeToParcel exactly: names, calls, count, then primaryCall; changing
     * one side alone misreads every later field.
     */
    private CallLogSelection(Parcel source) {
        names = new ArrayList<>();
        // This class's loader is passed so the CallLog elements can be rebuilt from the parcel.
        source.readList(names, getClass().getClassLoader());

        calls = new ArrayList<>();
        source.readList(calls, getClass().getClassLoader());

        count = source.readInt();

        primaryCall = source.readParcelable(CallLog.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(names);
        dest.writeList(calls);
        dest.writeInt(count);
        dest.writeParcelable(primaryCall, flags);
    }

    public static final Creator<CallLogSelection> CREATOR = new Creator<CallLogSelection>() {
        public CallLogSelection createFromParcel(Parcel source) {
            return new CallLogSelection(source);
        }

        public CallLogSelection[] newArray(int size) {
            return new CallLogSelection[size];
        }
    };
}
