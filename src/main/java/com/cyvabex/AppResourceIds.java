/*
 * Gathers the app's Android resource ids into static nested holders, so code can name a resource
 * through AppResourceIds rather than R. Each field is a static final int copied from the matching
 * R field when the class loads, so fields in different holders that name the same resource hold
 * the same value. The holders come in two naming styles, lowercase like R's inner classes and
 * capitalised with a Res suffix or App prefix, and they overlap only in part. The values come from
 * the same build's R, so a stored id means something only to the build that wrote it.
 */
package com.cyvabex;

/**
 * Resource ids of the app, grouped by resource type. Each field is the R id of the resource of
 * the same name.
 */
public final class AppResourceIds {
    /**
     * Both entries repeat names in drawable and read the same R fields, so
     * AppDrawableRes.ic_notify_default == drawable.ic_notify_default holds, and either one can be
     * compared against the other.
     */
    public static final class AppDrawableRes {
        /**
         * The field holds the drawable's id, not an image; a Drawable comes from resolving the id
         * through a Context or Resources, which picks the variant for the current density.
         */
        public static final int ic_notify_default = R.drawable.ic_notify_default;
        public static final int ic_notify_drive_mode = R.drawable.ic_notify_drive_mode;
    }

    /**
     * Neither of these two names appears in string or StringRes, so this holder is the only one
     * here that reaches them.
     */
    public static final class AppStringRes {
        /**
         * The text is looked up with Context.getString or Resources.getString, which return the
         * variant for the current locale; the int itself is the same for every locale.
         */
        public static final int Share_content_driving_description = R.string.Share_content_driving_description;
        public static final int Share_content_not_driving_description = R.string.Share_content_not_driving_description;
    }

    /**
     * Three names here, friend_invite_button_color, search_hint_text_color and search_text_color,
     * recur in ColorRes with equal values; the other three are only in this holder.
     */
    public static final class color {
        /**
         * This is a color resource id, not an ARGB value. Setting it where a color int is expected
         * paints whatever color the id's bits encode, so it must go through Resources.getColor or
         * ContextCompat.getColor first.
         */
        public static final int call_audio_item_color = R.color.call_audio_item_color;
        public static final int friend_invite_button_color = R.color.friend_invite_button_color;
        public static final int main_toolbar_color = R.color.main_toolbar_color;
        public static final int main_toolbar_pressed_color = R.color.main_toolbar_pressed_color;
        public static final int search_hint_text_color = R.color.search_hint_text_color;
        public static final int search_text_color = R.color.search_text_color;
    }

    /**
     * login_divider_color is reachable only through this holder; its other three fields duplicate
     * fields of color.
     */
    public static final class ColorRes {
        public static final int friend_invite_button_color = R.color.friend_invite_button_color;
        public static final int login_divider_color = R.color.login_divider_color;
        public static final int search_hint_text_color = R.color.search_hint_text_color;
        public static final int search_text_color = R.color.search_text_color;
    }

    /**
     * Only raised_button_corner also appears in DimenRes. The size behind each id comes from
     * Resources.getDimension or getDimensionPixelSize, which convert the declared unit to pixels
     * for the current display.
     */
    public static final class dimen {
        public static final int history_recycler_view_blank_bottom_height = R.dimen.history_recycler_view_blank_bottom_height;
        public static final int left_fragment_width = R.dimen.left_fragment_width;
        public static final int notification_large_icon_size = R.dimen.notification_large_icon_size;
        public static final int raised_button_corner = R.dimen.raised_button_corner;
    }

    /**
     * The two expanding_entry_card_item fields are only here, while raised_button_corner equals
     * dimen.raised_button_corner because both read R.dimen.raised_button_corner.
     */
    public static final class DimenRes {
        public static final int expanding_entry_card_item_margin_left = R.dimen.expanding_entry_card_item_margin_left;
        public static final int expanding_entry_card_item_separator_height = R.dimen.expanding_entry_card_item_separator_height;
        public static final int raised_button_corner = R.dimen.raised_button_corner;
    }

    /**
     * Every field of AppDrawableRes and DrawableRes is repeated here, which makes this the widest
     * of the three drawable holders; each of those shared names is reachable two ways with one
     * value.
     */
    public static final class drawable {
        public static final int bg_search_textfield_selector = R.drawable.bg_search_textfield_selector;
        public static final int ic_call_audio_bluetooth = R.drawable.ic_call_audio_bluetooth;
        public static final int ic_call_audio_headset = R.drawable.ic_call_audio_headset;
        public static final int ic_call_audio_receiver = R.drawable.ic_call_audio_receiver;
        public static final int ic_call_log_missed = R.drawable.ic_call_log_missed;
        public static final int ic_call_speaker = R.drawable.ic_call_speaker;
        public static final int ic_notify_default = R.drawable.ic_notify_default;
        public static final int ic_notify_drive_mode = R.drawable.ic_notify_drive_mode;
        public static final int ic_share = R.drawable.ic_share;
    }

