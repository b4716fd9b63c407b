/*
 * Realm model for a single call record that can also be passed between Android components inside a
 * Parcel. Fields are set through plain setters, and a few derived getters read the state, type,
 * groupId and the two time fields. writeToParcel and the private Parcel constructor must handle
 * the same fields in the same order, because a Parcel carries no field names. CREATOR is the hook
 * Android uses to rebuild an instance on the receiving side.
 */
package com.cyvabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one call record, also Parcelable.
 */
public class CallLog extends RealmObject implements Parcelable {

    /**
     * Primary key, so each stored call needs a distinct id.
     */
    @PrimaryKey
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
    private int groupId;

    /**
     * Subtracts the two stored times without clamping. For example, startTime 1000 and endTime
     * 4500 give 3500, while an endTime still at 0 with startTime 1000 gives -1000.
     */
    public final long getDuration() {
        return getEndTime() - getStartTime();
    }

    /**
     * True only when state is exactly 3. isInitial below matches only 0, and any other state value
     * satisfies neither.
     */
    public final boolean isEnded() {
        return getState() == 3;
    }

    public final boolean isInitial() {
        return getState() == 0;
    }

    /**
     * True only when type is exactly 1; every other type value reads as false.
     */
    public final boolean isVideoCall() {
        return getType() == 1;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads the same 14 values in the
        // same sequence, so adding or moving a field means changing both places. deleted and
        // groupId are not written, so a copy rebuilt from a Parcel has false and 0 for them.
        dest.writeInt(getId());
        dest.writeString(getCallId());
        dest.writeLong(getTimestamp());
        dest.writeLong(getStartTime());
        dest.writeLong(getEndTime());
        dest.writeString(getAccountType());
        dest.writeString(getAccountId());
        // Booleans travel as the ints 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(isIncoming() ? 1 : 0);
        dest.writeInt(getState());
        dest.writeInt(getType());
        dest.writeInt(getReason());
        dest.writeString(getName());
        dest.writeInt(isRead() ? 1 : 0);
        dest.writeInt(getPriority());
    }

    private CallLog(Parcel in) {
        // Runs the public constructor first so the Realm base setup happens before the setters are
        // called.
        this();
        setId(in.readInt());
        setCallId(in.readString());
        setTimestamp(in.readLong());
        setStartTime(in.readLong());
        setEndTime(in.readLong());
        setAccountType(in.readString());
        setAccountId(in.readString());
        setIncoming(in.readInt() != 0);
        setState(in.readInt());
        setType(in.readInt());
        setReason(in.readInt());
        setName(in.readString());
        setRead(in.readInt() != 0);
        setPriority(in.readInt());
    }

    public CallLog() {
        super();
    }

    /**
     * Android finds this static field by name to rebuild CallLog objects, so it must stay public,
     * static and named CREATOR.
     */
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
        // duration is computed on the fly by getDuration rather than read from a stored field.
        return "CallLog{" +
                "id=" + getId() +
                ", name='" + getName() + '\'' +
                ", callId='" + getCallId() + '\'' +
                ", timestamp=" + getTimestamp() +
                ", startTime=" + getStartTime() +
                ", endTime=" + getEndTime() +
                ", duration=" + getDuration() +
                ", accountType='" + getAccountType() + '\'' +
                ", accountId='" + getAccountId() + '\'' +
                ", incoming=" + isIncoming() +
                ", state=" + getState() +
                ", type=" + getType() +
                ", reason=" + getReason() +
                ", read=" + isRead() +
                '}';
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public String getCallId() {
        return callId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getPriority() {
        return priority;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Any nonzero groupId counts as a group; 0, the default, means it is not one.
     */
    public boolean isGroup() {
        return groupId != 0;
    }
}
