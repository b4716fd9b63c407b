package com.cyvabex.data;

import com.cyvabex.cloud.lemon.MtcUser;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.ae;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm model for a friend. Its category field is a JSON object that holds flags plus AddTime and
 * CallTime in one key namespace.
 */
public class ServerFriend extends RealmObject implements ae {

    private String uid;
    private String status;
    private String name;
    private String sortKey;
    private String category;
    private String nameIndex;
    private boolean favorite;
    public RealmList<AccountInfo> accounts = new RealmList<>();

    /**
     * The key must be non-null and 1 to 64 characters. An empty string is rejected, and so is a
     * 65-character key.
     */
    public static boolean isValidKey(String key) {
        return key != null && key.length() > 0 && key.length() <= 64;
    }

    /**
     * For true, the key is added with value false only when absent, and an existing value is kept.
     * So isFlagSet stays false right after putFlag(key, true) on a new key. For false, the key is
     * removed.
     */
    public final void putFlag(String key, boolean value) {
        JSONObject json = getCategoryObject();
        try {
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
        // Always writes back, so an invalid or unset category becomes "{}" even when nothing
        // changed.
        g(json.toString());
    }

    public final boolean hasKey(String key) {
        JSONObject json = getCategoryObject();
        return json.has(key);
    }

    public final boolean isFlagSet(String key) {
        JSONObject json = getCategoryObject();
        // True only when the key exists and its value reads as true.
        return hasKey(key) && json.optBoolean(key, false);
    }

    public final void setAddTime(long time) {
        JSONObject json = getCategoryObject();
        try {
            // Stored as a number under the same object as the flags, so a flag named AddTime would
            // collide with it.
            json.put("AddTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        g(json.toString());
    }

    public final void setCallTime(long time) {
        JSONObject json = getCategoryObject();
        try {
            json.put("CallTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        g(json.toString());
    }

    // The category field stores a JSON object; an empty one is returned when it is unset or invalid.
    public final JSONObject getCategoryObject() {
        JSONObject json = new JSONObject();
        try {
            if (g() != null) {
                json = new JSONObject(g());
            }
        } catch (JSONException e) {
            //ignore
        }
        return json;
    }

    /**
     * Returns the first account whose type is "phone", or null if there is none.
     */
    public final AccountInfo getPhoneAccount() {
        for (AccountInfo account : (RealmList<AccountInfo>) k()) {
            if ("phone".equals(account.a())) {
                return account;
            }
        }
        return null;
    }

    /**
     * Prefers the phone account, then the first facebook account. With neither, the URI is formed
     * from uid.
     */
    public final String getUri() {
        AccountInfo account = getPhoneAccount();
        if (account == null) {
            for (AccountInfo account1 : (RealmList<AccountInfo>) k()) {
                if ("facebook".equals(account1.a())) {
                    account = account1;
                    break;
                }
            }
        }
        return account != null ?
                MtcUser.Mtc_UserFormUriX(account.a(),
                        account.b()) :
                MtcUser.Mtc_UserFormUri(4, d());
    }

    @Override
    public String toString() {
        // 100 is only the initial capacity; the builder grows as needed.
        StringBuilder infoBuilder = new StringBuilder(100);
        infoBuilder.append("ServerFriend{")
                .append("uid='").append(d()).append('\'')
                .append(", status='").append(e()).append('\'')
                .append(", name='").append(f()).append('\'')
                .append(", sortKey='").append(j()).append('\'')
                .append(", status='").append(e()).append('\'')
                .append(", category='").append(g()).append('\'');

        // accounts
        infoBuilder.append(", accounts=[");
        // Accounts are listed in list order, each followed by ", ".
        for (AccountInfo account : (RealmList<AccountInfo>) k()) {
            infoBuilder.append("AccountInfo{")
                    .append("type='").append(account.a()).append('\'')
                    .append(", id='").append(account.b()).append('\'')
                    .append("}, ");
        }
        infoBuilder.append(']');

        return infoBuilder.toString();
    }

    @Override
    public void a(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String d() {
        return uid;
    }

    @Override
    public void d(String uid) {
        this.uid = uid;
    }

    @Override
    public String e() {
        return status;
    }

    @Override
    public void e(String status) {
        this.status = status;
    }

    @Override
    public String f() {
        return name;
    }

    @Override
    public void f(String name) {
        this.name = name;
    }

    @Override
    public String g() {
        return category;
    }

    @Override
    public void g(String category) {
        this.category = category;
    }

    @Override
    public String h() {
        return nameIndex;
    }

    @Override
    public void h(String nameIndex) {
        this.nameIndex = nameIndex;
    }

    @Override
    public void i(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public boolean i() {
        return favorite;
    }

    @Override
    public String j() {
        return sortKey;
    }

    @Override
    public RealmList k() {
        return accounts;
    }

}
