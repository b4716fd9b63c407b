/*
 * Finds and styles the views of one grid cell for its view type. Type 1 gets the name and two
 * avatars: a large full avatar and a small thumb shown while driving. Type 2 gets the add icon on
 * an outlined circle.
 */
package com.cyvabex.jusauto.android.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.R;
import com.cyvabex.app.JApplication;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.AvatarView;

final class FriendViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    AvatarView largeAvatar;
    AvatarView smallAvatar;
    ImageView addIcon;

    FriendViewHolder(View itemView, int viewType) {
        super(itemView);
        // Only the fields for the given type are set and the rest stay null, which is why
        // FriendAdapter null-checks them before attaching listeners.
        switch (viewType) {
            case 1:
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                largeAvatar = (AvatarView) itemView.findViewById(R.id.avatar_large);
                largeAvatar.setIsThumb(false);
                largeAvatar.setTextSize(24.0f);
                smallAvatar = (AvatarView) itemView.findViewById(R.id.avatar_small);
                smallAvatar.setIsThumb(true);
                smallAvatar.setTextSize(10.0f);
                break;
            case 2:
                addIcon = (ImageView) itemView.findViewById(R.id.iv_add);
                // The ring color outlines the circle and the bottom-bar background color fills it;
                // both are read through the application instance rather than the cell's context.
                int ringColor = JApplication.instance.getResources().getColor(R.color.background_add_friend);
                int bgColor = JApplication.instance.getResources().getColor(R.color.background_main_bottom);
                addIcon.setBackgroundDrawable(Theme.createOutlinedCircleBackground(bgColor, ringColor));
                break;
            default:
                break;
        }
    }

}
