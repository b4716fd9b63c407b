/*
 * Shows either one account's avatar with its name, or a row of group members built from call log
 * entries, inside the container of its own inflated layout. For groups of more than four, only
 * three avatars are shown plus a more button that opens a dialog listing every member. Each avatar
 * and dialog row carries a MemberHolder as its tag, and the same holder objects sit in the more
 * button's array, so the refresh methods reload names from the CallLog through them. Tapping a
 * member opens InfoActivity by uid when a matching ServerFriend is in Realm, otherwise with that
 * call log and any contact.
 */
package com.cyvabex.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyvabex.R;
import com.cyvabex.appbase.BaseFacebookHelper;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contacts.ContactInfo;
import com.cyvabex.contacts.ContactLookup;
import com.cyvabex.contacts.ContactPhotoManager;
import com.cyvabex.data.AccountInfo;
import com.cyvabex.data.CallLog;
import com.cyvabex.data.RealmManager;
import com.cyvabex.data.ServerFriend;
import com.cyvabex.info.InfoActivity;
import com.cyvabex.theme.Theme;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAvatarLayoutView extends FrameLayout implements View.OnClickListener {
    /**
     * The LinearLayout from the inflated layout that each setAs method empties and refills.
     */
    public LinearLayout container;
    public LayoutInflater inflater;

    public UserAvatarLayoutView(Context context) {
        this(context, null);
    }

    /*
     * Called when XML.
     */
    public UserAvatarLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // container is looked up inside it.
        View child = li.inflate(R.layout.user_avatar_layout_view, this);
        inflater = LayoutInflater.from(getContext());

        container = (LinearLayout) child.findViewById(R.id.container);
    }

    /**
     * One member: the account's avatar, chosen as in loadAvatar, with the display name under it.
     */
    public void setAsSingle(int accountType, String accountId, ServerFriend friend, String displayName, ContactInfo contactInfo) {
        // Drops any earlier single or group content.
        container.removeAllViews();
        View userView = inflater.inflate(R.layout.user_avatar_group_item, this, false);
        loadAvatar(accountId, accountType, friend, contactInfo, (ImageView) userView.findViewById(R.id.photo));
        // Kept so onDisplayNameChanged can change the name later without rebuilding the view.
        singleNameText = (TextView) userView.findViewById(R.id.name);
        singleNameText.setText(displayName);
        container.addView(userView);
    }

    /**
     * Shows a new name under the single member's avatar; does nothing before setAsSingle.
     */
    public final void onDisplayNameChanged(String displayName) {
        if (singleNameText != null) {
            singleNameText.setText(displayName);
        }
    }

    public void setAsGroup(ArrayList<CallLog> users) {
        container.removeAllViews();
        LinearLayout avatarContainer = (LinearLayout) inflater.inflate(R.layout.group_member_avatar_item, this, false);
        View moreContainer = avatarContainer.findViewById(R.id.more);
        // Example: six users give more = true, a holder array of six, avatars for indices 0 to 2
        // and a visible more button; four users show all four avatars and leave the array null.
        boolean more = users.size() > 4;
        MemberHolder[] memberHolders = null;
        if (more) {
            memberHolders = new MemberHolder[users.size()];
        }
        Realm realm = RealmManager.getRealm();
        for (int i = 0; i < users.size(); i++) {
            CallLog user = users.get(i);
            ContactInfo contact = null;
            // Only phone accounts are matched to a local contact, using the account id as the
            // number.
            if ("phone".equals(user.getAccountType())) {
                contact = ContactLookup.findContactByNumber(getContext(), user.getAccountId());
            }
            String name = user.getName();
            // One holder per user; the same object becomes the avatar's tag and, when more is
            // true, the array entry, so a refresh through either reaches both.
            MemberHolder holder = new MemberHolder(user, contact, name);
            if (memberHolders != null) {
                memberHolders[i] = holder;
            }
            if (!more || i < 3) {
                View userView = inflater.inflate(R.layout.user_avatar_group_item, this, false);
                ImageView photoView = (ImageView) userView.findViewById(R.id.photo);
                userView.setTag(holder);
                userView.setOnClickListener(this);
                // avatar
                loadAvatar(user.getAccountId(), MtcUser.Mtc_UserTypeS2t(user.getAccountType()), null, contact, photoView);
                TextView nameText = (TextView) userView.findViewById(R.id.name);
                nameText.setText(name);
                // add
                avatarContainer.addView(userView, avatarContainer.getChildCount() - 1);
            }
        }
        View moreImage = moreContainer.findViewById(R.id.more_image);
        // With four or fewer users the tag is null, so a click on the more image and
        // refreshMemberNames both do nothing.
        moreImage.setTag(memberHolders);
        moreImage.setOnClickListener(this);
        moreContainer.setVisibility(more ? View.VISIBLE : View.GONE);
        container.addView(avatarContainer);
        realm.close();
    }

    /**
     * Updates only the holders' names; views keep their old text until refreshAvatarNames or
     * refreshDialogNames runs.
     */
    public final void refreshMemberNames() {
        View moreImage = findViewById(R.id.more_image);
        if (moreImage != null && moreImage.getTag() instanceof MemberHolder[]) {
            MemberHolder[] memberHolders = (MemberHolder[]) moreImage.getTag();
            for (MemberHolder memberHolder : memberHolders) {
                memberHolder.refreshDisplayName();
            }
        }
    }

    public final void refreshAvatarNames() {
        // Each avatar whose tag is a holder gets its name reloaded from its CallLog and rewritten
        // under the photo.
        ViewGroup avatarContainer = (ViewGroup) findViewById(R.id.avatar_container);
        if (avatarContainer != null) {
            for (int i = 0; i < avatarContainer.getChildCount(); i++) {
                View userView = avatarContainer.getChildAt(i);
                if (userView.getTag() instanceof MemberHolder) {
                    MemberHolder holder = (MemberHolder) userView.getTag();
                    holder.refreshDisplayName();
                    TextView nameText = (TextView) userView.findViewById(R.id.name);
                    nameText.setText(holder.displayName);
                }
            }
        }
    }

    public final void refreshDialogNames() {
        // dialog is non-null only while the member dialog is shown, because its dismiss listener
        // clears it.
        if (dialog != null) {
            LinearLayout dialogContainer = (LinearLayout) dialog.findViewById(R.id.entry_container);
            if (dialogContainer != null) {
                for (int i = 0; i < dialogContainer.getChildCount(); i++) {
                    View userView = dialogContainer.getChildAt(i);
                    if (userView.getTag() instanceof MemberHolder) {
                        MemberHolder holder = (MemberHolder) userView.getTag();
                        holder.refreshDisplayName();
                        TextView nameText = (TextView) userView.findViewById(R.id.text_primary);
                        nameText.setText(holder.displayName);
                    }
                }
            }
        }
    }

    public final void loadAvatar(String accountId, int userType, ServerFriend friend, ContactInfo contactInfo, ImageView imageView) {
        // user type 5 keeps the given account id; any other type uses a linked Facebook account, if there is one
        facebookLookup:
        if (userType != 5) {
            // The Facebook search needs a friend with more than one account; a friend with a
            // single account, even a Facebook one, ends with a null id.
            if (friend != null && friend.getAccounts().size() > 1) {
                for (int j = 0; j < friend.getAccounts().size(); j++) {
                    AccountInfo accounts = friend.getAccounts().get(j);
                    if ("facebook".equals(accounts.getAccountType())) {
                        accountId = accounts.getAccountId();
                        break facebookLookup;
                    }
                }
            }
            // Reached only when no Facebook account was found; the labelled break skips it when
            // one was.
            accountId = null;
        }
        // fetch
        boolean defaultAvatar = true;
        // Without a given contact, the friend's phone account number is looked up as a contact for
        // the photo fallback below.
        if (contactInfo == null && friend != null) {
            AccountInfo account = friend.getPhoneAccount();
            if (account != null) {
                String number = account.getAccountId();
                contactInfo = ContactLookup.findContactByNumber(getContext(), number);
            }
        }
        // Order of choice: the cached Facebook image for a non-empty id, then the contact photo,
        // then the default avatar resource.
        if (!TextUtils.isEmpty(accountId)) {
            File file = BaseFacebookHelper.getCachedFile(accountId);
            // The default avatar stays as a placeholder while Picasso loads the cached file.
            Picasso.with(getContext()).load(file).placeholder(R.drawable.ic_avatar_default).into(imageView, null);
            defaultAvatar = false;
        } else if (contactInfo != null) {
            ContactPhotoManager.loadAvatar(contactInfo.contactId, imageView);
            defaultAvatar = false;
        }
        if (defaultAvatar) {
            imageView.setImageResource(R.drawable.ic_avatar_default);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object tag = v.getTag();
        if (id == R.id.more_image) {
            if (tag instanceof MemberHolder[]) {
                MemberHolder[] memberHolders = (MemberHolder[]) tag;
                // custom layout
                View layout = inflater.inflate(R.layout.info_group_member_view, null);
                LinearLayout layoutContainer = (LinearLayout) layout.findViewById(R.id.entry_container);
                // add child
                for (MemberHolder memberHolder : memberHolders) {
                    CallLog user = memberHolder.user;
                    // Each dialog row gets the member's holder as its tag and this view as its
                    // click listener, so a tap is handled by the member branch of onClick.
                    View userView = inflater.inflate(R.layout.item_common_simple, this, false);
                    userView.setBackgroundDrawable(Theme.createRippleBackground());
                    userView.setTag(memberHolder);
                    userView.setOnClickListener(this);
                    // avatar
                    ImageView photoView = (ImageView) userView.findViewById(R.id.thumb);
                    // The default image is set first so the row shows something before loadAvatar
                    // picks a source.
                    photoView.setImageResource(R.drawable.ic_avatar_default);
                    loadAvatar(user.getAccountId(), MtcUser.Mtc_UserTypeS2t(user.getAccountType()), null, memberHolder.contact, photoView);
                    TextView nameText = (TextView) userView.findViewById(R.id.text_primary);
                    nameText.setText(memberHolder.displayName);
                    // add
                    layoutContainer.addView(userView);
                }
                // show
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Kept in the field so refreshDialogNames can reach the rows while the dialog is
                // open.
                dialog = builder.setView(layout).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        UserAvatarLayoutView.this.dialog = null;
                    }
                });
                dialog.show();
            }
        } else if (id == R.id.user_avatar_group_item || id == R.id.item_common_simple) {
            // The Realm is opened for the friend lookup and closed at the end whether or not the
            // tag held a holder.
            Realm realm = RealmManager.getRealm();
            if (tag instanceof MemberHolder) {
                MemberHolder holder = (MemberHolder) tag;
                CallLog user = holder.user;
                // Finds a ServerFriend with an account matching the call log's account type and
                // id; the first match decides.
                ServerFriend friend = realm.where(ServerFriend.class).equalTo("accountInfos.accountType", user.getAccountType())
                        .equalTo("accountInfos.accountId", user.getAccountId())
                        .findFirst();
                if (friend != null) {
                    InfoActivity.startWithUid(getContext(), friend.getUid());
                } else {
                    // With no matching friend, InfoActivity gets a one-entry call list and the
                    // holder's contact, which is null for accounts that are not phone accounts.
                    ContactInfo contactInfo = holder.contact;
                    List<CallLog> calls = new ArrayList<>();
                    calls.add(user);
                    InfoActivity.startWithCallLogs(getContext(), calls, contactInfo);
                }
            }
            realm.close();
        }
    }

    /**
     * Set while the member dialog is shown and cleared by its dismiss listener.
     */
    AlertDialog dialog;
    private TextView singleNameText;

    /**
     * Ties a call log entry to its looked-up contact and the name shown for it; shared by the
     * avatar views, the more button's array and the dialog rows.
     */
    final class MemberHolder {
        public CallLog user;
        public ContactInfo contact;
        public String displayName;

        public MemberHolder(CallLog user, ContactInfo contact, String displayName) {
            this.user = user;
            this.contact = contact;
            this.displayName = displayName;
        }

        public final void refreshDisplayName() {
            // Re-reads the name from the CallLog; the caller must then update any TextView that
            // shows it.
            displayName = user.getName();
        }
    }
}
