/*
 * Copies ids from the generated R class into nested holder classes, one or two per resource type,
 * so code can reach them through this class instead of through R. Every field is a static final
 * value set once, when its nested holder is first initialized, from the R field it reads. Nothing
 * here loads a resource or needs a Context: each value is still only an id for a Resources getter,
 * an inflater or a theme call. Several types are split over a lowercase holder and a Res-suffixed
 * one, and a few names appear in both with equal values.
 */
package com.cyvabex.resources;

import com.cyvabex.R;

/**
 * Resource ids of the shared screens, grouped by resource type. Each field is the R id of the
 * resource of the same name.
 */
public final class ResourceIds {
    /**
     * R.array ids; the id does not say whether an array holds strings, integers or references, so
     * the caller must use the Resources getter that matches how each array is declared.
     */
    public static final class ArrayResourceIds {
        public static final int avatar_colors = R.array.avatar_colors;
        public static final int country_code = R.array.country_code;
        public static final int environments = R.array.environments;
        /**
         * Three separate arrays share the traffic_mode prefix; nothing here ties their lengths
         * together, so reading them side by side by position depends on the resource files keeping
         * them aligned.
         */
        public static final int traffic_mode = R.array.traffic_mode;
        public static final int traffic_mode_default_settings = R.array.traffic_mode_default_settings;
        public static final int traffic_mode_video_bitrate_range = R.array.traffic_mode_video_bitrate_range;
    }

    /**
     * R.color ids for two base colors and the incoming call controls; background here equals
     * ColorRes.background, since both read R.color.background.
     */
    public static final class color {
        public static final int background = R.color.background;
        public static final int base = R.color.base;
        /**
         * Answer and decline each come as a normal and a pressed pair, so code that draws one
         * state of a control needs the other field of its pair for the second state.
         */
        public static final int call_incoming_answer_bg_normal_color = R.color.call_incoming_answer_bg_normal_color;
        public static final int call_incoming_answer_bg_pressed_color = R.color.call_incoming_answer_bg_pressed_color;
        public static final int call_incoming_decline_bg_normal_color = R.color.call_incoming_decline_bg_normal_color;
        public static final int call_incoming_decline_bg_pressed_color = R.color.call_incoming_decline_bg_pressed_color;
    }

    /**
     * The larger set of R.color ids; of its names, only background also appears in the lowercase
     * color holder, with the same value.
     */
    public static final class ColorRes {
        /**
         * These stroke colors share their prefixes with the stroke widths in DimenRes; drawing
         * such a stroke takes the color from here and the width from there.
         */
        public static final int avatar_driving_mode_stroke_color = R.color.avatar_driving_mode_stroke_color;
        public static final int avatar_missed_background_color = R.color.avatar_missed_background_color;
        public static final int avatar_thumb_stroke_color = R.color.avatar_thumb_stroke_color;
        public static final int background = R.color.background;
        public static final int call_button_tint = R.color.call_button_tint;
        public static final int call_log_item_name_missed_text_color = R.color.call_log_item_name_missed_text_color;
        public static final int call_log_item_name_text_color = R.color.call_log_item_name_text_color;
        /**
         * call_menu_default has four background states, a video variant of its normal background
         * and its own stroke and disabled stroke; the end and redial groups below have only
         * disabled, normal and pressed backgrounds, with no selected state and no stroke.
         */
        public static final int call_menu_default_bg_disabled_color = R.color.call_menu_default_bg_disabled_color;
        public static final int call_menu_default_bg_normal_color = R.color.call_menu_default_bg_normal_color;
        public static final int call_menu_default_bg_pressed_color = R.color.call_menu_default_bg_pressed_color;
        public static final int call_menu_default_bg_selected_color = R.color.call_menu_default_bg_selected_color;
        public static final int call_menu_default_bg_video_normal_color = R.color.call_menu_default_bg_video_normal_color;
        public static final int call_menu_default_disabled_stroke_color = R.color.call_menu_default_disabled_stroke_color;
        public static final int call_menu_default_stroke_color = R.color.call_menu_default_stroke_color;
        /**
         * The end group's three background states, in the same disabled, normal and pressed set as
         * the redial group that follows.
         */
        public static final int call_menu_end_bg_disabled_color = R.color.call_menu_end_bg_disabled_color;
        public static final int call_menu_end_bg_normal_color = R.color.call_menu_end_bg_normal_color;
        public static final int call_menu_end_bg_pressed_color = R.color.call_menu_end_bg_pressed_color;
        public static final int call_menu_redial_bg_disabled_color = R.color.call_menu_redial_bg_disabled_color;
        public static final int call_menu_redial_bg_normal_color = R.color.call_menu_redial_bg_normal_color;
        public static final int call_menu_redial_bg_pressed_color = R.color.call_menu_redial_bg_pressed_color;
        public static final int call_state_text_color = R.color.call_state_text_color;
        /**
         * A fill and a stroke color for the same button name, used as a pair when both are drawn.
         */
        public static final int login_button_color = R.color.login_button_color;
        public static final int login_button_stroke_color = R.color.login_button_stroke_color;
        public static final int theme_default_primary = R.color.theme_default_primary;
    }

