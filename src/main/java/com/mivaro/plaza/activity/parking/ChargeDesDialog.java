/*
 * Dialog fragment that shows a title and an HTML fee description with a close button. newInstance
 * stores both strings in the fragment arguments, and onCreateView reads them back when it builds
 * the view, so they survive the fragment being recreated.
 */
package com.mivaro.plaza.activity.parking;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivaro.plaza.R;

/**
 * 收费说明：标题和 html 格式的收费标准
 */
public class ChargeDesDialog extends DialogFragment {

    public static ChargeDesDialog newInstance(String title, String htmlContent) {
        ChargeDesDialog dialog = new ChargeDesDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", htmlContent);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's own title row. This must happen before the dialog's content is set,
        // which is why it is done here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_charge_des, container, false);
        String content = getArguments().getString("content");
        ((TextView) view.findViewById(R.id.tv_charge_des_title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tv_charge_des_content)).setText(Html.fromHtml(content == null ? "" : content));
        view.findViewById(R.id.tv_charge_des_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
