/*
 * Builds the menu of ways to add friends and sends each tap to the matching screen or share sheet.
 * onCreateView inflates the layout and gives five rows a ripple background and this fragment as
 * their click listener. It hides the Facebook row when the app base reports it disabled, logs a
 * show event and refreshes the server friend list. onClick then matches the tapped row's id to
 * start the phone search, contacts, Facebook or CyvaBex contact activity, or to open an invite
 * share sheet.
 */
package com.cyvabex.jusauto.android.addfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvabex.AppResourceIds;
import com.cyvabex.analytics.Analytics;
import com.cyvabex.app.JApplication;
import com.cyvabex.appbase.BaseFragment;
import com.cyvabex.jusauto.android.FindCyvaBexContactActivity;
import com.cyvabex.serverfriend.ServerFriendManager;
import com.cyvabex.share.ShareContent;
import com.cyvabex.share.ShareSheet;
import com.cyvabex.theme.Theme;

public final class AddFriendsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Factory that stores the invite scenario in the fragment arguments under
     * "key_invite_scenario", which the framework restores when it recreates the fragment through
     * its no-argument constructor.
     */
    public static AddFriendsFragment newInstance(int inviteScenario) {
        AddFriendsFragment fragment = new AddFriendsFragment();
        Bundle args = new Bundle();
        args.putInt("key_invite_scenario", inviteScenario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.layout.fragment_suggestions, container, false);

        // Each id here must exist in the inflated layout, because the loop below calls methods on
        // the found view without a null check.
        int[] items = {
                AppResourceIds.id.item_add_friends_by_search,
                AppResourceIds.id.item_add_friends_by_cyvabex,
                AppResourceIds.id.item_add_friends_by_contacts,
                AppResourceIds.id.item_add_friends_by_facebook,
                AppResourceIds.id.item_add_friends_by_invite};
        for (int id : items) {
            View item = view.findViewById(id);
            item.setBackgroundDrawable(Theme.createRippleBackground());
            item.setOnClickListener(this);
        }

        // The Facebook row still has its click listener, but while it is GONE it cannot be tapped.
        if (!JApplication.instance.getAppBase().getEnabled()) {
            view.findViewById(AppResourceIds.id.item_add_friends_by_facebook).setVisibility(View.GONE);
        }

        Analytics.dispatch("friend_add_friend_show", null);
        // Runs each time the view is created, so coming back to a fragment whose view was
        // destroyed triggers another refresh.
        ServerFriendManager.refresh();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids outside this chain are ignored; the invite and CyvaBex rows log no analytics event,
        // unlike the other three.
        int id = v.getId();
        if (id == AppResourceIds.id.item_add_friends_by_search) {
            Analytics.dispatch("friend_search_phone_clicked", null);
            Intent intent = new Intent(getContext(), SearchPhoneActivity.class);
            startActivity(intent);
        } else if (id == AppResourceIds.id.item_add_friends_by_contacts) {
            Analytics.dispatch("friend_find_contacts_clicked", null);
            Intent intent = new Intent(getContext(), FindContactsActivity.class);
            startActivity(intent);
        } else if (id == AppResourceIds.id.item_add_friends_by_facebook) {
            Analytics.dispatch("friend_find_facebook_contacts_clicked", null);
            Intent intent = new Intent(getContext(), FindFacebookFriendsActivity.class);
            startActivity(intent);
        } else if (id == AppResourceIds.id.item_add_friends_by_invite) {
            ShareSheet.show(getActivity(), new ShareContent.ShareContentBuilder()
                    .setType(2)
                    .setMessage("add_friends")
                    .info);
        } else if (id == AppResourceIds.id.item_add_friends_by_cyvabex) {
            Intent intent = new Intent(getContext(), FindCyvaBexContactActivity.class);
            startActivity(intent);
        }
    }
}