    /**
     * R.dimen ids, not sizes; a caller turns them into pixels with a getter such as
     * Resources.getDimensionPixelSize.
     */
    public static final class DimenRes {
        /**
         * Widths for the two avatar strokes whose colors are in ColorRes under the same prefixes.
         */
        public static final int avatar_driving_mode_stroke_width = R.dimen.avatar_driving_mode_stroke_width;
        public static final int avatar_thumb_stroke_width = R.dimen.avatar_thumb_stroke_width;
        public static final int raised_button_corner = R.dimen.raised_button_corner;
        public static final int verifyhelp_button_background_radius_size = R.dimen.verifyhelp_button_background_radius_size;
    }

    /**
     * ic_call_answer, ic_call_end and ic_call_speaker are also in DrawableRes with equal values;
     * bg_call_incoming is found only in this holder.
     */
    public static final class drawable {
        public static final int bg_call_incoming = R.drawable.bg_call_incoming;
        public static final int ic_call_answer = R.drawable.ic_call_answer;
        public static final int ic_call_end = R.drawable.ic_call_end;
        public static final int ic_call_speaker = R.drawable.ic_call_speaker;
    }

    /**
     * The larger set of R.drawable ids, taken by setImageResource, setBackgroundResource or a
     * similar call.
     */
    public static final class DrawableRes {
        /**
         * A default and a focused text field background, a pair to swap between as a field gains
         * or loses focus.
         */
        public static final int bg_textfield_default = R.drawable.bg_textfield_default;
        public static final int bg_textfield_focused = R.drawable.bg_textfield_focused;
        public static final int ic_avatar = R.drawable.ic_avatar;
        public static final int ic_avatar_thumb = R.drawable.ic_avatar_thumb;
        public static final int ic_call_answer = R.drawable.ic_call_answer;
        public static final int ic_call_end = R.drawable.ic_call_end;
        /**
         * Call log icons by media and direction; the outgoing voice icon is ic_call_voice_out,
         * spelled without the log part, so a name built from a prefix plus direction would not
         * match it.
         */
        public static final int ic_call_log_video_in = R.drawable.ic_call_log_video_in;
        public static final int ic_call_log_video_out = R.drawable.ic_call_log_video_out;
        public static final int ic_call_log_voice_in = R.drawable.ic_call_log_voice_in;
        public static final int ic_call_mute = R.drawable.ic_call_mute;
        public static final int ic_call_speaker = R.drawable.ic_call_speaker;
        public static final int ic_call_voice_out = R.drawable.ic_call_voice_out;
        /**
         * The group call icons cover all four pairs of video or voice with incoming or outgoing.
         */
        public static final int ic_group_call_video_incoming = R.drawable.ic_group_call_video_incoming;
        public static final int ic_group_call_video_outgoing = R.drawable.ic_group_call_video_outgoing;
        public static final int ic_group_call_voice_incoming = R.drawable.ic_group_call_voice_incoming;
        public static final int ic_group_call_voice_outgoing = R.drawable.ic_group_call_voice_outgoing;
        /**
         * Two icons for the two states of the password visibility toggle, one shown while the text
         * is hidden and one while it is shown.
         */
        public static final int ic_login_password_hide = R.drawable.ic_login_password_hide;
        public static final int ic_login_password_show = R.drawable.ic_login_password_show;
        public static final int ic_main_keypads = R.drawable.ic_main_keypads;
        public static final int ic_notify_default = R.drawable.ic_notify_default;
        /**
         * Share target icons; several pair with a StringRes label of a like name, for example
         * ic_share_more with More and ic_share_moments with Moments, but ic_share_mail and
         * ic_share_message have no label of the same spelling.
         */
        public static final int ic_share_facebook = R.drawable.ic_share_facebook;
        public static final int ic_share_instagram = R.drawable.ic_share_instagram;
        public static final int ic_share_mail = R.drawable.ic_share_mail;
        public static final int ic_share_message = R.drawable.ic_share_message;
        public static final int ic_share_messenger = R.drawable.ic_share_messenger;
        public static final int ic_share_moments = R.drawable.ic_share_moments;
        public static final int ic_share_more = R.drawable.ic_share_more;
        public static final int ic_share_qq = R.drawable.ic_share_qq;
        public static final int ic_share_twitter = R.drawable.ic_share_twitter;
        public static final int ic_share_wechat = R.drawable.ic_share_wechat;
        public static final int ic_share_whatsapp = R.drawable.ic_share_whatsapp;
    }

