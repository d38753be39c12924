/*
 * Builds a permission prompt with a message, up to two text buttons and an optional "don't remind"
 * checkbox. Builder gathers settings, build() copies them into the dialog's private fields, and
 * onCreate applies them once the layout is inflated, so setting fields after the dialog is created
 * has no effect on the views. A button with empty text is hidden; a button with a listener calls
 * it and then dismisses the dialog. Every dismiss, including ones from the buttons, is reported to
 * the dismiss listener if set.
 */
package com.example.liusheng.painboard.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjqlapp.bjql.R;
import com.bytedance.applog.tracker.Tracker;

public class PermissionDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = PermissionDialog.class.getCanonicalName();

    /**
     * Read only in onCreate, where it controls both the back key and outside taps.
     */
    private boolean cancelable;
    /**
     * 确认按钮
     */
    private TextView okButton;
    private String positiveText;
    private ButtonListener positiveListener;
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    private String negativeText;
    private ButtonListener negativeListener;
    /**
     * 提示信息
     */
    private TextView messageView;
    private String message;

    LinearLayout notTipLayout;
    private CheckBox checkBox;
    private boolean showNotTip;

    private DismissListener dismissListener;
    private boolean bottomStyle;

    /**
     * The listener is called after the base dismissal, so it sees the dialog already closing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.apply_permission_layout);
        // Both the back key and taps outside the dialog are governed by this.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        cancelButton = findViewById(R.id.cancel_button);
        okButton = findViewById(R.id.ok_button);
        messageView = findViewById(R.id.messageTextView);
        notTipLayout = findViewById(R.id.ll_notTip);
        checkBox = findViewById(R.id.checkBox);
        // Checkbox changes are only forwarded to the tracker; the state itself is read later
        // through isTipChecked.
        checkBox.setOnCheckedChangeListener(this);

        if (showNotTip) {
            notTipLayout.setVisibility(View.VISIBLE);
        } else {
            notTipLayout.setVisibility(View.GONE);
        }

        // Both buttons go through the same path, so either can be hidden by leaving its text null
        // or empty.
        setupButton(okButton, positiveText, positiveListener);
        setupButton(cancelButton, negativeText, negativeListener);

        messageView.setText(message);
        // Runs after setContentView so the window already exists when its size, gravity and
        // animation are changed.
        setBottomStyle(bottomStyle);
        Log.d(TAG, "onCreate");
    }

    /**
     * Private so instances come only from Builder.build(), which fills the fields onCreate depends
     * on.
     */
    private PermissionDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    /**
     * 用于设置指定按钮的回调和文本
     *
     * @param button   需要设置回调和文本的按钮对象
     * @param text     按钮的文本，若为空表示按钮不显示
     * @param listener 按下按钮的回调，若为空则点击按钮无反应
     */
    private void setupButton(TextView button, final String text, final ButtonListener listener) {
        // A null or empty text hides the button, which then gets no click handler.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // With a null listener the tap is tracked but the dialog stays open, since
                    // dismiss is called only inside this check.
                    if (listener != null) {
                        listener.onButtonClick(PermissionDialog.this, text);
                        dismiss();
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * checkBox is bound in onCreate, so this can only be used once the dialog has been created,
     * for example after show().
     */
    public boolean isTipChecked() {
        return checkBox.isChecked();
    }

    /**
     * Only a true value changes the window, to full width, content height, bottom gravity and the
     * bottom animation; false leaves the window as it is.
     */
    public void setBottomStyle(boolean bottomStyle) {
        if (bottomStyle) {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.Animation_Bottom);//设置窗口弹出动画
            }
        }
    }

    public interface ButtonListener {
        void onButtonClick(PermissionDialog dialog, String buttonText);
    }

    public interface DismissListener {
        void onDismiss(PermissionDialog dialog);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Tracker.onCheckedChanged(buttonView, isChecked);
    }

    /**
     * Setters only store values and return this for chaining; nothing reaches a dialog until
     * build() or show() is called.
     */
    public static final class Builder {
        private boolean cancelable;
        private String positiveText;
        private ButtonListener positiveListener;
        private String negativeText;
        private ButtonListener negativeListener;
        private String message;
        private Context context;
        private DismissListener dismissListener;
        private boolean bottomStyle;
        private boolean showNotTip;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 用于设置取消按钮的文本及回调
         *
         * @param text     取消按钮的文本
         * @param listener 按下取消按钮的回调
         * @return 建造者，以便连缀调用
         */
        public Builder setNegativeButton(String text, ButtonListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 用于设置确认按钮的文本及回调
         *
         * @param text     确认按钮的文本
         * @param listener 按下确认按钮的回调
         * @return 建造者，以便连缀调用
         */
        public Builder setPositiveButton(String text, ButtonListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setShowNotTip(boolean showNotTip) {
            this.showNotTip = showNotTip;
            return this;
        }

        /**
         * 用于设置提示信息的文本
         *
         * @param message 提示信息的文本
         * @return 建造者，以便连缀调用
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 用于设置按返回键或点击对话框外部时是否关闭
         *
         * @return 建造者，以便连缀调用
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBottomStyle(boolean bottomStyle) {
            this.bottomStyle = bottomStyle;
            return this;
        }

        /**
         * 创建好对应配置的{@link PermissionDialog}实例并显示出来
         */
        public PermissionDialog show() {
            // show() triggers onCreate on the first display, which is when the stored settings are
            // applied to the views.
            PermissionDialog dialog = build();
            dialog.show();
            return dialog;
        }

        /**
         * 创建好对应配置的{@link PermissionDialog}实例并返回，不显示
         */
        public PermissionDialog build() {
            // Copies each stored setting into the new dialog's fields; later changes to the
            // builder do not affect a dialog already built.
            PermissionDialog dialog = new PermissionDialog(context);
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.dismissListener = dismissListener;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.bottomStyle = bottomStyle;
            dialog.cancelable = cancelable;
            dialog.showNotTip = showNotTip;
            return dialog;
        }
    }
}
