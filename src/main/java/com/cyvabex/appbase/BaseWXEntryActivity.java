/*
 * Receives WeChat SDK callbacks. Each launching or re-delivered intent goes to a new IWXAPI built
 * with the app id string resource, and the activity finishes when the SDK does not handle the
 * intent. A handled response is parsed for its transaction JSON, branched on the error code, and
 * the activity finishes afterwards.
 */
package com.cyvabex.appbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.resources.ResourceIds;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWxIntent(intent);
    }
    
    private void handleWxIntent(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(ResourceIds.StringRes.wx_app_id));
        // handleIntent returns false for intents the SDK does not recognise; finishing then keeps
        // the activity from staying open with nothing to do.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }
    
    @Override
    public void onReq(BaseReq req) {
    }
    
    @Override
    public void onResp(BaseResp resp) {
        String transaction = null;
        boolean shareTimeLine = false;
        try {
            // The transaction string is read as JSON such as {"type":"invite","moments":false}.
            // Missing fields give "" and false. A parse failure leaves transaction null and
            // shareTimeLine false, so no named branch below matches.
            JSONObject jsonObject = new JSONObject(resp.transaction);
            transaction = jsonObject.optString("type");
            shareTimeLine = jsonObject.optBoolean("moments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (shareTimeLine) {
                }
                else if ("invite".equals(transaction)) {
                }
                else if ("shareDoodle".equals(transaction)) {
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (shareTimeLine) {
                }
                else if ("invite".equals(transaction)) {
                }
                else if ("shareDoodle".equals(transaction)) {
                }
                break;
            default:
                break;
        }       
        // Finishes after every response, whatever the error code.
        finish();
    }
    
}
