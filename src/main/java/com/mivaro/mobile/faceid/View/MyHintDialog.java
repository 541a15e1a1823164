/*
 * Shows a single hint dialog with an optional title, a message and up to two buttons, replacing
 * any dialog already shown under the same tag. Callers put texts into a Bundle through the static
 * setters and park click listeners in static fields. show() then attaches a fresh instance with
 * that Bundle as arguments, and onCreateView reads the Bundle and takes the listeners. The static
 * mDialog lets dismissDialog() and the default button handlers close the dialog from anywhere.
 */
package com.mivaro.mobile.faceid.View;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.faceid.R;

public class MyHintDialog extends DialogFragment {


    /**
     * Button and title references belong to this dialog's own views.
     */
    private Button leftBtn;
    private Button rightBtn;
    /**
     * Listeners are static so they can be handed over before the fragment exists; setDialogStyle
     * consumes and nulls them, so a view created again later falls back to the default dismiss
     * handlers.
     */
    private static View.OnClickListener leftBtnListener;
    private static  View.OnClickListener rightBtnListener;
    /**
     * Most recent instance created by show(); it is not cleared when the dialog is dismissed.
     */
    private static MyHintDialog mDialog;
    /**
     * The same tag is used to find the previous dialog and to add the new one.
     */
    private static final String NAME = "my_hint_dialog";
    private TextView title;

    public static void dismissDialog(){
        if(mDialog!=null){
            mDialog.dismissAllowingStateLoss();
        }
    }
    /**
     * These keys must match the ones read back in setDialogStyle.
     */
    public static void setContent(Bundle bundle, String message){
        bundle.putString("content",message);
    }

    public static void setTitleImage(Bundle bundle, int iamge){
        bundle.putInt("titleImage",iamge);
    }

    public static void setLeftBtnTxt(Bundle bundle,String leftTxt){
        bundle.putString("leftBtnTxt",leftTxt);
    }
    public static void setRightBtnTxt(Bundle bundle, String rightTxt){
        bundle.putString("rightBtnTxt",rightTxt);
    }
    public static void setTitle(Bundle bundle, String titles){
        bundle.putString("title",titles);
    }
    public static void setLeftBtnListener(View.OnClickListener listener){
        leftBtnListener = listener;
    }
    public static void setRightBtnListener(View.OnClickListener listener){
        rightBtnListener = listener;
    }

    public static MyHintDialog show(FragmentManager manager, Bundle bundle, boolean cancle){
        // Flushes pending transactions so a dialog added just before can be found by tag; an
        // IllegalStateException from this call is ignored and the lookup goes ahead.
        try {
            manager.executePendingTransactions();
        }catch (IllegalStateException ex){

        }
        MyHintDialog dialog=(MyHintDialog)manager.findFragmentByTag(NAME);
        FragmentTransaction transaction = null;
        // An existing dialog under the tag is removed first, so the new one replaces it rather
        // than stacking on top.
        if(dialog!=null){
            transaction = manager.beginTransaction();
        }
        if(transaction!=null){
            transaction.remove(dialog).commitAllowingStateLoss();
        }
        mDialog = newInstance();
        mDialog.setArguments(bundle);
        mDialog.show(manager,NAME);
        mDialog.setCancelable(cancle);
        return mDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss so showing after the host has saved its state does not
        // throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }

    private static MyHintDialog newInstance(){
        MyHintDialog myDialog = new MyHintDialog();
        myDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FaceId_dialog);
        return myDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.face_id_dialog_myhint, container, false);
        setDialogStyle(v);
        return v;
    }

    private void setDialogStyle(View v) {

        // Expects arguments to be set, as show(FragmentManager, Bundle, boolean) does; an empty or
        // missing string leaves the content at its layout default and hides the title or that
        // button.
        Bundle bundle = getArguments();
        String content = bundle.getString("content");
        String leftTxt = bundle.getString("leftBtnTxt");
        String rightTxt = bundle.getString("rightBtnTxt");
        String titles = bundle.getString("title");
        if(!TextUtils.isEmpty(content)){
            TextView txt = (TextView)v.findViewById(R.id.dialog_myhint_content);
            txt.setText(content);
        }

        leftBtn = (Button)v.findViewById(R.id.dialog_leftbtn);
        rightBtn = (Button)v.findViewById(R.id.dialog_rightbtn);
        title = (TextView)v.findViewById(R.id.dialog_myhint_title);
        if(!TextUtils.isEmpty(titles)){
            title.setText(titles);
            title.setVisibility(View.VISIBLE);
        }
        else {
            title.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(leftTxt)){
            leftBtn.setText(leftTxt);
            leftBtn.setVisibility(View.VISIBLE);
        }
        else {
            leftBtn.setVisibility(View.GONE);
        }
        // A hidden button still gets a listener; with none supplied, a click just dismisses the
        // dialog through the static instance.
        if(leftBtnListener!=null){
            leftBtn.setOnClickListener(leftBtnListener);
        }else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
        }
        // Cleared right after use so a later dialog shown without listeners does not inherit
        // these.
        leftBtnListener=null;

        if(!TextUtils.isEmpty(rightTxt)){
            rightBtn.setText(rightTxt);
            rightBtn.setVisibility(View.VISIBLE);
        }
        else{
            rightBtn.setVisibility(View.GONE);
        }

        if(rightBtnListener!=null){
            rightBtn.setOnClickListener(rightBtnListener);
        }else{
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
        }
        rightBtnListener = null;



    }

    /**
     * Cancelable and without a title.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, FragmentManager manager) {
        showMyHintDialog(content,leftBtnTxt,rightBtnTxt,leftBtnListener,rightBtnListener,manager,true, null);
    }

    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, FragmentManager manager, boolean cancleAble){
        showMyHintDialog(content,leftBtnTxt,rightBtnTxt,leftBtnListener,rightBtnListener,manager,cancleAble, null);
    }

    /**
     * Listeners are stored before show() so they are in place when the view is inflated after the
     * transaction runs. For example, a null rightBtnTxt hides the right button and a null titles
     * hides the title.
     */
    public static void showMyHintDialog(String content, String leftBtnTxt, String rightBtnTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, FragmentManager manager, boolean cancleAble,String titles) {
        Bundle bundle = new Bundle();
        MyHintDialog.setRightBtnTxt(bundle, rightBtnTxt);
        MyHintDialog.setLeftBtnTxt(bundle, leftBtnTxt);
        MyHintDialog.setContent(bundle, content);
        MyHintDialog.setRightBtnListener(rightBtnListener);
        MyHintDialog.setLeftBtnListener(leftBtnListener);
        MyHintDialog.setTitle(bundle,titles);
        MyHintDialog.show(manager, bundle,cancleAble);
    }
}
