/*
 * Realm model for a contact as known to the server, keyed by uid, with a list of linked accounts.
 * Per-contact extras such as flags and add or call times live in the category string as serialized
 * JSON. Each helper parses that string with getCategoryObject, changes the object, then writes the
 * whole string back with setCategory, so on a managed object these calls belong inside a write
 * transaction. getUri turns the best available account, or the uid, into an address through
 * MtcUser.
 */
package com.cyvabex.data;

import com.cyvabex.cloud.lemon.MtcUser;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerFriend extends RealmObject {

    /**
     * Primary key, so each stored friend needs a distinct uid.
     */
    @PrimaryKey
    private String uid;
    private String status;
    private String name;
    private String sortKey;
    private String category;
    private String nameIndex;
    private boolean favorite;
    private boolean friend;
    /**
     * Linked accounts, scanned in list order by getPhoneAccount and getUri, so the first match of
     * a type wins.
     */
    public RealmList<AccountInfo> accountInfos = new RealmList<>();

    public static boolean isValidKey(String key) {
        // Accepts lengths from 1 to 64. A null key, a zero-length key or any key over 64
        // characters is rejected, while a 64-character key passes.
        return key != null && key.length() > 0 && key.length() <= 64;
    }

    public final void putFlag(String key, boolean value) {
        JSONObject json = getCategoryObject();
        try {
            // When value is true, the key is added with the value false only if it is absent, and
            // an existing value is left untouched. When value is false, the key is removed.
            if (value) {
                if (!json.has(key)) {
                    json.put(key, false);
                }
            } else {
                json.remove(key);
            }
        } catch (JSONException e) {
            //ignore
        }
        // Runs even when a JSONException was ignored, so the category is always rewritten from the
        // parsed object.
        setCategory(json.toString());
    }

    public final boolean hasKey(String key) {
        JSONObject json = getCategoryObject();
        return json.has(key);
    }

    public final boolean isFlagSet(String key) {
        JSONObject json = getCategoryObject();
        // True only when the key exists and holds true. A key added by putFlag holds false and so
        // reads as false here.
        return hasKey(key) && json.optBoolean(key, false);
    }

    public final void setAddTime(long time) {
        JSONObject json = getCategoryObject();
        try {
            // Overwrites any earlier AddTime value; setCallTime below does the same with the
            // CallTime key.
            json.put("AddTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCategory(json.toString());
    }

    public final void setCallTime(long time) {
        JSONObject json = getCategoryObject();
        try {
            json.put("CallTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCategory(json.toString());
    }

    // The category field stores a JSON object; an empty one is returned when it is unset or invalid.
    public final JSONObject getCategoryObject() {
        // Starting from an empty object means a null or malformed category yields an empty JSON
        // object. Any helper that then writes back replaces malformed text with that object's
        // serialized form.
        JSONObject json = new JSONObject();
        try {
            if (getCategory() != null) {
                json = new JSONObject(getCategory());
            }
        } catch (JSONException e) {
            //ignore
        }
        return json;
    }

    public final AccountInfo getPhoneAccount() {
        // Returns the first account whose type is exactly "phone", or null when none matches or
        // the list is empty.
        for (AccountInfo account : getAccounts()) {
            if ("phone".equals(account.getAccountType())) {
                return account;
            }
        }
        return null;
    }

    public final String getUri() {
        AccountInfo account = getPhoneAccount();
        if (account == null) {
            for (AccountInfo account1 : getAccounts()) {
                if ("facebook".equals(account1.getAccountType())) {
                    account = account1;
                    break;
                }
            }
        }
        // Preference order is phone account, then the first facebook account, then the uid with
        // code 4. For example, accounts [facebook, phone] give the phone URI, [facebook] gives the
        // facebook URI, and an empty list gives the uid-based one.
        return account != null ?
                MtcUser.Mtc_UserFormUriX(account.getAccountType(),
                        account.getAccountId()) :
                MtcUser.Mtc_UserFormUri(4, getUid());
    }

    @Override
    public String toString() {
        StringBuilder infoBuilder = new StringBuilder(100);
        infoBuilder.append("ServerFriend{")
                .append("uid='").append(getUid()).append('\'')
                .append(", status='").append(getStatus()).append('\'')
                .append(", name='").append(getName()).append('\'')
                .append(", sortKey='").append(getSortKey()).append('\'')
                .append(", status='").append(getStatus()).append('\'')
                .append(", category='").append(getCategory()).append('\'');

        // accounts
        infoBuilder.append(", accounts=[");
        // Each account is written as its type and id followed by a comma and a space, including
        // the last one.
        for (AccountInfo account : getAccounts()) {
            infoBuilder.append("AccountInfo{")
                    .append("type='").append(account.getAccountType()).append('\'')
                    .append(", id='").append(account.getAccountId()).append('\'')
                    .append("}, ");
        }
        infoBuilder.append(']');

        return infoBuilder.toString();
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNameIndex() {
        return nameIndex;
    }

    public void setNameIndex(String nameIndex) {
        this.nameIndex = nameIndex;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getSortKey() {
        return sortKey;
    }

    public RealmList<AccountInfo> getAccounts() {
        return accountInfos;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

}
