/*
 * Sends app share and invite content to WeChat or Twitter, or opens a Facebook page, and records
 * each WeChat or Twitter share as an analytics event. ShareContent.type picks the title through
 * getShareTitle and the event name through trackShare, and JApplication supplies the body text.
 * For WeChat, saveShareImage first writes the launcher icon to disk and removes images left under
 * other version names, and the icon is then read back to make a thumbnail. Twitter uses an
 * installed client if there is one and otherwise, like Facebook, opens a web URL, showing a toast
 * when nothing can handle it.
 */
package com.cyvabex.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.cyvabex.analytics.EventParams;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.sdk.AccountManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialShare {

	/* package */ static String getShareTitle(Context context, ShareContent shareContent) {
		// Type 1 selects the share title and type 2 the invite title; any other type throws.
		// shareToTwitter has already sent its analytics event by then, whereas shareToWeChat calls
		// this before trackShare, so an invalid type there records no event.
		switch (shareContent.type) {
		case 1: // share
			return context.getString(ResourceIds.StringRes.app_label_share_title);
		case 2: // invite
			return context.getString(ResourceIds.StringRes.app_label_invite_title);
		}
		throw new IllegalArgumentException("Illegal ShareConfig type");
	}

	/* package */ static void showNoAppFoundDialog(Context context) {
		// Shows a dialog with only a message; its OK handler is empty, so the button just
		// dismisses the dialog, as AlertDialog buttons do by default.
		new AlertDialog.Builder(context)
			.setMessage(context.getResources().getString(ResourceIds.StringRes.No_application_found_to_handle_this_action))
			.setPositiveButton(ResourceIds.StringRes.OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
	}

	/**
	 * Builds a webpage message for the invite URL with the share title, the JApplication text and
	 * a 150x150 thumbnail of the launcher icon, then sends it to a WeChat chat or to Moments
	 * according to isMoments.
	 */
	public static void shareToWeChat(Context context, boolean isMoments, ShareContent shareContent) {
		// 如果有朋友圈，则选择朋友圈
		
		File file = saveShareImage(context, ResourceIds.MipmapRes.ic_launcher);
		// The icon that saveShareImage wrote is read back from disk as the full-size source for
		// the thumbnail.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		
		String title = getShareTitle(context, shareContent);
		
		trackShare(shareContent, isMoments ? "Moments" : "WeChat");
		

	    //IWXAPI 是第三方app和微信通信的openapi接口
	    String appId = context.getString(ResourceIds.StringRes.wx_app_id);

	    // This instance only registers the app id with WeChat; the request below goes out through
	    // a second instance created from the same id.
	    IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
	    wxApi.registerApp(appId);
	    
	    IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(ResourceIds.StringRes.wx_app_id));

        String shareUrl = context.getString(ResourceIds.StringRes.invite_via_share_url);
        WXWebpageObject imageObj = new WXWebpageObject();
        imageObj.webpageUrl = shareUrl;
	    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
	    WXMediaMessage msg = new WXMediaMessage(imageObj);
	    msg.title = title;
	    msg.description = JApplication.instance.getShareText(shareContent);

	    //设置缩略图
	    final int THUMB_SIZE = 150;

	    // Scaled to exactly 150x150 with filtering, whatever the icon's aspect ratio; the
	    // full-size bitmap is recycled straight after, since only the thumbnail is used.
	    Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
	            THUMB_SIZE, THUMB_SIZE, true);
	    bitmap.recycle();
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 100 has no effect; the thumbnail is recycled once
	    // its bytes are in the stream.
	    thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    thumb.recycle();
	    msg.thumbData = baos.toByteArray();

	    try {
	         baos.close();
	    } catch (Exception e) {
	         e.printStackTrace();
	    }

	    // 构造一个Req
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The transaction string tags the request with a JSON object holding type, moments and the
	    // current time; type is "invite" even when the share content has type 1.
	    JSONObject transaction = new JSONObject();
	    try {
	    	transaction.put("type", "invite");
	    	transaction.put("moments", isMoments);
	    	transaction.put("currentTimeMillis", System.currentTimeMillis());
	    	req.transaction = transaction.toString();
	    } catch (JSONException e) {
	    	// If building the JSON fails, the tag becomes "img" followed by the current time in
	    	// milliseconds.
	    	req.transaction = "img" + System.currentTimeMillis();
		}
	    req.message = msg;
	    req.scene = isMoments? SendMessageToWX.Req.WXSceneTimeline
	            : SendMessageToWX.Req.WXSceneSession; // 发送到聊天界面 WXSceneSession,发送到朋友圈 WXSceneTimeline

	    // 调用api接口发送数据到微信
	    api.sendReq(req);
	}


	/**
	 * Sends the title, share text and a Check_it_out_format sentence with the invite URL, joined
	 * by single spaces, to an installed Twitter client if one is found; otherwise it opens
	 * Twitter's web share page.
	 */
	public static void shareToTwitter(Activity activity, ShareContent shareContent) {
		trackShare(shareContent, "Twitter");

		String shareTitle = getShareTitle(activity, shareContent);
		
		Resources resources = activity.getResources();
		String quote = shareTitle
				+ " " + JApplication.instance.getShareText(shareContent)
				+ " " + resources.getString(ResourceIds.StringRes.Check_it_out_format, activity.getString(ResourceIds.StringRes.invite_via_share_url));
		
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, quote);
		shareIntent.setType("text/plain");
		
		boolean found = false;
		// Lists only activities that accept ACTION_SEND text/plain as a default action; the first
		// one whose lower-cased package name starts with com.twitter becomes the intent's explicit
		// target.
		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : resInfo) {
		    // check the package name if necessary
			if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
		        shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		        found = true;
		        break;
		    }
		}
		
		if (found) {
		    activity.startActivity(shareIntent);     
		}
		else {
			try {
				// The web path posts different text from the client path: the share title plus the
				// share description, with no share text and no invite URL.
				final String shareText = activity.getString(ResourceIds.StringRes.app_label_share_title) + " " + activity.getString(ResourceIds.StringRes.app_label_share_description);
				String screenName = activity.getString(ResourceIds.StringRes.contact_us_twitter);
				
				// twitter_share_by_url receives the screen name as its first format argument and
				// the URL-encoded text as its second.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(ResourceIds.StringRes.twitter_share_by_url), screenName, Uri.encode(shareText))));
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, ResourceIds.StringRes.Can_not_open_web_page, Toast.LENGTH_SHORT).show(); 
				e.printStackTrace();
			}
		}
		
	}

	/* package */ static void trackShare(ShareContent shareContent, String platform) {
		// Both branches send the message field as "from" together with the platform name; only the
		// event name differs, "invite" for type 2 and "share" for every other type.
		String from;
		if (shareContent.type == 2) {
			from = shareContent.message;
			Analytics.dispatch("invite", new EventParams().put("from", from).put("platform", platform).bundle);
		} else {
			from = shareContent.message;
			Analytics.dispatch("share", new EventParams().put("from", from).put("platform", platform).bundle);
		}
	}

	/** Share to Facebook page */
	public static void shareToFacebook(Context context) {
		try {
			String screenName = context.getString(ResourceIds.StringRes.contact_us_facebook);
			
			// The page URL comes from facebook_share_by_url with the screen name as its only
			// format argument; if no activity can open it, a toast is shown instead of a crash.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(ResourceIds.StringRes.facebook_share_by_url), screenName)));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, ResourceIds.StringRes.Can_not_open_web_page, Toast.LENGTH_SHORT).show(); 
			e.printStackTrace();
		}
	}

	/**
	 * Writes the resource as share-<versionName>.png in the app directory and returns that File.
	 * The File is returned even if writing failed, so it may be missing.
	 */
	public static File saveShareImage(Context context, int resId) {
        File toDelete = new File(AccountManager.getAppDir());
        // For version name 2.1 this is share-2.1.png, the one name that ShareFileFilter leaves in
        // place.
        String shareImageName = "share-" + AndroidUtils.getVersionName(context) + ".png";
        // This deletes share images left by other version names, so only the current one remains.
        // listFiles returns null if the directory is missing or unreadable; nothing is deleted then.
        File[] toDeleteFiles = toDelete.listFiles(new ShareFileFilter(shareImageName));
        if (toDeleteFiles == null) toDeleteFiles = new File[0];
        for (File file : toDeleteFiles) {
			file.delete();
		}
        
        String shareFileName = "share-" + AndroidUtils.getVersionName(context) + ".png";
        File shareFile = new File(AccountManager.getAppDir(), shareFileName);
        // An existing file is returned as it is, so a different resId has no effect until the
        // version name changes or the file is removed.
        if (!shareFile.exists()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(shareFile);
                // decodeResource returns null for resources it cannot decode as a bitmap. The
                // resulting exception is caught and logged, and the partial file is removed. A write
                // that fails partway makes compress return false, and that file is removed too.
                if (!BitmapFactory.decodeResource(context.getResources(), resId).compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    shareFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                shareFile.delete();
            } finally {
                try {
                    if (fos != null) {
                    	fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return shareFile;
	}
}
