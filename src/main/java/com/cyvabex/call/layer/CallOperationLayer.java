/*
 * Drives the call screen's operation controls: it styles the circular buttons, switches which of
 * them show for a numeric call state, keeps a chronometer that shows either elapsed time or a
 * status message, and turns each click into a string event sent to one EventListener. The views
 * field holds every widget, and its fields must be filled and rootView set before setIcons,
 * setCallState, show or hide run, because those methods use them without null checks. Button
 * selection doubles as state, since isMuted, isSpeakerOn and the dialpad toggle all read
 * isSelected. Dialpad key presses go through onClickDialpad to sendDtmf, which echoes the key into
 * dialpadInput and sends a DTMF code for callId.
 */
package com.cyvabex.call.layer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.app.JApplication;
import com.cyvabex.call.widget.CallAnswerView;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.resources.ResourceIds;
import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.sdk.Logger;
import com.cyvabex.theme.Theme;
import com.cyvabex.widget.AvatarView;
import com.cyvabex.widget.CircleButton;
import com.cyvabex.widget.DrawableBuilder;

public final class CallOperationLayer extends Layer implements View.OnClickListener, CallAnswerView.OnCallAnswerListener {
    public final Context context;
    /**
     * Call handle passed to the DTMF send, so it must be set before any dialpad key is pressed.
     */
    public int callId;
    public EventListener listener;
    public CallViewHolder views;
    public int mode;
    /**
     * Read only by isVideoMode; values below 3 pick the video normal background in
     * styleVideoButton, so it should be set before setIcons runs.
     */
    public int videoState;
    public View rootView;
    public ViewGroup container;
    public int pendingState = 0;

    public CallOperationLayer(Context context) {
        this.context = context;
        views = new CallViewHolder();
    }

    @Override
    public void onClick(View v) {
        // The end button and both cancel ids send the same "end" event; each branch dispatches at
        // most one event, and the dialpad toggle sends none.
        int id = v.getId();
        if (id == ResourceIds.IdRes.call_button_end) {
            dispatchEvent("end");
        } else if (id ==  ResourceIds.IdRes.call_button_cancel_center
                || id == ResourceIds.IdRes.call_button_cancel_left) {
            dispatchEvent("end");
        } else if (id == ResourceIds.IdRes.call_button_mute) {
            // Selection is flipped before dispatch so a listener calling isMuted() sees the new
            // value.
            views.muteButton.setSelected(!views.muteButton.isSelected());
            dispatchEvent("mute");
        } else if (id == ResourceIds.IdRes.call_button_audio) {
            dispatchEvent("audio");
        } else if (id == ResourceIds.IdRes.call_statistic) {
            dispatchEvent("statistic");
        } else if (id == ResourceIds.IdRes.call_button_answer) {
            dispatchEvent("answer_default");
        } else if (id == ResourceIds.IdRes.call_button_decline) {
            dispatchEvent("answer_decline");
        } else if (id == ResourceIds.IdRes.call_button_dialpad) {
            // Flip first: isDialpadShown() below reads the new state. When selected, controlsPanel
            // goes GONE and dialpadPanel turns VISIBLE.
            views.dialpadButton.setSelected(!views.dialpadButton.isSelected());
            views.controlsPanel.setVisibility(isDialpadShown() ? View.GONE : View.VISIBLE);
            views.dialpadPanel.setVisibility(isDialpadShown() ? View.VISIBLE : View.GONE);
            // Each toggle, opening or closing, empties the input; with cursor, focus and clicks
            // turned off, text reaches it through the key events sendDtmf injects rather than
            // through typing.
            views.dialpadInput.getText().clear();
            views.dialpadInput.setCursorVisible(false);
            views.dialpadInput.setFocusable(false);
            views.dialpadInput.setClickable(false);

        } else if (id == ResourceIds.IdRes.call_button_redial) {
            dispatchEvent("redial");
        }
    }

    /**
     * Package-visible so PageClickListener can reuse it; with no listener the event is dropped and
     * nothing is logged.
     */
    void dispatchEvent(String event) {
        if (listener != null) {
            Logger.logInfo("OperationLayer", "send event: " + event);
            listener.onEvent(event);
        }
    }

    @Override
    public void onAnswer() {
        dispatchEvent("answer_default");
    }

    @Override
    public void onDecline() {
        dispatchEvent("answer_decline");
    }

