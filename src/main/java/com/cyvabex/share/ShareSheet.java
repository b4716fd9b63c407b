/*
 * Shows an expanded bottom sheet of share targets for a ShareContent and dispatches a tapped
 * target to its share path. A static table maps each target id to its icon and label. show picks
 * ids in an order set by content.type and the stored country code, skipping targets whose install
 * or availability check fails. ShareAdapter renders the picked items, tags each row with its
 * ShareItem and forwards clicks to a listener that show assigns after creating the adapter. That
 * listener reads the tag, runs the branch for the id and then dismisses the sheet.
 */
package com.cyvabex.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.helper.ShareAppChecker;
import com.cyvabex.sdk.AccountManager;
import com.cyvabex.theme.Theme;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShareSheet {
    /**
     * Filled once in the static block and only read afterwards, so every list built by show holds
     * the same ShareItem instances.
     */
    private static SparseArray<ShareItem> shareItems;

    public interface ShareCallback {
    }

    // key 与 ShareItem.id 相同：0 Wechat, 1 Moments, 2 QQ, 3 Facebook, 4 Messenger, 5 Twitter,
    // 6 WhatsApp, 7 Instagram, 8 Sms, 9 Email, 10 More
    static {
        // Insertion order here has no effect on the screen: SparseArray keeps keys sorted, and
        // display order comes only from the sequence of addItem calls in show.
        shareItems = new SparseArray<>();
        shareItems.put(0, new ShareItem(ResourceIds.DrawableRes.ic_share_wechat, ResourceIds.StringRes.Wechat, 0));
        shareItems.put(1, new ShareItem(ResourceIds.DrawableRes.ic_share_moments, ResourceIds.StringRes.Moments, 1));
        shareItems.put(2, new ShareItem(ResourceIds.DrawableRes.ic_share_qq, ResourceIds.StringRes.QQ, 2));
        shareItems.put(6, new ShareItem(ResourceIds.DrawableRes.ic_share_whatsapp, ResourceIds.StringRes.WhatsApp, 6));
        shareItems.put(3, new ShareItem(ResourceIds.DrawableRes.ic_share_facebook, ResourceIds.StringRes.Facebook, 3));
        shareItems.put(4, new ShareItem(ResourceIds.DrawableRes.ic_share_messenger, ResourceIds.StringRes.Messenger, 4));
        shareItems.put(5, new ShareItem(ResourceIds.DrawableRes.ic_share_twitter, ResourceIds.StringRes.Twitter, 5));
        shareItems.put(7, new ShareItem(ResourceIds.DrawableRes.ic_share_instagram, ResourceIds.StringRes.Instagram, 7));
        shareItems.put(8, new ShareItem(ResourceIds.DrawableRes.ic_share_message, ResourceIds.StringRes.Sms, 8));
        shareItems.put(9, new ShareItem(ResourceIds.DrawableRes.ic_share_mail, ResourceIds.StringRes.Email, 9));
        shareItems.put(10, new ShareItem(ResourceIds.DrawableRes.ic_share_more, ResourceIds.StringRes.More, 10));
    }

    /**
     * Builds a new dialog on each call; apart from shareItems nothing is kept between calls. The
     * click listener keeps the content reference and reads its fields at tap time, not when show
     * runs.
     */
    public static void show(final Activity activity, final ShareContent content) {
        // These are local copies, so the phone fallback for title below never changes
        // content.title.
        String title = content.title;
        String phone = content.phone;
        String email = content.email;
        int type = content.type;

        final BottomSheetDialog mBottomSheetDialog;
        // 初始化BottomSheetDialog
        mBottomSheetDialog = new BottomSheetDialog(activity);
        // 加载布局文件
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the layout's root layout params are not applied;
        // setContentView then places the view inside the dialog's own container.
        View sheetView = inflater.inflate(ResourceIds.LayoutRes.sns_message, null);
        // 设置布局
        mBottomSheetDialog.setContentView(sheetView);
        // The sheet's parent only exists after setContentView, so this must come after it;
        // STATE_EXPANDED opens the sheet at full height instead of its collapsed peek height.
        BottomSheetBehavior.from((View) (sheetView.getParent())).setState(BottomSheetBehavior.STATE_EXPANDED);

        // KitKat 及以上使用半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getWindow may return null, hence the check before adding the flag.
            Window window = mBottomSheetDialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        final TextView textInfo = (TextView) sheetView.findViewById(ResourceIds.IdRes.title);

        // A null or empty title falls back to the phone number, e.g. title "" with phone "123"
        // gives an invite header of the Invite string followed by " 123".
        if (TextUtils.isEmpty(title)) {
            title = phone;
        }

        RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(ResourceIds.IdRes.recycler_view_bottom_sheet);
        // Set layout manager to position the items
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Create the share adapter that holds the sharing items.
        ShareAdapter shareAdapter;
        // Type 2 is the invite mode; any other value, including the default 1, takes the share
        // branch and ignores title.
        if (type == 2) {
            textInfo.setText(activity.getString(ResourceIds.StringRes.Invite) + " " + title);
            // 初始化数据
            ArrayList<ShareItem> mItem = new ArrayList<>();
            // 中国区
            if (MtcProfDb.Mtc_ProfDbGetCountryCode().equals("86")) {
                // addItem appends only when its check is true, so the call order is the display
                // order and a missing app just leaves no row.
                addItem(mItem, 0, ShareAppChecker.isWeChatInstalled(activity));
                addItem(mItem, 2, AndroidUtils.isPackageInstalled(activity, "com.tencent.mobileqq"));
                addItem(mItem, 6, ShareAppChecker.isWhatsAppInstalled(activity));
                addItem(mItem, 4, isMessengerAvailable());
            } else { // 其它国家分享顺序
                addItem(mItem, 4, isMessengerAvailable());
                addItem(mItem, 6, ShareAppChecker.isWhatsAppInstalled(activity));
                addItem(mItem, 0, ShareAppChecker.isWeChatInstalled(activity));
                addItem(mItem, 2, AndroidUtils.isPackageInstalled(activity, "com.tencent.mobileqq"));
            }
            // Sms, Email and More are added without a check, so they always close the list in this
            // order.
            addItem(mItem, 8, true);
            addItem(mItem, 9, true);
            addItem(mItem, 10, true);
            shareAdapter = new ShareAdapter(activity, mItem, phone, email);
        } else {
            // The share header uses the app label, not content.title or phone.
            textInfo.setText(activity.getString(ResourceIds.StringRes.Share) + " " + AccountManager.getAppLabel());
            // 初始化数据
            ArrayList<ShareItem> mItem = new ArrayList<>();
            // 中国区
            if (MtcProfDb.Mtc_ProfDbGetCountryCode().equals("86")) {
                // Moments (id 1) depends on the same WeChat check as id 0; Twitter and Facebook
                // below are added with no check.
                addItem(mItem, 1, ShareAppChecker.isWeChatInstalled(activity));
                addItem(mItem, 5, true);
                addItem(mItem, 3, true);
            } else { // 其它国家分享顺序
                addItem(mItem, 3, true);
                addItem(mItem, 7, AndroidUtils.isPackageInstalled(activity, "com.instagram.android"));
                addItem(mItem, 5, true);
                addItem(mItem, 1, ShareAppChecker.isWeChatInstalled(activity));
                addItem(mItem, 4, isMessengerAvailable());
                addItem(mItem, 6, ShareAppChecker.isWhatsAppInstalled(activity));
                // Both id 1 and id 0 depend on the same WeChat check, so they appear together or
                // not at all.
                addItem(mItem, 0, ShareAppChecker.isWeChatInstalled(activity));
                addItem(mItem, 2, AndroidUtils.isPackageInstalled(activity, "com.tencent.mobileqq"));
            }
            addItem(mItem, 8, true);
            addItem(mItem, 9, true);
            addItem(mItem, 10, true);
            shareAdapter = new ShareAdapter(activity, mItem, phone, email);
        }


        recyclerView.setAdapter(shareAdapter);
        // Assigned after setAdapter but before show, so it is in place before any row can be
        // tapped; ShareAdapter.onClick does nothing while this is null.
        shareAdapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the ShareItem set in onBindViewHolder; a view with no tag is ignored
                // and the sheet stays open.
                ShareItem item = (ShareItem) view.getTag();
                if (item != null) {
                    switch (item.id) {
                        case 0: // Wechat
                            SocialShare.shareToWeChat(activity, false, content);
                            break;
                        case 1: // Moments
                            SocialShare.shareToWeChat(activity, true, content);
                            break;
                        case 2: // QQ
                            // QQ is checked again at tap time. When it is missing, an alert is
                            // shown and the break leaves only the switch, so the sheet is still
                            // dismissed below.
                            if (!AndroidUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
                                final String qq = activity.getString(ResourceIds.StringRes.QQ);
                                new android.support.v7.app.AlertDialog.Builder(activity)
                                        .setTitle(activity.getString(ResourceIds.StringRes.app_not_installed_format, qq))
                                        .setPositiveButton(ResourceIds.StringRes.OK, null)
                                        .show();
                                break;
                            }
                            SocialShare.trackShare(content, "QQ");
                            QQAuth qqAuth = QQAuth.createInstance(activity.getString(ResourceIds.StringRes.qq_app_id), activity.getApplicationContext());
                            QQShare qqShare = new QQShare(activity, qqAuth.getQQToken());
                            Bundle params = new Bundle();
                            // With a local image path the request carries that image; otherwise it
                            // builds a link share from the invite URL, a summary containing the
                            // user's phone from MtcUeDb, and the launcher icon saved to a file as
                            // its image.
                            if (!TextUtils.isEmpty(content.imagePath)) {
                                params.putInt("req_type", 5);
                                params.putString("imageLocalUrl", content.imagePath);
                                params.putString("appName", AccountManager.getAppLabel());
                                params.putInt("cflag", 2);
                            } else {
                                String url = activity.getString(ResourceIds.StringRes.invite_via_share_url);
                                params.putString("title", activity.getString(ResourceIds.StringRes.app_label_invite_title));
                                params.putString("targetUrl", url);
                                params.putString("summary", activity.getString(ResourceIds.StringRes.app_label_invite_description, MtcUeDb.Mtc_UeDbGetPhone()));
                                params.putString("imageLocalUrl", SocialShare.saveShareImage(activity, ResourceIds.MipmapRes.ic_launcher).getAbsolutePath());
                                params.putString("appName", AccountManager.getAppLabel());
                                params.putInt("req_type", 1);
                            }
                            // The listener gets content, so callbacks can refer to the request
                            // that started the share.
                            qqShare.shareToQQ(activity, params, new QQShareListener(content));
                            break;
                        case 3: // Facebook
                            // Title, share text and the contact_us_facebook URL are computed here
                            // and handed to the app base, which does the actual sharing.
                            String shareTitle = SocialShare.getShareTitle(activity, content);
                            final String shareText = JApplication.instance.getShareText(content);
                            final String url = activity.getString(ResourceIds.StringRes.contact_us_facebook);
                            SocialShare.trackShare(content, "Facebook");
                            JApplication.instance.getAppBase().shareToFacebook(activity, shareTitle, shareText, url);
                            break;
                        case 4: // Messenger
                            SocialShare.trackShare(content, "Messenger");
                            // Uses the same title, text and URL inputs as the Facebook branch.
                            JApplication.instance.getAppBase().shareToMessenger(activity, SocialShare.getShareTitle(activity, content), JApplication.instance.getShareText(content),
                                    activity.getString(ResourceIds.StringRes.contact_us_facebook));
                            break;

                        case 5: // Twitter
                            SocialShare.shareToTwitter(activity, content);
                            break;
                        case 6: // WhatsApp
                            SocialShare.trackShare(content, "WhatsApp");
                            // Text is share text, then title, then the check-it-out line with the
                            // SMS invite URL; setPackage sends the intent straight to WhatsApp
                            // instead of showing a chooser.
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            final Resources resources = activity.getResources();
                            final String text = JApplication.instance.getShareText(content) + " " + SocialShare.getShareTitle(activity, content) + " "
                                    + resources.getString(ResourceIds.StringRes.Check_it_out_format, activity.getString(ResourceIds.StringRes.invite_via_sms_url));
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.setType("text/plain");
                            intent.setPackage("com.whatsapp");
                            activity.startActivity(intent);
                            break;
                        case 7: // Instagram
                            SocialShare.trackShare(content, "Instagram");
                            final Intent intent_ins = new Intent(Intent.ACTION_SEND);
                            intent_ins.setType("image/*");
                            Uri imageUri = null;
                            // With no imagePath the launcher icon is written to a file and shared;
                            // otherwise the file at imagePath is shared, in both cases as a file
                            // Uri.
                            if (TextUtils.isEmpty(content.imagePath)) {
                                final File imgFile = SocialShare.saveShareImage(activity, ResourceIds.MipmapRes.ic_launcher);
                                imageUri = Uri.fromFile(imgFile);
                            } else {
                                imageUri = Uri.fromFile(new File(content.imagePath));
                            }
                            intent_ins.putExtra(Intent.EXTRA_STREAM, imageUri);
                            intent_ins.setPackage("com.instagram.android");
                            activity.startActivity(intent_ins);
                            break;
                        case 8: // Sms
                            SocialShare.trackShare(content, "Message");
                            try {
                                // An empty phone produces a bare "smsto:" Uri with no recipient
                                // filled in.
                                final Intent itSms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + content.phone));
                                final Resources resources1 = activity.getResources();
                                // Unlike WhatsApp and More, the SMS body puts the title before the
                                // share text.
                                final String text1 = SocialShare.getShareTitle(activity, content) + " " + JApplication.instance.getShareText(content) + " " + resources1.getString(ResourceIds.StringRes.Check_it_out_format, activity.getString(ResourceIds.StringRes.invite_via_sms_url));
                                itSms.putExtra("sms_body", text1);
                                activity.startActivityForResult(itSms, 2);
                            } catch (ActivityNotFoundException ex) {
                                SocialShare.showNoAppFoundDialog(activity);
                            }
                            break;
                        case 9: // Email
                            SocialShare.trackShare(content, "Email");
                            try {
                                // A null email would make the Uri "mailto:null", so it is replaced
                                // by "" first; this writes back into the shared content object.
                                if (TextUtils.isEmpty(content.email)) {
                                    content.email = "";
                                }
                                final Intent itMail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + content.email));
                                // The subject is the title alone; the body is the title followed
                                // by the share text.
                                itMail.putExtra(Intent.EXTRA_SUBJECT, SocialShare.getShareTitle(activity, content));
                                itMail.putExtra(Intent.EXTRA_TEXT, SocialShare.getShareTitle(activity, content) + " " + JApplication.instance.getShareText(content));
                                activity.startActivityForResult(itMail, 2);
                            } catch (ActivityNotFoundException ex) {
                                SocialShare.showNoAppFoundDialog(activity);
                            }
                            break;
                        case 10: // More
                            SocialShare.trackShare(content, "More");
                            try {
                                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/*");
                                final Resources resources2 = activity.getResources();
                                // Same order as WhatsApp, but the link comes from
                                // invite_via_share_url, not invite_via_sms_url.
                                final String text2 = JApplication.instance.getShareText(content) + " " + SocialShare.getShareTitle(activity, content) + " " + resources2.getString(ResourceIds.StringRes.Check_it_out_format, activity.getString(ResourceIds.StringRes.invite_via_share_url));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, text2);
                                // The chooser title follows the same type 2 test as show: invite
                                // wording for type 2, share wording otherwise.
                                activity.startActivity(Intent.createChooser(sendIntent,
                                        activity.getString(content.type == 2 ? ResourceIds.StringRes.Invite_friends_via : ResourceIds.StringRes.Share_to)));
                            } catch (ActivityNotFoundException ex) {
                                SocialShare.showNoAppFoundDialog(activity);
                            }
                            break;
                    }
                    // Runs after every id, including unmatched ones and the QQ-missing alert, so
                    // any tagged tap closes the sheet.
                    mBottomSheetDialog.dismiss();
                }
            }
        };

        mBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Messenger is shown based on the app base's canShare result, not on a package check.
     */
    private static boolean isMessengerAvailable(){
        return JApplication.instance.getAppBase().canShare();
    }

    /**
     * Every id passed by show is a key in shareItems, so each appended entry is a real item.
     */
    private static void addItem(List<ShareItem> items, int id, boolean installed) {
        if (installed)
            items.add(shareItems.get(id));
    }

    /**
     * Holds icon and label resource ids plus the id that the click switch branches on; nothing in
     * this file changes these after construction.
     */
    static final class ShareItem {
        int iconRes;
        int labelRes;
        int id;

        ShareItem(int iconRes, int labelRes, int id) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.id = id;
        }
    }

    /**
     * The adapter itself is the click listener for every row and relays to clickListener, so all
     * dispatch logic stays in show.
     */
    static final class ShareAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context context;
        private List<ShareItem> items;
        private String phone;
        private String email;
        View.OnClickListener clickListener;

        ShareAdapter(Context context, List<ShareItem> items, String phone, String email) {
            this.context = context;
            this.items = items;
            this.phone = phone;
            this.email = email;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing parent with attachToRoot false keeps the row's layout params while leaving
            // attachment to RecyclerView.
            View view = inflater.inflate(ResourceIds.LayoutRes.sns_item, parent, false);

            // Return a new holder instance
            return new ShareViewHolder(view);
        }

        // Involves populating data into the item through holder
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ShareViewHolder holder = (ShareViewHolder) viewHolder;
            ShareItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            // The item is set as the tag on both icon and row, but only itemView gets the click
            // listener, so taps reach the dispatcher with the row view.
            holder.icon.setTag(item);
            holder.label.setText(item.labelRes);
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(this);
            // A new ripple drawable is made on every bind, so recycled rows never share one
            // background.
            holder.itemView.setBackgroundDrawable(Theme.createRippleBackground());
        }

        // Returns the total count of items in the list
        @Override
        public final int getItemCount() {
            // A null list counts as empty rather than throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public final long getItemId(int position) {
            // The id is just the position, so it follows the row's place in the list, not the
            // item.
            return position;
        }

        @Override
        public final void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        static final class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            public ShareViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder, so binding only sets data.
                this.icon = (ImageView) itemView.findViewById(ResourceIds.IdRes.image);
                this.label = (TextView) itemView.findViewById(ResourceIds.IdRes.text);
            }
        }
    }
}
