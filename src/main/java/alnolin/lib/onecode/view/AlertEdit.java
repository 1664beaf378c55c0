/*
 * Builds and shows a modal text-input dialog. Builder collects the hint, default text, input type,
 * button labels, a submit callback and platform dialog listeners. create() inflates the layout and
 * wires all of these into a new AlertEdit. The needInput flag picks which button submits, and the
 * other button only closes. A submit hides the keyboard, closes the dialog and passes the EditText
 * text to OnSubmitListener; it is refused with a toast when the text is empty and allowEmpty is
 * false. Builder(Context) comes first, and show() or create() comes last.
 */
package alnolin.lib.onecode.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;

import com.raltania.client.R;

/**
 * Dialog subclass with no behavior of its own; all of its content and wiring is supplied by
 * Builder.create().
 */
public class AlertEdit extends Dialog {
    /**
     * Takes a theme resource; create() always passes R.style.DialogAlert here.
     */
    public AlertEdit(Context context, int themeResId) {
        super(context, themeResId);
    }


    public AlertEdit(Context context) {
        super(context);
    }

    /**
     * Fluent builder: each setter only stores a value and returns this, and nothing reaches a
     * dialog until create().
     */
    public static class Builder {
        /**
         * Used to build the dialog, inflate its view, show toasts and hide the keyboard.
         */
        private Context context;
        private String hint;
        private String inputText;
        private String leftText;
        private String rightText;
        private OnSubmitListener listener;
        private boolean needInput;
        private boolean allowEmpty;
        /**
         * By default, touches outside do not close the dialog, the dialog is cancelable, and the
         * field takes plain text.
         */
        private boolean outsideCancelable = false;
        private boolean cancelable = true;
        private int inputType = InputType.TYPE_CLASS_TEXT;

        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean checked) {
            this.outsideCancelable = checked;
            return this;
        }

        public Builder setCancelable(boolean checked) {
            this.cancelable = checked;
            return this;
        }

        /**
         * @param hint      EditText的hint。
         * @param needInput 为true时左边按钮为确定按钮，否则右边按钮为确定按钮。
         */
        public Builder setHint(String hint, boolean needInput, boolean allowEmpty) {
            // Delegates with an empty default text, so any text set by an earlier setInput is
            // replaced.
            return setInput("", hint, needInput, allowEmpty);
        }

        /**
         * @param inputText EditText默认内容。
         * @param hint      EditText的hint。
         * @param needInput 为true时左边按钮为确定按钮，否则右边按钮为确定按钮。
         * @param allowEmpty 为true时表示允许输入""
         */
        public Builder setInput(String inputText, String hint, boolean needInput, boolean allowEmpty) {
            this.needInput = needInput;
            this.allowEmpty = allowEmpty;
            this.inputText = inputText;
            this.hint = hint;
            return this;
        }

        /**
         * EditText的类型，默认为InputType.TYPE_CLASS_TEXT。
         *
         * @see android.text.InputType
         */
        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Either label may be empty to hide that button; the listener is only called by whichever
         * button needInput makes the submit button.
         */
        public Builder setButtons(String leftText, String rightText, OnSubmitListener listener) {
            this.listener = listener;
            this.rightText = rightText;
            this.leftText = leftText;
            return this;
        }

        /**
         * 作为Builder模式的最后一个方法调用，会创建并显示该对话框。
         */
        public void show() {
            create().show();
        }

