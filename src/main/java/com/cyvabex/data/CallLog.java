package com.cyvabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.e;

/**
 * Realm model for one call record, also Parcelable. The setters are overloads of a to e that
 * differ only in parameter type, so each setter is chosen by the type of its argument.
 */
public class CallLog extends RealmObject implements Parcelable, e {

    private int id;
    private String name;
    private String callId;
    private long timestamp;
    private long startTime;
    private long endTime;
    private String accountType;
    private String accountId;
    private boolean incoming;
    private int state;
    private int type;
    private int reason;
    private boolean read;
    private boolean deleted;
    private int priority;

    /**
     * endTime minus startTime, in whatever unit both were stored in. For example, start 1000 and
     * end 4000 give 3000. If endTime was never set (0), the result is negative.
     */
    public final long getDuration() {
        return i() - h();
    }

    /**
     * A state value of 3 counts as ended and 0 as initial. A type value of 1 counts as video.
     */
    public final boolean isEnded() {
        return m() == 3;
    }

    public final boolean isInitial() {
        return m() == 0;
    }

    public final boolean isVideoCall() {
        return n() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CallLog(Parcel) exactly. Parcel fields carry no
        // names, so swapping two writes shifts every later value.
        dest.writeInt(e());
        dest.writeString(f());
        dest.writeLong(g());
        dest.writeLong(h());
        dest.writeLong(i());
        dest.writeString(j());
        dest.writeString(k());
        // Booleans travel as int 1 or 0 and are read back as non-zero.
        dest.writeInt(l() ? 1 : 0);
        dest.writeInt(m());
        dest.writeInt(n());
        dest.writeInt(o());
        dest.writeString(p());
        dest.writeInt(q() ? 1 : 0);
        // deleted is not written, so an unparcelled copy always has deleted false.
        dest.writeInt(s());
    }

    private CallLog(Parcel in) {
        // Runs the public constructor first, so the Realm base is set up before any setter.
        this();
        // Overload resolution picks the field. a(int) sets id and a(String) sets callId. Changing
        // a read's type silently routes the value to another field.
        a(in.readInt());
        a(in.readString());
        a(in.readLong());
        b(in.readLong());
        c(in.readLong());
        b(in.readString());
        c(in.readString());
        a(in.readInt() != 0);
        b(in.readInt());
        c(in.readInt());
        d(in.readInt());
        d(in.readString());
        // b(boolean) sets read, not deleted.
        b(in.readInt() != 0);
        e(in.readInt());
    }

    public CallLog() {
        super();
    }

    public static final Parcelable.Creator<CallLog> CREATOR = new Parcelable.Creator<CallLog>() {
        @Override
        public CallLog createFromParcel(Parcel in) {
            return new CallLog(in);
        }

        @Override
        public CallLog[] newArray(int size) {
            return new CallLog[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out deleted and priority.
        return "CallLog{" +
                "id=" + e() +
                ", name='" + p() + '\'' +
                ", callId='" + f() + '\'' +
                ", timestamp=" + g() +
                ", startTime=" + h() +
                ", endTime=" + i() +
                ", duration=" + getDuration() +
                ", accountType='" + j() + '\'' +
                ", accountId='" + k() + '\'' +
                ", incoming=" + l() +
                ", state=" + m() +
                ", type=" + n() +
                ", reason=" + o() +
                ", read=" + q() +
                '}';
    }

    @Override
    public void a(int id) {
        this.id = id;
    }

    @Override
    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void a(String callId) {
        this.callId = callId;
    }

    @Override
    public void a(boolean incoming) {
        this.incoming = incoming;
    }

    @Override
    public void b(int state) {
        this.state = state;
    }

    @Override
    public void b(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void b(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public void b(boolean read) {
        this.read = read;
    }

    @Override
    public void c(int type) {
        this.type = type;
    }

    @Override
    public void c(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void c(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void c(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void d(int reason) {
        this.reason = reason;
    }

    @Override
    public void d(String name) {
        this.name = name;
    }

    @Override
    public void e(int priority) {
        this.priority = priority;
    }

    @Override
    public int e() {
        return id;
    }

    @Override
    public String f() {
        return callId;
    }

    @Override
    public long g() {
        return timestamp;
    }

    @Override
    public long h() {
        return startTime;
    }

    @Override
    public long i() {
        return endTime;
    }

    @Override
    public String j() {
        return accountType;
    }

    @Override
    public String k() {
        return accountId;
    }

    @Override
    public boolean l() {
        return incoming;
    }

    @Override
    public int m() {
        return state;
    }

    @Override
    public int n() {
        return type;
    }

    @Override
    public int o() {
        return reason;
    }

    @Override
    public String p() {
        return name;
    }

    @Override
    public boolean q() {
        return read;
    }

    @Override
    public boolean r() {
        return deleted;
    }

    @Override
    public int s() {
        return priority;
    }
}
