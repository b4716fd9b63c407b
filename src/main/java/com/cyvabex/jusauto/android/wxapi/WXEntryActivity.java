/*
 * Adds nothing to BaseWXEntryActivity, so all of its behaviour comes from that base class.
 */
package com.cyvabex.jusauto.android.wxapi;

import com.cyvabex.appbase.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