        /**
         * Each call inflates a new view and dialog from the current settings; each dialog's
         * buttons read its own field.
         */
        public AlertEdit create() {
            final AlertEdit dialog = new AlertEdit(context, R.style.DialogAlert);
            final View view = View.inflate(context, R.layout.onecode_alert_edit, null);
            final EditText editText = (EditText) view.findViewById(R.id.alert_content);
            // Falls back to a fixed prompt when no hint is set; the same fallback becomes the
            // toast text when a submit is refused.
            editText.setHint(StringUtils.isNotEmpty(hint) ? hint : "请输入内容");
            editText.setText(StringUtils.isNotEmpty(inputText) ? inputText : "");
            editText.setInputType(inputType);

            // Counts the visible buttons so the divider between them can be shown only when both
            // appear.
            int buttonsNum = 0;
            if (StringUtils.isEmpty(leftText)) {
                view.findViewById(R.id.alert_bt_left).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.alert_bt_left).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.alert_bt_left)).setText(leftText);
                view.findViewById(R.id.alert_bt_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Left submits only when needInput is true. These flags, hint and listener
                        // are Builder fields read at click time, so changing the builder after
                        // create() alters dialogs already built. Example: with needInput true,
                        // allowEmpty false and an empty field, a press gives the toast; after
                        // typing "ab", a press closes the dialog and calls onSubmit("ab").
                        if (needInput && (allowEmpty || StringUtils.isNotEmpty(editText.getText()))) {
                            UiUtils.getInstance().hideKeyboard(context, editText);
                            dialog.dismiss();
                            // cancel() also sends the dialog's cancel event, so a listener given
                            // to setOnCancelListener runs on button presses too, not only on Back
                            // or outside touches.
                            dialog.cancel();
                            if (listener != null) {
                                // Text is read after dismissal; the EditText still holds it.
                                listener.onSubmit(editText.getText().toString());
                            }
                        } else if (!needInput) {
                            UiUtils.getInstance().hideKeyboard(context, editText);
                            dialog.dismiss();
                            dialog.cancel();
                        } else {
                            // The dialog stays open so the user can type something and press
                            // again.
                            UiUtils.getInstance().showToast(context, (StringUtils.isNotEmpty(hint) ? hint : "请输入内容"));
                        }
                    }
                });
                buttonsNum++;
            }
            if (StringUtils.isEmpty(rightText)) {
                view.findViewById(R.id.alert_bt_right).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.alert_bt_right).setVisibility(View.VISIBLE);
                ((Button) view.findViewById(R.id.alert_bt_right)).setText(rightText);
                view.findViewById(R.id.alert_bt_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the left button: right submits only when needInput is false,
                        // under the same empty-text rule.
                        if (!needInput && (allowEmpty || StringUtils.isNotEmpty(editText.getText()))) {
                            UiUtils.getInstance().hideKeyboard(context, editText);
                            dialog.dismiss();
                            dialog.cancel();
                            if (listener != null) {
                                listener.onSubmit(editText.getText().toString());
                            }
                        } else if (needInput) {
                            UiUtils.getInstance().hideKeyboard(context, editText);
                            dialog.dismiss();
                            dialog.cancel();
                        } else {
                            UiUtils.getInstance().showToast(context, (StringUtils.isNotEmpty(hint) ? hint : "请输入内容"));
                        }
                    }
                });
                buttonsNum++;
            }
            // A divider only separates two buttons; with one button or none it is hidden.
            if (buttonsNum == 2) {
                view.findViewById(R.id.alert_bt_line).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.alert_bt_line).setVisibility(View.GONE);
            }
            // setCanceledOnTouchOutside(true) also makes a Dialog cancelable, so setCancelable
            // runs afterwards to let cancelable=false still take effect.
            dialog.setCanceledOnTouchOutside(outsideCancelable);
            //set listener
            if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
            // As with the dismiss listener, each listener is installed only when one was supplied;
            // otherwise the dialog keeps its default.
            if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
            if (showListener != null) dialog.setOnShowListener(showListener);
            if (keyListener != null) dialog.setOnKeyListener(keyListener);
            dialog.setCancelable(cancelable);
            // Content is set last, and the dialog is not shown here, so a caller of create() must
            // call show() itself.
            dialog.setContentView(view);

            return dialog;
        }

        /**
         * The only way to supply the context; no setter exists for it.
         */
        public Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Receives the field's text, which may be empty when allowEmpty is true.
     */
    public interface OnSubmitListener {
        void onSubmit(String content);
    }
}