    /**
     * Maps an Android key code to a DTMF code, echoes the key into dialpadInput, then sends the
     * code. Digits map by offset, so KEYCODE_7 gives 7; a key that is not a digit, star or pound
     * goes out as code 0.
     */
    private void sendDtmf(int keyCode) {
        int code = 0;
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            code = keyCode - KeyEvent.KEYCODE_0 + 0;
        }
        // DTMF codes 10 and 11 stand for '*' and '#'
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
                code = 10;
                break;
            case KeyEvent.KEYCODE_POUND:
                code = 11;
                break;
        }
        // A synthetic ACTION_DOWN lets the EditText handle the key as if it had been typed.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        views.dialpadInput.onKeyDown(keyCode, event);
        MtcCall.Mtc_CallDtmf(callId, code, true);
    }

    /**
     * Mute, speaker and dialpad backgrounds depend on videoState at the moment of the call, so
     * calling this again after videoState changes restyles them; hangup and decline share the
     * default style.
     */
    public void setIcons() {
        styleVideoButton(views.muteButton, loadIcon(ResourceIds.DrawableRes.ic_call_mute));
        styleVideoButton(views.speakerButton, loadIcon(ResourceIds.DrawableRes.ic_call_speaker));

        styleDefaultButton(views.hangupButton, loadIcon(ResourceIds.DrawableRes.ic_call_end));
        styleDefaultButton(views.declineButton, loadIcon(ResourceIds.DrawableRes.ic_call_end));

        styleRedialButton(views.answerButton, ResourceIds.DrawableRes.ic_call_answer);

        styleEndButton(views.cancelButton, loadIcon(ResourceIds.DrawableRes.ic_call_end));
        styleEndButton(views.cancelVideoButton, loadIcon(ResourceIds.DrawableRes.ic_call_end));

        styleRedialButton(views.answerVideoButton, ResourceIds.DrawableRes.ic_call_answer);

        styleVideoButton(views.dialpadButton, loadIcon(ResourceIds.DrawableRes.ic_main_keypads));
    }

    @Override
    public void show() {
        // Visibility changes before the event goes out, so a listener calling isVisible() already
        // sees true.
        rootView.setVisibility(View.VISIBLE);
        dispatchEvent("shown");
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the layer's layout space, and isVisible() then returns
        // false.
        rootView.setVisibility(View.INVISIBLE);
        dispatchEvent("hidden");
    }

    @Override
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows one button set per numeric state; any value not listed, such as 0 or 11, leaves every
     * view as it was. States 3 to 10 also switch back to the controls panel, closing an open
     * dialpad panel.
     */
    public void setCallState(int state) {
        switch (state) {
            case 1:
            case 2:
                views.muteButton.setVisibility(View.VISIBLE);
                views.speakerButton.setVisibility(View.VISIBLE);
                views.cancelButton.setVisibility(View.VISIBLE);
                views.hangupButton.setVisibility(View.INVISIBLE);
                views.answerButton.setVisibility(View.GONE);
                views.declineButton.setVisibility(View.GONE);

                // Whether the dialpad button actually shows also depends on the channel check in
                // setDialpadVisibility.
                setDialpadVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                views.muteButton.setVisibility(View.INVISIBLE);
                views.speakerButton.setVisibility(View.INVISIBLE);
                views.cancelButton.setVisibility(View.INVISIBLE);
                views.hangupButton.setVisibility(View.VISIBLE);
                views.answerButton.setVisibility(View.GONE);
                views.declineButton.setVisibility(View.GONE);

                setDialpadVisibility(View.INVISIBLE);
                showInCallControls();
                break;
            case 3:
                views.muteButton.setVisibility(View.INVISIBLE);
                views.speakerButton.setVisibility(View.INVISIBLE);
                views.cancelButton.setVisibility(View.INVISIBLE);
                views.hangupButton.setVisibility(View.GONE);
                views.answerButton.setVisibility(View.VISIBLE);
                views.declineButton.setVisibility(View.VISIBLE);

                setDialpadVisibility(View.INVISIBLE);
                showInCallControls();
                break;
            default:
                break;
        }
    }

    /**
     * Hangup, decline and answer buttons are not in this list, so they stay usable whatever is
     * passed.
     */
    public void setButtonsEnabled(boolean enable) {
        AndroidUtils.setEnabledAll(enable,
                views.cancelButton,
                views.muteButton,
                views.speakerButton,
                views.dialpadButton);
    }

    /**
     * Empty text hands the chronometer back to elapsed time if a nonzero base is set, otherwise
     * blanks it. Non-empty text stops the count and shows the message, with "..." appended when
     * isState is true, so "Calling" becomes "Calling...". The text color is reset on every call.
     */
    public void setStatusText(CharSequence text, boolean isState) {
        final Resources res = context.getResources();
        int color = res.getColor(ResourceIds.ColorRes.call_state_text_color);
        if (TextUtils.isEmpty(text)) {
            // A base of 0 is the value clearStatusText leaves, meaning no elapsed time has been
            // started.
            if (views.timer.getBase() != 0) {
                views.timer.start();
            } else {
                views.timer.setText("");
            }
        } else {
            views.timer.stop();
            CharSequence str = text;
            if (isState) {
                str = str.toString() + "...";
            }
            views.timer.setText(str);
        }
        views.timer.setTextColor(color);
    }

    /**
     * Resets the base to 0 so a later empty setStatusText blanks the timer instead of restarting
     * it; unlike setStatusText, it returns early on a null timer.
     */
    public void clearStatusText() {
        if (views.timer == null) return;
        final Resources res = context.getResources();
        int color = res.getColor(ResourceIds.ColorRes.call_state_text_color);
        views.timer.stop();
        views.timer.setBase(0);
        views.timer.setText("");
        views.timer.setTextColor(color);
    }

    public boolean isMuted() {
        return views.muteButton.isSelected();
    }

    public boolean isSpeakerOn() {
        return views.speakerButton.isSelected();
    }

    private boolean isDialpadShown() {
        return views.dialpadButton.isSelected();
    }

    public void setSpeakerOn(boolean on) {
        views.speakerButton.setSelected(on);
    }

    /**
     * The requested visibility applies only when JApplication.isCallChannel() is true; otherwise
     * the button is forced INVISIBLE whatever vi is.
     */
    public void setDialpadVisibility(int vi) {
        if (JApplication.isCallChannel()) {
            views.dialpadButton.setVisibility(vi);
        } else {
            views.dialpadButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True for any videoState below 3, negatives included; 3 and above give false.
     */
    public boolean isVideoMode() {
        return videoState < 3;
    }

    public void setSpeakerIcon(Drawable imageDrawable) {
        views.speakerButton.setImageDrawable(imageDrawable);
    }

    private void showInCallControls() {
        views.controlsPanel.setVisibility(View.VISIBLE);
        views.dialpadPanel.setVisibility(View.GONE);
    }

    // Each state block gets its background color and stroke before the next state is begun.
    private void styleVideoButton(CircleButton button, Drawable iconDrawable) {
        Resources res = context.getResources();
        boolean isVideoMode = isVideoMode();
        int bgNormalColor = isVideoMode
                ? res.getColor(ResourceIds.ColorRes.call_menu_default_bg_video_normal_color)
                : res.getColor(ResourceIds.ColorRes.call_menu_default_bg_normal_color);
        final DrawableBuilder disabledBuilder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.OVAL)
                .disabled();
        // Colors are set by assigning the public color field on the builder each state call
        // returns, not through a chained setter.
        disabledBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_disabled_color);
        final DrawableBuilder pressedBuilder = disabledBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_disabled_stroke_color), 2)
                .pressed();
        pressedBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_pressed_color);
        final DrawableBuilder selectedBuilder = pressedBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_stroke_color), 2)
                .selected();
        selectedBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_selected_color);
        final DrawableBuilder normalBuilder = selectedBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_stroke_color), 2)
                .normal();
        normalBuilder.color = bgNormalColor;
        Drawable bgDrawable = normalBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_stroke_color), 2)
                .build();
        button.setBackgroundDrawable(bgDrawable);
        button.setImageDrawable(iconDrawable);
    }

    private void styleDefaultButton(CircleButton button, Drawable iconDrawable) {
        Resources res = context.getResources();
        final DrawableBuilder disabledBuilder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.OVAL)
                .disabled();
        disabledBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_disabled_color);
        final DrawableBuilder pressedBuilder = disabledBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_disabled_stroke_color), 2)
                .pressed();
        pressedBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_pressed_color);
        final DrawableBuilder selectedBuilder = pressedBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_stroke_color), 2)
                .selected();
        selectedBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_selected_color);
        final DrawableBuilder normalBuilder = selectedBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_stroke_color), 2)
                .normal();
        normalBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_default_bg_normal_color);
        Drawable bgDrawable = normalBuilder
                .setStroke(res.getColor(ResourceIds.ColorRes.call_menu_default_stroke_color), 2)
                .build();
        button.setBackgroundDrawable(bgDrawable);
        button.setImageDrawable(iconDrawable);
    }

    /**
     * End and redial styles set no stroke and no selected state, so only the disabled, pressed and
     * normal colors differ.
     */
    private void styleEndButton(CircleButton button, Drawable iconDrawable) {
        Resources res = context.getResources();
        final DrawableBuilder disabledBuilder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.OVAL)
                .disabled();
        disabledBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_end_bg_disabled_color);
        final DrawableBuilder pressedBuilder = disabledBuilder.pressed();
        pressedBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_end_bg_pressed_color);
        final DrawableBuilder normalBuilder = pressedBuilder.normal();
        normalBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_end_bg_normal_color);
        Drawable bgDrawable = normalBuilder.build();
        button.setBackgroundDrawable(bgDrawable);
        button.setImageDrawable(iconDrawable);
    }

    private void styleRedialButton(CircleButton button, int iconResId) {
        Resources res = context.getResources();
        final DrawableBuilder disabledBuilder = new DrawableBuilder(context)
                .setShapeType(GradientDrawable.OVAL)
                .disabled();
        disabledBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_redial_bg_disabled_color);
        final DrawableBuilder pressedBuilder = disabledBuilder.pressed();
        pressedBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_redial_bg_pressed_color);
        final DrawableBuilder normalBuilder = pressedBuilder.normal();
        normalBuilder.color = res.getColor(ResourceIds.ColorRes.call_menu_redial_bg_normal_color);
        Drawable bgDrawable = normalBuilder.build();
        button.setBackgroundDrawable(bgDrawable);
        // Sets the icon from a resource id, bypassing the tint that loadIcon gives icons in the
        // other styles.
        button.setImageResource(iconResId);
    }

    /**
     * Icons for every button except the two answer buttons come through here as tinted drawables
     * from Theme.
     */
    public Drawable loadIcon(int id) {
        return Theme.createTintedDrawable(context, id);
    }

    /**
     * The private constructor means only CallOperationLayer creates it; the widget fields start
     * null and must be assigned before the layer's methods use them.
     */
    public static final class CallViewHolder {
        public Context appContext;
        public View overlayView;
        public CallAnswerView answerView;
        public AvatarView avatar;
        public TextView statusText;
        public Chronometer timer;
        public CircleButton cancelButton;
        public CircleButton cancelVideoButton;
        public CircleButton muteButton;
        public CircleButton speakerButton;
        public CircleButton dialpadButton;
        public CircleButton hangupButton;
        public CircleButton declineButton;
        public CircleButton answerButton;
        public CircleButton answerVideoButton;
        public ViewGroup bottomContainer;
        public View contentView;
        public View headerView;
        public View bottomView;
        public View footerView;
        public EditText dialpadInput;
        public View controlsPanel;
        public View dialpadPanel;
        public boolean dialpadOpen;

        // keys
        public View[] dialpadKeys;

        public int offsetX;
        public int offsetY;

        private CallViewHolder() {
        }
    }

    public interface EventListener {
        void onEvent(String event);
    }

    /**
     * Does nothing when the input has no editable text. Any id other than star or pound is treated
     * as a digit by its offset from dialpad_0, so dialpad_0 to dialpad_9 must be consecutive ids;
     * for example, dialpad_0 + 5 becomes KEYCODE_5 and DTMF code 5.
     */
    public void onClickDialpad(View v) {
        final int id = v.getId();
        if (views.dialpadInput.getEditableText() != null) {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            if (id == ResourceIds.IdRes.dialpad_star) {
                sendDtmf(KeyEvent.KEYCODE_STAR);
            } else if (id == ResourceIds.IdRes.dialpad_pound) {
                sendDtmf(KeyEvent.KEYCODE_POUND);
            } else {
                sendDtmf(KeyEvent.KEYCODE_0 + (id - ResourceIds.IdRes.dialpad_0));
            }
        }
    }
}
