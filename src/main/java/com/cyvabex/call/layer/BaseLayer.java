package com.cyvabex.call.layer;

import android.view.View;

/**
 * The bottom layer of the call screen (flag 1): one view that other layers hide and show again.
 */
public class BaseLayer extends Layer {
    public final View rootView;

    public BaseLayer(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the layer's layout space, as the other layers do.
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }
}
