/*
 * Shows a message with confirm and cancel buttons from the dialog_tip layout, hiding its title and
 * btn1. The constructor wires cancel to dismiss. setDialog supplies the texts and the confirm
 * action, so until it is called confirm does nothing.
 */
package com.mivaro.plaza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.plaza.R;

/**
 * 通用确认对话框: 提示语, 确认和取消两个按钮. 确认先关闭对话框再回调, 取消只关闭.
 */
public class CommonDialog extends Dialog {

    private final TextView contentTv;
    private final Button okBtn;
    private final Button cancelBtn;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        findViewById(R.id.common_dialog_titile).setVisibility(View.GONE);
        findViewById(R.id.btn1).setVisibility(View.GONE);
        contentTv = (TextView) findViewById(R.id.common_dialog_content_msg);
        okBtn = (Button) findViewById(R.id.common_dialog_ok_btn);
        cancelBtn = (Button) findViewById(R.id.common_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDialog(String msg, String ok, String cancel, final View.OnClickListener listener) {
        contentTv.setText(msg);
        okBtn.setText(ok);
        cancelBtn.setText(cancel);
        // Each call replaces the previous confirm action. A null listener still dismisses the
        // dialog.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing, but still runs the listener either way.
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
