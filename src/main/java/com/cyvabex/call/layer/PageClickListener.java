/*
 * Forwards every click on the view it is attached to as a "page_clicked" event through the layer's
 * dispatchEvent.
 */
package com.cyvabex.call.layer;

import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    final CallOperationLayer layer;

    public PageClickListener(CallOperationLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        layer.dispatchEvent("page_clicked");
    }
}
