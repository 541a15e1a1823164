/*
 * Modal tip dialog with a title, a message and either one button or a cancel/OK pair, chosen once
 * by the type given to the constructor. The OK buttons call an optional listener registered later
 * through setOkBtnClickListener, and they dismiss the dialog themselves only when no listener is
 * set.
 */
package com.mivaro.plaza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.plaza.R;

public class TipDialog extends Dialog {
    private TextView titleTv;
    private TextView contentTv;
    private Button cancelBtn;
    private Button okBtn,btn1;
    private LinearLayout llBtn2;
    /**
     * requestWindowFeature has to run before setContentView, and setCancelable(false) stops back
     * presses and outside taps from closing the dialog, so a button is the only way out.
     */
    public TipDialog(Context context,int type) {
      
        super(context);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.dialog_tip);
         setCancelable(false);
         init(type);
        
         
    }
    
    private void init(int type){
         titleTv=(TextView) findViewById(R.id.common_dialog_titile);
         contentTv=(TextView) findViewById(R.id.common_dialog_content_msg);
         cancelBtn=(Button)findViewById(R.id.common_dialog_cancel_btn);
         llBtn2=(LinearLayout) findViewById(R.id.llBtn2);
         btn1=(Button)findViewById(R.id.btn1);
        
        // Type 1 shows the single button; any other value shows the cancel and OK pair, and only
        // then is okBtn looked up.
        if(type==1){
            btn1.setVisibility(View.VISIBLE);
            llBtn2.setVisibility(View.GONE);

            btn1.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after construction;
                    // when one is set, closing the dialog is its job.
                    if(listener!=null){
                        listener.onOkBtnClick();
                    }else{
                        dismiss();
                    }
                    
                }
            });
        }else{
            btn1.setVisibility(View.GONE);
            llBtn2.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {   
                @Override
                public void onClick(View v) {
                    TipDialog.this.dismiss();
                }
            });
            okBtn=(Button)findViewById(R.id.common_dialog_ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onOkBtnClick();
                    }else{
                        dismiss();
                    }
                    
                }
            });
        }
     
    }
    
    /**
     * For String arguments this overload is picked over Dialog.setTitle(CharSequence), and it
     * writes to the layout's title view because the window title bar is removed.
     */
    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void setContent(String content){
        contentTv.setText(content);;
    }
    
    OkBtnClickListener listener;
    public interface OkBtnClickListener{
        void onOkBtnClick();
    }
    public void setOkBtnClickListener(OkBtnClickListener listener){
        this.listener=listener;
    }
}