    /**
     * Lowercase R.id holder; only tv_country_name is also in IdRes, with the same value, so a view
     * id can't be assumed to be in both holders.
     */
    public static final class id {
        /**
         * These incoming call ids are separate ids from the call_button_answer and
         * call_button_decline entries in IdRes, since each R.id name gets its own value.
         */
        public static final int call_answer = R.id.call_answer;
        public static final int call_decline = R.id.call_decline;
        public static final int call_incoming_anim = R.id.call_incoming_anim;
        public static final int header = R.id.header;
        public static final int header_text = R.id.header_text;
        /**
         * A country row's container and its code and name views, the same names as views that the
         * countrycode_item layout below may hold.
         */
        public static final int ll_country = R.id.ll_country;
        public static final int tv_country_code = R.id.tv_country_code;
        public static final int tv_country_name = R.id.tv_country_name;
    }

    /**
     * The larger set of R.id ids, passed to findViewById or compared with a clicked view's getId.
     */
    public static final class IdRes {
        public static final int btn_next = R.id.btn_next;
        public static final int btn_show_password = R.id.btn_show_password;
        /**
         * Nine call screen buttons: answer, audio, two cancel positions, decline, dialpad, end,
         * mute and redial.
         */
        public static final int call_button_answer = R.id.call_button_answer;
        public static final int call_button_audio = R.id.call_button_audio;
        public static final int call_button_cancel_center = R.id.call_button_cancel_center;
        public static final int call_button_cancel_left = R.id.call_button_cancel_left;
        public static final int call_button_decline = R.id.call_button_decline;
        public static final int call_button_dialpad = R.id.call_button_dialpad;
        public static final int call_button_end = R.id.call_button_end;
        public static final int call_button_mute = R.id.call_button_mute;
        public static final int call_button_redial = R.id.call_button_redial;
        public static final int call_statistic = R.id.call_statistic;
        public static final int contact_carrier = R.id.contact_carrier;
        public static final int contact_city = R.id.contact_city;
        public static final int contact_info = R.id.contact_info;
        public static final int content = R.id.content;
        public static final int country_region = R.id.country_region;
        /**
         * The dialpad key ids that this holder carries: the 0 key and the pound and star keys.
         */
        public static final int dialpad_0 = R.id.dialpad_0;
        public static final int dialpad_pound = R.id.dialpad_pound;
        public static final int dialpad_star = R.id.dialpad_star;
        /**
         * Input field ids for country code, password and phone; old_password and new_password
         * below are separate ids from et_password.
         */
        public static final int et_country_code = R.id.et_country_code;
        public static final int et_password = R.id.et_password;
        public static final int et_phone = R.id.et_phone;
        public static final int feedback_txt = R.id.feedback_txt;
        public static final int image = R.id.image;
        public static final int iv_default_avatar = R.id.iv_default_avatar;
        public static final int iv_driving_mode = R.id.iv_driving_mode;
        public static final int iv_missed = R.id.iv_missed;
        public static final int new_password = R.id.new_password;
        public static final int old_password = R.id.old_password;
        public static final int phone_number = R.id.phone_number;
        public static final int recycler_view_bottom_sheet = R.id.recycler_view_bottom_sheet;
        public static final int send = R.id.send;
        public static final int setting_item_new = R.id.setting_item_new;
        public static final int text = R.id.text;
        public static final int title = R.id.title;
        public static final int tv_avatar = R.id.tv_avatar;
        public static final int tv_country_name = R.id.tv_country_name;
        public static final int tv_login_help = R.id.tv_login_help;
        public static final int webView = R.id.webView;
    }

