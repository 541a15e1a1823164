/*
 * An image button tied to one EditText: it watches the field's text, shows itself only while the
 * field is non-empty, and a tap clears the field and gives it focus. setOperEditText attaches the
 * watcher, and afterTextChanged carries the show/hide rule.
 */
package com.mivaro.service.ebuy.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.service.ebuy.R;

/**
 * The clear button of an input field: shown while the field holds text, a tap empties it.
 */
public class DelImgView extends ImageView implements View.OnClickListener, TextWatcher {

    private EditText mEditText;

    public DelImgView(Context context) {
        this(context, null);
    }

    public DelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.icon_dl);
        }
        setOnClickListener(this);
        // Hidden until a field that holds text is attached.
        setVisibility(GONE);
    }

    public void setOperEditText(EditText editText) {
        // Detaches from the previous field so that field's edits stop toggling this view.
        if (mEditText != null) {
            mEditText.removeTextChangedListener(this);
        }
        mEditText = editText;
        if (editText != null) {
            editText.addTextChangedListener(this);
            // Applies the rule at once, because text already in the field fires no change event.
            afterTextChanged(editText.getText());
        }
    }

    @Override
    public void onClick(View v) {
        if (mEditText != null) {
            mEditText.setText("");
            mEditText.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setVisibility(s == null || s.length() == 0 ? GONE : VISIBLE);
    }
}
