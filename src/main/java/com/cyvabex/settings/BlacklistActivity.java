package com.cyvabex.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvabex.AppResourceIds;
import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.data.RealmBlockFriend;
import com.cyvabex.data.RealmManager;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.serverfriend.ServerFriendHelper;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Lists contacts stored as blocked and removes one after the user confirms.
 */
public class BlacklistActivity extends BaseActionBarActivity {

    /**
     * These query results come from realm and stay usable only while it is open, which ends in
     * onDestroy.
     */
    RealmResults<RealmBlockFriend> blacklist;
    BlacklistAdapter adapter;
    Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_blacklist);
        AndroidUtils.setupToolbarWithTitle(this, getString(AppResourceIds.StringRes.Blacklist_contacts));
        RecyclerView blacklistRecylerview = (RecyclerView)findViewById(AppResourceIds.IdRes.blacklist_recyclerview);

        realm = RealmManager.getRealm();
        // Only records with isBlock true are listed.
        blacklist = realm.where(RealmBlockFriend.class).equalTo("isBlock", true).findAll();
        adapter = new BlacklistAdapter();
        blacklistRecylerview.setAdapter(adapter);
        blacklistRecylerview.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate. The blacklist results and the adapter must not be
        // used after this.
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    final class BlacklistAdapter extends RecyclerView.Adapter {
        public BlacklistAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = View.inflate(BlacklistActivity.this, AppResourceIds.LayoutRes.item_blacklist, null);
            return new BlacklistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            BlacklistViewHolder viewHolder = (BlacklistViewHolder) holder;
            final RealmBlockFriend contact = blacklist.get(position);
            final String accountId = contact.getId();

            // Only phone-type accounts are looked up in the device contacts. Other types pass a
            // null ContactInfo to resolveDisplayName.
            String accountType = MtcUser.Mtc_UserTypeT2s(contact.getType());

            ContactInfo contactInfo = null;

            if ("phone".equals(accountType)) {
                contactInfo = ContactLookup.findContactByNumber(BlacklistActivity.this, accountId);
            }

            final String displayName = ServerFriendHelper.resolveDisplayName(realm, accountType, accountId, contactInfo ,contact.getName());

            viewHolder.nameView.setText(displayName);

            // contact and displayName are captured at bind time, so the dialog shows and removes
            // the record that was bound to this row.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(BlacklistActivity.this)
                            .setTitle(AppResourceIds.StringRes.Remove_from_blacklist)
                            .setMessage(displayName)
                            .setPositiveButton(AppResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The removal changes stored data, so it runs inside a
                                    // Realm.Transaction.
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            if (contact.isValid()) {
                                                contact.deleteFromRealm();
                                            }
                                        }
                                    });

                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(AppResourceIds.StringRes.Cancel, null)
                            .show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Realm query results follow changes to the data, so the count drops after a removal.
            return blacklist.size();
        }

        public final class BlacklistViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public View rootView;

            public BlacklistViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(AppResourceIds.IdRes.blacklist_name);
                rootView = view.findViewById(AppResourceIds.IdRes.item_rootview);
            }
        }
    }
}
