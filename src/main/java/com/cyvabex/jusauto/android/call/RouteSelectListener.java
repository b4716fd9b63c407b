/*
 * Handles clicks in the route choice dialog: clears the controller's dialog reference, then maps a
 * list position through the adapter's routes to a route number and applies it.
 */
package com.cyvabex.jusauto.android.call;

import android.content.DialogInterface;

final class RouteSelectListener implements DialogInterface.OnClickListener {
    final AudioRouteController controller;
    final AudioRouteController.AudioRouteAdapter adapter;

    RouteSelectListener(AudioRouteController controller, AudioRouteController.AudioRouteAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.routeDialog = null;
        // Negative values come from dialog buttons rather than list rows and only clear the
        // reference.
        if (which >= 0) {
            final int r = adapter.routes[which];
            controller.setRoute(r);
        }
    }
}