    /**
     * Its single field duplicates drawable.bg_search_textfield_selector.
     */
    public static final class DrawableRes {
        public static final int bg_search_textfield_selector = R.drawable.bg_search_textfield_selector;
    }

    /**
     * View ids are shared by every layout that declares the same name, so findViewById with a
     * value such as id.button returns whichever matching view lies under the root it searches, or
     * null if none does. Fourteen names here also sit in IdRes with identical values.
     */
    public static final class id {
        /**
         * An R.id value can be given to a menu item as well as to a view, and menu code matches it
         * against MenuItem.getItemId().
         */
        public static final int action_delete = R.id.action_delete;
        public static final int action_feedback = R.id.action_feedback;
        public static final int action_select_video_call = R.id.action_select_video_call;
        public static final int action_settings = R.id.action_settings;
        public static final int add_all = R.id.add_all;
        public static final int breathe_light = R.id.breathe_light;
        public static final int button = R.id.button;
        public static final int button_inner = R.id.button_inner;
        public static final int button_retry = R.id.button_retry;
        public static final int button_retry_inner = R.id.button_retry_inner;
        public static final int button_text = R.id.button_text;
        public static final int call_log_info = R.id.call_log_info;
        public static final int call_log_item = R.id.call_log_item;
        public static final int call_log_item_date = R.id.call_log_item_date;
        public static final int call_log_item_name = R.id.call_log_item_name;
        public static final int call_log_item_time = R.id.call_log_item_time;
        public static final int call_log_item_type = R.id.call_log_item_type;
        /**
         * This is the app's own R.id.content and differs from android.R.id.content, so the two are
         * not interchangeable even though the names match.
         */
        public static final int content = R.id.content;
        public static final int edit_text = R.id.edit_text;
        public static final int empty = R.id.empty;
        public static final int empty_text = R.id.empty_text;
        public static final int fragment = R.id.fragment;
        public static final int item_add_friends_by_contacts = R.id.item_add_friends_by_contacts;
        public static final int item_add_friends_by_cyvabex = R.id.item_add_friends_by_cyvabex;
        public static final int item_add_friends_by_facebook = R.id.item_add_friends_by_facebook;
        public static final int item_add_friends_by_invite = R.id.item_add_friends_by_invite;
        public static final int item_add_friends_by_search = R.id.item_add_friends_by_search;
        public static final int item_common_with_action = R.id.item_common_with_action;
        public static final int item_delete_contact = R.id.item_delete_contact;
        public static final int item_invite_friend = R.id.item_invite_friend;
        public static final int item_search_retry_network = R.id.item_search_retry_network;
        public static final int item_video_call = R.id.item_video_call;
        public static final int item_voice_call = R.id.item_voice_call;
        public static final int list_divider = R.id.list_divider;
        public static final int ll_top_panel = R.id.ll_top_panel;
        public static final int not_data_item_background = R.id.not_data_item_background;
        public static final int recycler_view = R.id.recycler_view;
        public static final int right_fragment = R.id.right_fragment;
        public static final int rl_auto = R.id.rl_auto;
        public static final int search = R.id.search;
        public static final int search_clear = R.id.search_clear;
        public static final int search_loading = R.id.search_loading;
        public static final int search_plate = R.id.search_plate;
        public static final int search_result = R.id.search_result;
        public static final int search_view = R.id.search_view;
        public static final int sliding_layout = R.id.sliding_layout;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int text_primary = R.id.text_primary;
        public static final int text_result = R.id.text_result;
        public static final int text_secondary = R.id.text_secondary;
        public static final int thumb = R.id.thumb;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_app_name_part1 = R.id.tv_app_name_part1;
        public static final int tv_app_name_part2 = R.id.tv_app_name_part2;
        public static final int tv_invite = R.id.tv_invite;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_secondary = R.id.tv_secondary;
        public static final int tv_selected_count = R.id.tv_selected_count;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_switch = R.id.tv_switch;
    }