    /**
     * The id of an integer resource, not the integer itself; Resources.getInteger returns the
     * value.
     */
    public static final class IntegerRes {
        public static final int notify_foreground = R.integer.notify_foreground;
    }

    /**
     * Lowercase R.layout holder with a single entry, the row layout for a country code item.
     */
    public static final class layout {
        public static final int countrycode_item = R.layout.countrycode_item;
    }

    /**
     * R.layout ids passed to setContentView or a LayoutInflater; each inflation builds a fresh
     * view tree.
     */
    public static final class LayoutRes {
        public static final int activity_login = R.layout.activity_login;
        public static final int activity_password = R.layout.activity_password;
        public static final int activity_single_fragment = R.layout.activity_single_fragment;
        public static final int activity_web = R.layout.activity_web;
        public static final int avatar_item = R.layout.avatar_item;
        public static final int feedback = R.layout.feedback;
        public static final int setting_item_new = R.layout.setting_item_new;
        public static final int sns_item = R.layout.sns_item;
        public static final int sns_message = R.layout.sns_message;
    }

    /**
     * An R.menu id, inflated into a Menu through a MenuInflater.
     */
    public static final class MenuRes {
        public static final int send = R.menu.send;
    }

    /**
     * The launcher icon comes from R.mipmap, not R.drawable, so it is looked up through a mipmap
     * id.
     */
    public static final class MipmapRes {
        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    /**
     * A plurals id read with Resources.getQuantityString and a count, which picks the form for
     * that count; StringRes also keeps min_format and mins_format, and sec_format and secs_format,
     * as separate singular and plural strings.
     */
    public static final class PluralsRes {
        public static final int minute_format = R.plurals.minute_format;
    }

    /**
     * Holds an R.xml id, the same resource type as XmlRes, though the holder is named differently.
     */
    public static final class PrefRes {
        public static final int version = R.xml.version;
    }

    /**
     * Lowercase R.string holder; Phone_number_is_invalid, Please_check_the_network_and_try_again,
     * Verification_code_expired_description and Verify_number_failed are also in StringRes with
     * equal values.
     */
    public static final class string {
        public static final int No_call_description_format = R.string.No_call_description_format;
        public static final int Phone_number_is_invalid = R.string.Phone_number_is_invalid;
        public static final int Please_check_the_network_and_try_again = R.string.Please_check_the_network_and_try_again;
        public static final int Verification_code_expired_description = R.string.Verification_code_expired_description;
        public static final int Verify_number_failed = R.string.Verify_number_failed;
        /**
         * Two strings named as URLs; only their ids are kept here, and the text comes from the
         * string resources.
         */
        public static final int call_inform_url = R.string.call_inform_url;
        public static final int check_receive_url = R.string.check_receive_url;
    }

