/*
 * Builds a bottom action sheet as a DialogFragment. Builder collects titles, the outside-touch
 * flag and a listener. show() puts the titles and flag into the argument bundle, sets the listener
 * on the new sheet and shows it under the tag actionSheet. onCreateDialog reads those arguments
 * and the theme colours to build a vertical column of buttons, each tagged with its index. A tap
 * reports the index through onItemClick, and every dismissal then reports through onDismiss
 * whether it was a cancel.
 */
package com.belretra.smartdevice.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belretra.smartdevice.R;

/**
 * A sheet of buttons sliding up from the bottom, with a cancel button last. Colours come from the
 * ActionSheet attributes of the caller's theme (ActionSheetStyleIOS7).
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * Tag of the cancel button. Other buttons use their 0-based position, so -1 never collides
     * with them.
     */
    private static final int CANCEL_INDEX = -1;

    private ActionSheetListener listener;
    /**
     * Stays true unless an item button is tapped, so back, outside touch and the cancel button all
     * report a cancel.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        // Colours fall back to light grey and black when the theme lacks these attributes. The
        // TypedArray is recycled once both are read.
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
        int background = a.getColor(R.styleable.ActionSheet_actionSheetBackground, Color.LTGRAY);
        int textColor = a.getColor(R.styleable.ActionSheet_actionSheetTextColor, Color.BLACK);
        a.recycle();

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(background);
        // Null when setOtherButtonTitles was never called, which leaves only the cancel button.
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                panel.addView(createButton(context, titles[i], i, textColor));
            }
        }
        panel.addView(createButton(context, args.getString(ARG_CANCEL_TITLE), CANCEL_INDEX,
                textColor));

        Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so the title is
        // removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
        Window window = dialog.getWindow();
        // Pins the sheet to the bottom at full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private Button createButton(Context context, String title, int index, int textColor) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTag(index);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // With titles {A, B}, tapping B sends onItemClick(this, 1) and then onDismiss(this,
        // false). Tapping cancel skips onItemClick and gives onDismiss(this, true).
        if (index != CANCEL_INDEX) {
            isCancel = false;
            if (listener != null) {
                listener.onItemClick(this, index);
            }
        }
        // dismiss leads to onDismiss, so the listener hears about the dismissal after the item
        // click.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {

        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        /**
         * Package-private; callers outside the package go through createBuilder.
         */
        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int resId) {
            cancelButtonTitle = context.getString(resId);
            return this;
        }

        /**
         * The varargs array is kept as passed.
         */
        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, cancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, otherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.listener = listener;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
