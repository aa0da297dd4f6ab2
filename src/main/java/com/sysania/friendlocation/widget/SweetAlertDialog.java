/*
 * Builds a dialog from one layout, with the title colour chosen by the alert type given to the
 * constructor. The text and button setters return the dialog itself, so calls can be chained
 * before show. Both buttons route to onClick, which hands the confirm tap to the listener when one
 * is set and otherwise closes the dialog.
 */
package com.sysania.friendlocation.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.sysania.friendlocation.R;

/**
 * Small alert dialog with a title, a message and confirm / cancel buttons. Type 0 is normal,
 * 1 error and 3 warning (the title takes the matching colour).
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Any other type, such as 0, keeps the layout's own title colour.
     */
    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mConfirmButton;
    private TextView mCancelButton;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * The content is set in the constructor, so the views are found at once and the setters can
     * run before the dialog is shown.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.Theme_Dialog);
        setContentView(R.layout.dialog_sweet_alert);
        mTitleTextView = (TextView) findViewById(R.id.tv_sweet_title);
        mContentTextView = (TextView) findViewById(R.id.tv_sweet_content);
        mConfirmButton = (TextView) findViewById(R.id.btn_sweet_confirm);
        mCancelButton = (TextView) findViewById(R.id.btn_sweet_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        if (alertType == ERROR_TYPE) {
            mTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.error_stroke_color));
        } else if (alertType == WARNING_TYPE) {
            mTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.accent));
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleTextView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentTextView.setText(text);
        // Setting a message always makes the content view visible.
        mContentTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        // GONE hides the button without keeping its space.
        mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm without a listener, just closes the dialog.
        if (v == mConfirmButton && mConfirmClickListener != null) {
            mConfirmClickListener.onClick(this);
        } else {
            dismiss();
        }
    }
}