    /**
     * Of its 27 names, 14 also sit in id with identical values, and 13, such as blacklist_name,
     * log_time and text, are found only here.
     */
    public static final class IdRes {
        /**
         * IdRes.action_done comes from R.id, while MenuRes.action_done comes from R.menu; the
         * shared name does not make the values equal or interchangeable.
         */
        public static final int action_done = R.id.action_done;
        public static final int add_all = R.id.add_all;
        public static final int blacklist_name = R.id.blacklist_name;
        public static final int blacklist_recyclerview = R.id.blacklist_recyclerview;
        public static final int button = R.id.button;
        public static final int button_inner = R.id.button_inner;
        public static final int button_text = R.id.button_text;
        public static final int content = R.id.content;
        public static final int content_area_linear_layout = R.id.content_area_linear_layout;
        public static final int entry_container = R.id.entry_container;
        public static final int group_info = R.id.group_info;
        public static final int header_divider = R.id.header_divider;
        public static final int icon = R.id.icon;
        public static final int item_rootview = R.id.item_rootview;
        public static final int log_duration = R.id.log_duration;
        public static final int log_time = R.id.log_time;
        public static final int log_type = R.id.log_type;
        public static final int not_data_item_background = R.id.not_data_item_background;
        public static final int recycler_view = R.id.recycler_view;
        public static final int search = R.id.search;
        public static final int search_plate = R.id.search_plate;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int text = R.id.text;
        public static final int text_primary = R.id.text_primary;
        public static final int text_result = R.id.text_result;
        public static final int text_secondary = R.id.text_secondary;
        public static final int thumb = R.id.thumb;
    }

    /**
     * These are ids of integer resources; the numbers themselves are read with
     * Resources.getInteger. Neither name recurs in IntegerRes.
     */
    public static final class integer {
        public static final int notify_driving = R.integer.notify_driving;
        public static final int notify_im = R.integer.notify_im;
    }

    /**
     * settings_rate_version is the only integer id in this holder and has no twin in integer.
     */
    public static final class IntegerRes {
        public static final int settings_rate_version = R.integer.settings_rate_version;
    }

    /**
     * Layout ids are passed to LayoutInflater.inflate or Activity.setContentView; six of these
     * fifteen names also sit in LayoutRes with the same values.
     */
    public static final class layout {
        public static final int activity_find_contacts = R.layout.activity_find_contacts;
        public static final int activity_info = R.layout.activity_info;
        public static final int activity_main = R.layout.activity_main;
        public static final int activity_search = R.layout.activity_search;
        public static final int activity_single_fragment = R.layout.activity_single_fragment;
        public static final int fragment_call_logs = R.layout.fragment_call_logs;
        public static final int fragment_suggestions = R.layout.fragment_suggestions;
        public static final int item_call_log = R.layout.item_call_log;
        public static final int item_common_with_action = R.layout.item_common_with_action;
        public static final int item_invite = R.layout.item_invite;
        public static final int item_no_data = R.layout.item_no_data;
        public static final int item_padding_top = R.layout.item_padding_top;
        public static final int layout_dialog_edit = R.layout.layout_dialog_edit;
        public static final int layout_dialog_info = R.layout.layout_dialog_info;
        public static final int multi_select_actionbar = R.layout.multi_select_actionbar;
    }

    /**
     * Eight of its fourteen layouts, such as activity_blacklist and the log_entry_card ones, exist
     * only here; the other six equal their twins in layout.
     */
    public static final class LayoutRes {
        public static final int activity_blacklist = R.layout.activity_blacklist;
        public static final int activity_find_contacts = R.layout.activity_find_contacts;
        public static final int activity_single_fragment = R.layout.activity_single_fragment;
        public static final int entry_card_view = R.layout.entry_card_view;
        public static final int entry_card_view_item = R.layout.entry_card_view_item;
        public static final int item_blacklist = R.layout.item_blacklist;
        public static final int item_common_with_action = R.layout.item_common_with_action;
        public static final int item_invite = R.layout.item_invite;
        public static final int item_no_data = R.layout.item_no_data;
        public static final int item_padding_top = R.layout.item_padding_top;
        public static final int item_section_header = R.layout.item_section_header;
        public static final int log_entry_card_item = R.layout.log_entry_card_item;
        public static final int log_entry_card_view = R.layout.log_entry_card_view;
        public static final int log_entry_card_view_in_dialog = R.layout.log_entry_card_view_in_dialog;
    }

    /**
     * Menu ids are inflated with MenuInflater.inflate; action_find_contacts is the only name
     * shared with MenuRes.
     */
    public static final class menu {
        public static final int action_find_contacts = R.menu.action_find_contacts;
        public static final int action_main = R.menu.action_main;
        public static final int action_select_call_back = R.menu.action_select_call_back;
        public static final int actionmode_delete = R.menu.actionmode_delete;
    }

