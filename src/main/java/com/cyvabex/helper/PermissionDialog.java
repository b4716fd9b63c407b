/*
 * Shows a dialog that names the microphone permission in its title and message; back-press and
 * outside taps cannot dismiss it, so OK, which runs the caller's listener, is the only way out.
 */
package com.cyvabex.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cyvabex.res.R;

public final class PermissionDialog {

    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String permissionName = activity.getString(R.string.Microphone);
        builder.setTitle(activity.getString(R.string.No_permission_title_format, permissionName));
        builder.setMessage(activity.getString(R.string.No_permission_description_format, permissionName));
        builder.setPositiveButton(R.string.OK, listener);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
