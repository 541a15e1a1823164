/*
 * Asks the user for a number in a confirm/cancel dialog that cannot be cancelled. Callers pass the
 * description, button labels and confirm listener to setDialog before the first show, because
 * onCreate reads those fields once when it builds the views. The confirm listener belongs to the
 * caller, which reads the entry through getPersonNum or getEditText and decides when to dismiss;
 * cancel always dismisses.
 */
package com.mivaro.plaza.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.plaza.R;

public class PersonalNumDialog extends Dialog {

    public TextView dialog_desc, btnCancle, btnConfirm;
    private String strDesc, strConfirm, strCancle;
    private View.OnClickListener onClickListener;
    private EditText personNumEt;
    private int personNum = 0;
    public PersonalNumDialog(Context context) {
        super(context);
    }

    /**
     * Only stores the values, so calling it after the dialog has been created does not update
     * views already built.
     */
    public void setDialog(String descText, String confirmText, String cancleText,
                          View.OnClickListener confimClick) {
        this.strDesc = descText;
        this.strConfirm = confirmText;
        this.strCancle = cancleText;
        this.onClickListener = confimClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches cannot close the dialog, so the cancel button or a
        // dismiss call from the caller is the only way out.
        setCancelable(false);
        setContentView(R.layout.person_num_dialog);
        initView();
    }

    private void initView() {
        dialog_desc = (TextView) findViewById(R.id.dialog_desc);
        personNumEt = (EditText) findViewById(R.id.person_num_ed);
        btnConfirm = (TextView) findViewById(R.id.btnConfirm);
        btnCancle = (TextView) findViewById(R.id.btnCancle);
        dialog_desc.setText(strDesc);
        // An empty label leaves the button at the layout's own visibility rather than hiding it.
        if (!TextUtils.isEmpty(strConfirm)) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText(strConfirm);

        }
        if (!TextUtils.isEmpty(strCancle)) {
            btnCancle.setVisibility(View.VISIBLE);
            btnCancle.setText(strCancle);

        }
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(onClickListener);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns the entry with surrounding whitespace removed, so blank input gives an empty string.
     * The EditText is found only in onCreate, so call this after the dialog has been shown.
     */
    public String getPersonNum(){
        return personNumEt.getText().toString().trim();
    }
    public EditText getEditText(){
        return personNumEt;
    }
}