    /**
     * action_done here comes from R.menu and so names a whole menu resource, not the item id
     * IdRes.action_done.
     */
    public static final class MenuRes {
        public static final int action_done = R.menu.action_done;
        public static final int action_find_contacts = R.menu.action_find_contacts;
    }

    /**
     * This is the only mipmap id here, and it resolves through the same Resources calls as a
     * drawable id.
     */
    public static final class mipmap {
        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    /**
     * Despite the holder's name, support reads R.xml, so it is an XML resource id of the same kind
     * as those in xml and XmlRes.
     */
    public static final class PrefRes {
        public static final int support = R.xml.support;
    }

    /**
     * Of these fifty-six ids, seven (Add, Add_all, Cancel, Invite, No_contacts_friends, OK,
     * Search) also appear in StringRes with equal values.
     */
    public static final class string {
        public static final int Account_status_offline = R.string.Account_status_offline;
        public static final int Account_status_online = R.string.Account_status_online;
        public static final int Account_status_online_time = R.string.Account_status_online_time;
        public static final int Add = R.string.Add;
        public static final int Add_all = R.string.Add_all;
        public static final int Add_as_friends_format = R.string.Add_as_friends_format;
        public static final int Add_by_phone_number = R.string.Add_by_phone_number;
        public static final int Add_cyvabex_friends_description_format = R.string.Add_cyvabex_friends_description_format;
        public static final int Add_from_CyvaBex_friends = R.string.Add_from_CyvaBex_friends;
        public static final int Cancel = R.string.Cancel;
        public static final int Continue = R.string.Continue;
        public static final int Current_status_driving_description = R.string.Current_status_driving_description;
        public static final int Decline = R.string.Decline;
        public static final int Delete = R.string.Delete;
        public static final int Delete_selected_log_confirm = R.string.Delete_selected_log_confirm;
        public static final int Driving = R.string.Driving;
        public static final int Edit_name = R.string.Edit_name;
        public static final int End_and_answer = R.string.End_and_answer;
        public static final int End_call = R.string.End_call;
        public static final int Enjoying_app_label = R.string.Enjoying_app_label;
        public static final int Facebook = R.string.Facebook;
        public static final int Friend_remove_failed = R.string.Friend_remove_failed;
        public static final int Friend_remove_succeeded = R.string.Friend_remove_succeeded;
        public static final int Friend_update_failed = R.string.Friend_update_failed;
        public static final int Friend_update_succeeded = R.string.Friend_update_succeeded;
        public static final int Headset = R.string.Headset;
        public static final int Ignore = R.string.Ignore;
        public static final int In_Driving_Mode = R.string.In_Driving_Mode;
        public static final int Incoming = R.string.Incoming;
        public static final int Invite = R.string.Invite;
        public static final int Love_it_rate_a_five = R.string.Love_it_rate_a_five;
        public static final int Microphone_error = R.string.Microphone_error;
        public static final int Microphone_error_description = R.string.Microphone_error_description;
        public static final int Microphone_occupied_description = R.string.Microphone_occupied_description;
        public static final int Negative_comments = R.string.Negative_comments;
        public static final int No_contacts_friends = R.string.No_contacts_friends;
        public static final int No_records_description_format = R.string.No_records_description_format;
        public static final int OK = R.string.OK;
        public static final int Rating_later = R.string.Rating_later;
        public static final int Receiver = R.string.Receiver;
        public static final int Search = R.string.Search;
        public static final int Settings = R.string.Settings;
        public static final int Speaker = R.string.Speaker;
        public static final int Start = R.string.Start;
        public static final int Start_driving_mode = R.string.Start_driving_mode;
        public static final int Stop = R.string.Stop;
        public static final int Try_again = R.string.Try_again;
        public static final int Unverified_number = R.string.Unverified_number;
        public static final int Video_call_from = R.string.Video_call_from;
        public static final int Voice_call_from = R.string.Voice_call_from;
        public static final int app_label = R.string.app_label;
        /**
         * A URL kept as a string resource can have per-locale variants like any other string, so
         * the value read may change with the device language.
         */
        public static final int jusauto_market_url = R.string.jusauto_market_url;
        public static final int jusauto_website_url = R.string.jusauto_website_url;
        public static final int mipush_app_id = R.string.mipush_app_id;
        public static final int mipush_app_key = R.string.mipush_app_key;
        public static final int production_router_format = R.string.production_router_format;
    }