    /**
     * The main R.string holder, mixing screen labels, status words, error messages, language names
     * and configuration strings.
     */
    public static final class StringRes {
        public static final int Advanced = R.string.Advanced;
        public static final int Afrikaans = R.string.Afrikaans;
        /**
         * Call status labels such as Answering, Calling, Connecting, Ringing, Talking and Paused
         * are scattered through the alphabetical order rather than grouped.
         */
        public static final int Answering = R.string.Answering;
        public static final int Arabic = R.string.Arabic;
        public static final int Armenian = R.string.Armenian;
        public static final int Bahasa_Indonesia = R.string.Bahasa_Indonesia;
        public static final int Bengali = R.string.Bengali;
        public static final int Bulgarian = R.string.Bulgarian;
        public static final int Busy = R.string.Busy;
        public static final int Call = R.string.Call;
        public static final int Call_ended = R.string.Call_ended;
        public static final int Call_verify_content_description = R.string.Call_verify_content_description;
        public static final int Calling = R.string.Calling;
        public static final int Cambodian = R.string.Cambodian;
        public static final int Can_not_open_web_page = R.string.Can_not_open_web_page;
        public static final int Cancel = R.string.Cancel;
        public static final int Canceled = R.string.Canceled;
        public static final int Cant_call_yourself = R.string.Cant_call_yourself;
        public static final int Catalan = R.string.Catalan;
        public static final int Change_number = R.string.Change_number;
        public static final int Change_password = R.string.Change_password;
        public static final int Change_password_successfully = R.string.Change_password_successfully;
        public static final int Check_it_out_format = R.string.Check_it_out_format;
        public static final int Connected = R.string.Connected;
        public static final int Connecting = R.string.Connecting;
        public static final int Contacts = R.string.Contacts;
        public static final int Croatian = R.string.Croatian;
        public static final int Czech = R.string.Czech;
        public static final int Danish = R.string.Danish;
        public static final int Describe_the_issue_your_encountered = R.string.Describe_the_issue_your_encountered;
        public static final int Didnt_receive_code = R.string.Didnt_receive_code;
        public static final int Dutch = R.string.Dutch;
        public static final int Email = R.string.Email;
        public static final int Encounter_a_problem = R.string.Encounter_a_problem;
        public static final int English = R.string.English;
        public static final int Enter_your_old_password = R.string.Enter_your_old_password;
        public static final int Enter_your_phone_number = R.string.Enter_your_phone_number;
        public static final int Environment = R.string.Environment;
        public static final int Estonian = R.string.Estonian;
        public static final int Exit = R.string.Exit;
        public static final int Facebook = R.string.Facebook;
        public static final int Failed_to_change_password = R.string.Failed_to_change_password;
        public static final int Failed_to_set_password = R.string.Failed_to_set_password;
        public static final int Farsi = R.string.Farsi;
        public static final int Feedback = R.string.Feedback;
        public static final int Filipino = R.string.Filipino;
        public static final int Finnish = R.string.Finnish;
        public static final int Forgot_password = R.string.Forgot_password;
        public static final int French = R.string.French;
        public static final int Georgian = R.string.Georgian;
        public static final int Germany = R.string.Germany;
        public static final int Greek = R.string.Greek;
        public static final int Hanging_on = R.string.Hanging_on;
        public static final int Hebrew = R.string.Hebrew;
        public static final int Hindi = R.string.Hindi;
        public static final int Hungarian = R.string.Hungarian;
        public static final int Ignore_this_version = R.string.Ignore_this_version;
        public static final int Incoming = R.string.Incoming;
        public static final int Incorrect_verification_code = R.string.Incorrect_verification_code;
        public static final int Instagram = R.string.Instagram;
        public static final int Invalid_country_region = R.string.Invalid_country_region;
        public static final int Invite = R.string.Invite;
        public static final int Invite_friends_via = R.string.Invite_friends_via;
        public static final int Italian = R.string.Italian;
        public static final int Japanese = R.string.Japanese;
        public static final int Korean = R.string.Korean;
        public static final int Latvian = R.string.Latvian;
        public static final int Lithuanian = R.string.Lithuanian;
        public static final int Log_in = R.string.Log_in;
        public static final int Log_in_failed = R.string.Log_in_failed;
        public static final int Logging_in = R.string.Logging_in;
        public static final int Malay = R.string.Malay;
        public static final int Messenger = R.string.Messenger;
        public static final int Missed = R.string.Missed;
        public static final int Moments = R.string.Moments;
        public static final int Mongolian = R.string.Mongolian;
        public static final int More = R.string.More;
        public static final int Network_unavailable = R.string.Network_unavailable;
        public static final int New_version = R.string.New_version;
        public static final int No_answer = R.string.No_answer;
        public static final int No_application_found_to_handle_this_action = R.string.No_application_found_to_handle_this_action;
        public static final int No_permission_description_format = R.string.No_permission_description_format;
        public static final int No_permission_title_format = R.string.No_permission_title_format;
        public static final int Norwegian = R.string.Norwegian;
        public static final int Not_connected = R.string.Not_connected;
        public static final int OK = R.string.OK;
        public static final int Offline = R.string.Offline;
        public static final int Old_password_incorrect = R.string.Old_password_incorrect;
        public static final int Password_error_description = R.string.Password_error_description;
        public static final int Password_is_the_same = R.string.Password_is_the_same;
        public static final int Paused = R.string.Paused;
        public static final int Phone_number_confirmation = R.string.Phone_number_confirmation;
        public static final int Phone_number_is_invalid = R.string.Phone_number_is_invalid;
        public static final int Phone_number_log_in = R.string.Phone_number_log_in;
        public static final int Phone_number_login_confirm_description = R.string.Phone_number_login_confirm_description;
        public static final int Phone_number_sign_up = R.string.Phone_number_sign_up;
        public static final int Phone_number_signup_confirm_description = R.string.Phone_number_signup_confirm_description;
        public static final int Phone_number_too_short = R.string.Phone_number_too_short;
        public static final int Phone_number_verification = R.string.Phone_number_verification;
        public static final int Please_check_the_network_and_try_again = R.string.Please_check_the_network_and_try_again;
        public static final int Please_disconnect_with_computer = R.string.Please_disconnect_with_computer;
        public static final int Please_enter_digit_password = R.string.Please_enter_digit_password;
        public static final int Please_enter_password = R.string.Please_enter_password;
        public static final int Please_set_digit_password = R.string.Please_set_digit_password;
        public static final int Please_set_new_password = R.string.Please_set_new_password;
        public static final int Polish = R.string.Polish;
        public static final int Portuguese = R.string.Portuguese;
        public static final int QQ = R.string.QQ;
        public static final int Receiving_verification_code = R.string.Receiving_verification_code;
        public static final int Regular_call = R.string.Regular_call;
        public static final int Ringing = R.string.Ringing;
        public static final int Romanian = R.string.Romanian;
        public static final int Russian = R.string.Russian;
        public static final int Select_your_country_region = R.string.Select_your_country_region;
        public static final int Send_feedback = R.string.Send_feedback;
        public static final int Serbian = R.string.Serbian;
        public static final int Service_temporarily_unavailable = R.string.Service_temporarily_unavailable;
        public static final int Service_unavailable = R.string.Service_unavailable;
        public static final int Service_unavailable_description = R.string.Service_unavailable_description;
        public static final int Service_unavailable_description_format = R.string.Service_unavailable_description_format;
        public static final int Set_digit_password = R.string.Set_digit_password;
        public static final int Set_new_password = R.string.Set_new_password;
        public static final int Set_password = R.string.Set_password;
        public static final int Set_password_successfully = R.string.Set_password_successfully;
        public static final int Setting_password = R.string.Setting_password;
        public static final int Share = R.string.Share;
        public static final int Share_to = R.string.Share_to;
        public static final int Sign_up = R.string.Sign_up;
        public static final int Sign_up_failed = R.string.Sign_up_failed;
        public static final int Signing_up = R.string.Signing_up;
        public static final int Simple_Chinese = R.string.Simple_Chinese;
        public static final int Slogan = R.string.Slogan;
        public static final int Slovak = R.string.Slovak;
        public static final int Slovenian = R.string.Slovenian;
        public static final int Sms = R.string.Sms;
        public static final int Spanish = R.string.Spanish;
        public static final int Swahili = R.string.Swahili;
        public static final int Swedish = R.string.Swedish;
        public static final int System_files_are_missing = R.string.System_files_are_missing;
        public static final int Talking = R.string.Talking;
        public static final int Thai = R.string.Thai;
        public static final int Thank_you_for_your_report = R.string.Thank_you_for_your_report;
        public static final int The_device_is_not_supported = R.string.The_device_is_not_supported;
        public static final int The_phone_number_did_not_sign_up = R.string.The_phone_number_did_not_sign_up;
        public static final int The_phone_number_did_not_sign_up_description = R.string.The_phone_number_did_not_sign_up_description;
        public static final int The_phone_number_have_signed_up = R.string.The_phone_number_have_signed_up;
        public static final int The_phone_number_have_signed_up_description = R.string.The_phone_number_have_signed_up_description;
        public static final int Too_frequent_description_format = R.string.Too_frequent_description_format;
        public static final int Traditional_Chinese = R.string.Traditional_Chinese;
        public static final int Try_again_later = R.string.Try_again_later;
        public static final int Turkish = R.string.Turkish;
        public static final int Twitter = R.string.Twitter;
        public static final int Ukrainian = R.string.Ukrainian;
        public static final int Unknown_error = R.string.Unknown_error;
        public static final int Unlink_facebook = R.string.Unlink_facebook;
        public static final int Unlink_facebook_failed = R.string.Unlink_facebook_failed;
        public static final int Unlink_facebook_successfully = R.string.Unlink_facebook_successfully;
        public static final int Update = R.string.Update;
        public static final int Update_JusAuto_description = R.string.Update_JusAuto_description;
        public static final int Verification_code_expired_description = R.string.Verification_code_expired_description;
        public static final int Verification_code_received_description_format = R.string.Verification_code_received_description_format;
        public static final int Verify_call_via_sms = R.string.Verify_call_via_sms;
        public static final int Verify_number_failed = R.string.Verify_number_failed;
        public static final int Verify_via_sms = R.string.Verify_via_sms;
        public static final int Version = R.string.Version;
        public static final int Vietnamese = R.string.Vietnamese;
        public static final int Wait_for_a_moment_please = R.string.Wait_for_a_moment_please;
        public static final int Wechat = R.string.Wechat;
        public static final int WhatsApp = R.string.WhatsApp;
        public static final int Your_password = R.string.Your_password;
        public static final int Zulu = R.string.Zulu;
        /**
         * From here on the names start lowercase; like every field in this holder they are ids,
         * and the strings themselves live in the resource files.
         */
        public static final int app_label = R.string.app_label;
        public static final int app_label_hasnot_been_installed = R.string.app_label_hasnot_been_installed;
        public static final int app_label_invite_description = R.string.app_label_invite_description;
        public static final int app_label_invite_title = R.string.app_label_invite_title;
        public static final int app_label_share_description = R.string.app_label_share_description;
        public static final int app_label_share_title = R.string.app_label_share_title;
        public static final int app_name = R.string.app_name;
        public static final int app_not_installed_format = R.string.app_not_installed_format;
        public static final int app_session_id = R.string.app_session_id;
        public static final int bugly_app_id = R.string.bugly_app_id;
        public static final int contact_us_facebook = R.string.contact_us_facebook;
        public static final int contact_us_twitter = R.string.contact_us_twitter;
        /**
         * development, lab and production each have an access entry, an app key and a router;
         * production's router is a format string and it has a second, region-suffixed access
         * entry, while router_1 and router_86 are two further router strings.
         */
        public static final int development_access_entry = R.string.development_access_entry;
        public static final int development_app_key = R.string.development_app_key;
        public static final int development_router = R.string.development_router;
        public static final int facebook_share_by_url = R.string.facebook_share_by_url;
        public static final int invite_via_share_url = R.string.invite_via_share_url;
        public static final int invite_via_sms_url = R.string.invite_via_sms_url;
        public static final int lab_access_entry = R.string.lab_access_entry;
        public static final int lab_app_key = R.string.lab_app_key;
        public static final int lab_router = R.string.lab_router;
        /**
         * Singular and plural forms kept as two strings each, min and mins here and sec and secs
         * further on, unlike minute_format in PluralsRes.
         */
        public static final int min_format = R.string.min_format;
        public static final int mins_format = R.string.mins_format;
        public static final int production_access_entry = R.string.production_access_entry;
        public static final int production_access_entry_china = R.string.production_access_entry_china;
        public static final int production_app_key = R.string.production_app_key;
        public static final int production_router_format = R.string.production_router_format;
        public static final int qq_app_id = R.string.qq_app_id;
        public static final int regular_call_charge_warning_description = R.string.regular_call_charge_warning_description;
        public static final int router_1 = R.string.router_1;
        public static final int router_86 = R.string.router_86;
        public static final int sec_format = R.string.sec_format;
        public static final int secs_format = R.string.secs_format;
        public static final int twitter_share_by_url = R.string.twitter_share_by_url;
        public static final int wx_app_id = R.string.wx_app_id;
    }

