/*
 * Holds one entry for a contact or friend list, with its account, contact id, name, friend flags
 * and buddy status. setName keeps a pinyin form of the name in step, and that pinyin drives the
 * sort order in compareTo. Equality and hashing use identity fields and leave out display-only
 * ones.
 */
package com.cyvabex.contacts;

import android.text.TextUtils;

import com.cyvabex.pinyin.PinyinConverter;
import com.cyvabex.jusauto.android.status.BuddyStatus;

public final class ExpectantBean implements Comparable<Object>{
    //friendBaseInfo
    public int accountType;
    public String accountId;
    public String uri;
    public long contactId;
    /**
     * Set only through setName, so pinyin is always recomputed from it.
     */
    private String name;
    public String friendName;
    /** 由name转换而来 */
    private String pinyin;
    public boolean friend;
    public boolean multiple;

    //jusauto
    public String uid;
    public BuddyStatus status;
    
    /**
     * Never null; an unset name reads as "".
     */
    public String getName() {
        return name==null? "" : name;
    }

    public void setName(String name) {
        this.name = name;
        // Recomputed on every call, so pinyin always follows the latest name.
        this.pinyin = PinyinConverter.getInstance().toPinyin(name);
    }
    
    public String getPinyin() {
        return pinyin==null? "" : pinyin;
    }
    
    /**
     * Active when marked as a friend, or when it has a uid and a status that reports a drive
     * status.
     */
    public boolean isActive() {
        if ((uid != null && status != null && status.hasDriveStatus()) || friend) {
            return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExpectantBean{");
        
        builder.append("uid='");
        builder.append(uid);
        builder.append("', ");
        builder.append("accountType=");
        builder.append(accountType);
        builder.append(", ");
        builder.append("accountId='");
        builder.append(accountId);
        builder.append("', ");
        builder.append("uri='");
        builder.append(uri);
        builder.append("', ");
        
        builder.append("contactId=");
        builder.append(contactId);
        builder.append(", ");
        builder.append("name='");
        builder.append(name);
        builder.append("', ");
        builder.append("friendName='");
        builder.append(friendName);
        builder.append("', ");
        builder.append("pinyin='");
        builder.append(pinyin);
        builder.append("', ");
        
        builder.append("friend=");
        builder.append(friend);
        builder.append("', ");
        builder.append("multiple=");
        builder.append(multiple);
        builder.append("', ");
        
        builder.append("status=");
        builder.append(status);
        builder.append("}");
        return builder.toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        
        if (obj instanceof ExpectantBean) {
            ExpectantBean other = (ExpectantBean) obj;
            // Compares accountType, contactId, accountId, name, friend, uid and status. uri,
            // friendName, multiple and pinyin are ignored, and pinyin derives from name anyway.
            if (this.accountType == other.accountType && 
                this.contactId == other.contactId && 
                TextUtils.equals(this.accountId, other.accountId) &&
                TextUtils.equals(this.name, other.name) &&
                this.friend == other.friend &&
                TextUtils.equals(this.uid, other.uid) &&
                (other.status == null ? this.status == null : other.status.equals(this.status))) {
                
                equals = true;
            }
        }
        
        return equals;
    }
    
    @Override
    public int hashCode() {
        // Uses the fields compared in equals except status, so equal objects get equal hashes.
        // contactId is folded by XOR of its halves, so 5 gives 5, and the booleans use 1231 and
        // 1237 like Boolean.hashCode.
        int result = accountType;
        result = 31 * result + (int) (contactId ^ (contactId >>> 32));
        result = 31 * result + (accountId == null ? 0 : accountId.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (friend ? 1231 : 1237);
        result = 31 * result + (uid == null ? 0 : uid.hashCode());
        return result;
    }
    
    @Override
    public int compareTo(Object o) {
        // Any object that is not an ExpectantBean makes the cast throw.
        ExpectantBean other = (ExpectantBean) o;
        return comparePinyin(other);
    }
    
    /**
     * Both pinyin non-empty sorts by pinyin, and both empty sorts by name. When only one side is
     * empty the comparison is reversed, so entries with pinyin come first: "abc" against "" gives
     * "".compareTo("abc") = -3.
     */
    public int comparePinyin(ExpectantBean other) {
        int compare = -1;
        
        String pinyin1 = this.getPinyin();
        String pinyin2 = other.getPinyin();
        if(pinyin1.length() > 0 && pinyin2.length() > 0) {
            compare = pinyin1.compareTo(pinyin2);
        } else if(pinyin1.length() == 0 && pinyin2.length() == 0) {
            String name1 = this.getName();
            String name2 = other.getName();
            compare = name1.compareTo(name2);
        } else {
            compare = pinyin2.compareTo(pinyin1);
        }
        
        return compare;
    }
}
