/*
 * Shows a dialog with a title and either an image or a progress bar, which the caller toggles.
 * Constructors apply the style and layout, but only the setText methods look up the title, image
 * and progress bar views and store them in the fields. One of them, or a titled constructor, must
 * therefore run before the visibility toggles, which read those fields.
 */
package com.mivaro.plaza.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.plaza.R;

public class OperationCompletedDialog extends Dialog {

    private TextView mTitle;

    private ImageView mImage;

    private ProgressBar mProgressBar;

    public OperationCompletedDialog(Context context) {
        super(context, R.style.im_contact_ImageloadingDialogStyle);

        setContentView(R.layout.operation_completed_dialog);

    }

    public OperationCompletedDialog(Context context, String titile) {
        super(context, R.style.im_contact_ImageloadingDialogStyle);
        setContentView(R.layout.operation_completed_dialog);
        setText(titile);
    }
    public OperationCompletedDialog(Context context, int titile) {
        super(context, R.style.im_contact_ImageloadingDialogStyle);
        setContentView(R.layout.operation_completed_dialog);
        setText(titile);
    }

    /**
     * A null or empty title hides the text view instead of leaving a blank line. The image and
     * progress bar lookups here are what make the toggle methods usable.
     */
    public void setText(CharSequence titile) {

        mTitle = (TextView) findViewById(R.id.tv_content);
        if (TextUtils.isEmpty(titile)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titile.toString());
        }
        mImage = (ImageView) findViewById(R.id.dialog_waitingloading_image);
        mProgressBar = (ProgressBar) findViewById(R.id.dialog_waitingloading_bar);
    }

    /**
     * 显示进度条
     */
    public void setProgressBarVisible() {

        mProgressBar.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);

    }

    /**
     * 显示图片
     */
    public void setImageVisiable() {
        mProgressBar.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the CharSequence overload, this always makes the title visible, as there is no
     * emptiness check; the int constructor lands here.
     */
    public void setText(int resid) {
        mTitle = (TextView) findViewById(R.id.tv_content);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(resid);
        mImage = (ImageView) findViewById(R.id.dialog_waitingloading_image);
        mProgressBar = (ProgressBar) findViewById(R.id.dialog_waitingloading_bar);
    }

    /**
     * Takes a View visibility constant such as View.GONE and changes only the image, leaving the
     * progress bar as it is.
     */
    public void setImageVisiable(int visiable) {
        mImage.setVisibility(visiable);
    }
}
