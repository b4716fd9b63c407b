/*
 * Handles the uid lookup that loadContact starts for a contact shown with the invite button. On
 * success, and only while the fragment is attached, it starts a status query for the same uri and
 * marks the contact as an app user. It then swaps the invite button for the call buttons and
 * status text and rebuilds the options menu. A failed lookup leaves the screen as it is.
 */
package com.cyvabex.info;

import android.view.View;

import com.cyvabex.serverfriend.UidManager;

import java.util.Map;

final class ContactLookupCallback implements UidManager.UidListener {
    final InfoFragment fragment;
    final String uri;

    ContactLookupCallback(InfoFragment fragment, String uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onFindFailed(int code, Map<String, String> uidMap) {
    }

    @Override
    public void onFindSucceeded(Map<String, String> uidMap) {
        if (fragment.isAdded()) {
            fragment.queryAccountStatus(uri);
            fragment.isCyvabexUser = true;
            fragment.callButtons.setVisibility(View.VISIBLE);
            fragment.statusText.setVisibility(View.VISIBLE);
            fragment.inviteButton.setVisibility(View.INVISIBLE);
            fragment.groupCallButtons.setVisibility(View.INVISIBLE);
            fragment.getActivity().invalidateOptionsMenu();
        }
    }
}