    /**
     * Theme is the attribute id array passed to obtainStyledAttributes; each Theme_ field is an
     * index into the TypedArray that call returns, not an attribute id, so Theme_themeColor is the
     * position at which getColor reads that attribute.
     */
    public static final class StyleableRes {
        /**
         * The only array field in this class; it refers to the same array that R.styleable.Theme
         * does.
         */
        public static final int[] Theme = R.styleable.Theme;
        public static final int Theme_aboutBackground = R.styleable.Theme_aboutBackground;
        public static final int Theme_accentColor = R.styleable.Theme_accentColor;
        public static final int Theme_accentIconColor = R.styleable.Theme_accentIconColor;
        public static final int Theme_accentTextColor = R.styleable.Theme_accentTextColor;
        public static final int Theme_accountKitTheme = R.styleable.Theme_accountKitTheme;
        public static final int Theme_appTheme = R.styleable.Theme_appTheme;
        public static final int Theme_callBackground = R.styleable.Theme_callBackground;
        public static final int Theme_callIconColor = R.styleable.Theme_callIconColor;
        public static final int Theme_listSectionColor = R.styleable.Theme_listSectionColor;
        public static final int Theme_loginBackground = R.styleable.Theme_loginBackground;
        public static final int Theme_loginMaskBackground = R.styleable.Theme_loginMaskBackground;
        public static final int Theme_themeBackground = R.styleable.Theme_themeBackground;
        public static final int Theme_themeBackgroundThumbnail = R.styleable.Theme_themeBackgroundThumbnail;
        public static final int Theme_themeColor = R.styleable.Theme_themeColor;
        public static final int Theme_themeId = R.styleable.Theme_themeId;
        public static final int Theme_themeName = R.styleable.Theme_themeName;
    }

    /**
     * A style id for setTheme or a themed context; it applies a style resource rather than reading
     * one value.
     */
    public static final class StyleRes {
        public static final int Theme_Default = R.style.Theme_Default;
    }

    /**
     * With PrefRes.version these are the R.xml ids the class holds, each the id of an XML resource
     * file.
     */
    public static final class XmlRes {
        public static final int advanced_settings = R.xml.advanced_settings;
        public static final int environment_settings = R.xml.environment_settings;
    }
}