    /**
     * Of its fifty-one ids, forty-four appear only here, including the language names from Arabic
     * to Traditional_Chinese.
     */
    public static final class StringRes {
        public static final int About_and_help = R.string.About_and_help;
        public static final int Add = R.string.Add;
        public static final int Add_all = R.string.Add_all;
        public static final int Add_facebook_friends_description_format = R.string.Add_facebook_friends_description_format;
        public static final int Add_friends = R.string.Add_friends;
        public static final int Add_phone_contacts_description_format = R.string.Add_phone_contacts_description_format;
        public static final int Arabic = R.string.Arabic;
        public static final int Auto = R.string.Auto;
        public static final int Blacklist_contacts = R.string.Blacklist_contacts;
        /**
         * The three Call_notify_default_text entries are separate resources, and nothing here
         * groups or counts them, so adding a fourth needs a new field as well as a new string.
         */
        public static final int Call_notify_default_text_1 = R.string.Call_notify_default_text_1;
        public static final int Call_notify_default_text_2 = R.string.Call_notify_default_text_2;
        public static final int Call_notify_default_text_3 = R.string.Call_notify_default_text_3;
        public static final int Can_I_call_you_later = R.string.Can_I_call_you_later;
        public static final int Can_not_open_web_page = R.string.Can_not_open_web_page;
        public static final int Cancel = R.string.Cancel;
        public static final int Contacts = R.string.Contacts;
        public static final int Contacts_on_JusAuto = R.string.Contacts_on_JusAuto;
        public static final int Decline_with_text = R.string.Decline_with_text;
        public static final int Dutch = R.string.Dutch;
        public static final int English = R.string.English;
        public static final int French = R.string.French;
        public static final int General = R.string.General;
        public static final int Germany = R.string.Germany;
        public static final int Hindi = R.string.Hindi;
        public static final int I_am_on_my_way = R.string.I_am_on_my_way;
        public static final int Invite = R.string.Invite;
        public static final int Invite_to_JusAuto = R.string.Invite_to_JusAuto;
        public static final int Italian = R.string.Italian;
        public static final int Japanese = R.string.Japanese;
        public static final int Korean = R.string.Korean;
        public static final int Language = R.string.Language;
        public static final int Network_unavailable = R.string.Network_unavailable;
        public static final int No_contacts_friends = R.string.No_contacts_friends;
        public static final int Not_connected_call = R.string.Not_connected_call;
        public static final int Notify_with_text = R.string.Notify_with_text;
        public static final int OK = R.string.OK;
        public static final int Please_install_app_market_first = R.string.Please_install_app_market_first;
        public static final int Please_try_again_later = R.string.Please_try_again_later;
        public static final int Portuguese = R.string.Portuguese;
        public static final int Remove_from_blacklist = R.string.Remove_from_blacklist;
        public static final int Russian = R.string.Russian;
        public static final int Search = R.string.Search;
        public static final int Settings_call = R.string.Settings_call;
        public static final int Simple_Chinese = R.string.Simple_Chinese;
        public static final int Sorry_I_cant_talk_right_now = R.string.Sorry_I_cant_talk_right_now;
        public static final int Spanish = R.string.Spanish;
        public static final int Support = R.string.Support;
        public static final int Take_survey = R.string.Take_survey;
        public static final int Traditional_Chinese = R.string.Traditional_Chinese;
        public static final int faq_url = R.string.faq_url;
        public static final int survey_url = R.string.survey_url;
    }

    /**
     * A style id is consumed by APIs that take a style resource, such as ContextThemeWrapper or
     * view constructors with a defStyleRes argument.
     */
    public static final class style {
        public static final int PopupMenu_TopLeftPaddingNarrow = R.style.PopupMenu_TopLeftPaddingNarrow;
    }

    /**
     * remote_config_defaults and settings appear only here. XmlRes holds six other XML ids and
     * PrefRes one more, and no name repeats among the three holders.
     */
    public static final class xml {
        public static final int remote_config_defaults = R.xml.remote_config_defaults;
        public static final int settings = R.xml.settings;
    }

    /**
     * These six ids are all distinct from those in xml and PrefRes; settings_call and xml.settings
     * are separate resources despite the shared prefix.
     */
    public static final class XmlRes {
        public static final int about_help = R.xml.about_help;
        public static final int call_notify = R.xml.call_notify;
        public static final int decline_responses = R.xml.decline_responses;
        public static final int general = R.xml.general;
        public static final int language = R.xml.language;
        public static final int settings_call = R.xml.settings_call;
    }
}
