/*
 * Lists MyPanicBuying purchases with a product image, name, store, pickup address, current price,
 * struck-through original price and validity range, reusing rows through a ViewHolder tag. The
 * status string picks the button text and whether the row is grayed: "1" is used, "2" is expired,
 * and any other value is drawn as usable. Each bind installs a fresh click listener on the button.
 * The listener opens QrcodeShowActivity with the item's QR code URL, but only when the status is
 * exactly "0". Image loading goes through the ImageWorker the caller passes in.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.framework.image.ImageWorker;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.QrcodeShowActivity;
import com.mivaro.plaza.entity.MyPanicBuying;

import java.util.ArrayList;
import java.util.List;

public class MyPanicBuyingAdapter extends BaseAdapter {

    private ImageWorker mImageWorker;//图片加载器
    private LayoutInflater mInflater;
    private Context mContext;
    private List<MyPanicBuying> myPanicBuyingList = new ArrayList<MyPanicBuying>();

    /**
     * The image worker comes from the caller and is shared by every row. The list is kept by
     * reference.
     */
    public MyPanicBuyingAdapter(Context context, List<MyPanicBuying> myPanicBuyingList,
                                ImageWorker mWorker) {
        this.mContext = context;
        this.myPanicBuyingList = myPanicBuyingList;
        mImageWorker=mWorker;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Swaps the backing list by reference. The caller must then call notifyDataSetChanged for the
     * rows to refresh.
     */
    public void setData(List<MyPanicBuying> myPanicBuyingList) {
        this.myPanicBuyingList = myPanicBuyingList;
    }

    @Override
    public int getCount() {
        return myPanicBuyingList.size();
    }

    @Override
    public Object getItem(int position) {
        return myPanicBuyingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_panic_buying, parent, false);
            holder.ivProductPic = (ImageView) convertView.findViewById(R.id.iv_product_pic);//商品图片
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);//商品名称
            holder.tvStoreName= (TextView) convertView.findViewById(R.id.tv_store_name);//门店名称
            holder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);//惠后价
            holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);//原价
            holder.tvValidTime = (TextView) convertView.findViewById(R.id.tv_valid_time);//有效期
            holder.tvPickupAddress = (TextView) convertView.findViewById(R.id.tv_pickup_address);//取货地址
            holder.tvShowQrCodeBtn = (TextView) convertView.findViewById(R.id.tv_show_qrcode_btn);//状态按钮
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is final so the click listener below captures the item bound at this bind.
        // Because a recycled row gets a new listener each time, it never opens an earlier item's
        // code.
        final MyPanicBuying myPanicBuying = myPanicBuyingList.get(position);

        holder.tvProductName.setText(myPanicBuying.commonName);
        //图片
        mImageWorker.loadImage(myPanicBuying.commonImg,holder.ivProductPic);
        //门店名称
        holder.tvStoreName.setText(myPanicBuying.shopName);

        // 取货地址
        String pickupAddress = "";
        // The address joins floor and bunk with a dash. Floor "2F" and bunk "A12" give "2F-A12",
        // only a bunk gives "-A12", and neither gives an empty line.
        if (!TextUtils.isEmpty(myPanicBuying.floorName)) {
            pickupAddress += myPanicBuying.floorName;
        }
        if (!TextUtils.isEmpty(myPanicBuying.shopBunk)) {
            pickupAddress += "-" + myPanicBuying.shopBunk;
        }
        holder.tvPickupAddress.setText(pickupAddress);
        //惠后价
        if(!TextUtils.isEmpty(myPanicBuying.sellPrice)){
            holder.tvCurrentPrice.setText("￥" + myPanicBuying.sellPrice);
        }else {
            holder.tvCurrentPrice.setText("");
        }
        //原价
        holder.tvOriginalPrice.getPaint().setFlags(holder.tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The strike-through flag added just above is OR-ed into the paint flags on every bind,
        // which leaves them unchanged once set.
        if(!TextUtils.isEmpty(myPanicBuying.price)){
            holder.tvOriginalPrice.setText("￥" + myPanicBuying.price);
        }else {
            holder.tvOriginalPrice.setText("");
        }

        // 有效期
        String startTime = myPanicBuying.startTime;
        // Keeps the text before the first space, dropping any time part. Because the check is
        // indexOf > 0, a value that starts with a space is kept whole. startTime and endTime must
        // be non-null, since indexOf is called on them directly.
        if (startTime.indexOf(" ") > 0) {
            String[] startTimes = startTime.split(" ");
            startTime = startTimes[0];
        }
        String endTime = myPanicBuying.endTime;
        if (endTime.indexOf(" ") > 0) {
            String[] endTimes = endTime.split(" ");
            endTime = endTimes[0];
        }
        String validTimeTxt = "";
        // Used and expired rows gray the name and current price. The usable branch sets both
        // colors back, which recycled rows need.
        if ("1".equals(myPanicBuying.status)) { //秒杀商品已使用
            holder.tvShowQrCodeBtn.setText("已使用");
            //灰色边框和文字
            holder.tvShowQrCodeBtn.setBackgroundResource(R.drawable.panic_buying_btn_unused_shape);
            //文字，价格置灰
            holder.tvProductName.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_99));
            holder.tvCurrentPrice.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_99));
            validTimeTxt = startTime + " 至 " + endTime + "有效";
        } else if ("2".equals(myPanicBuying.status)) {//已过期
            holder.tvShowQrCodeBtn.setText("已过期");
            holder.tvShowQrCodeBtn.setBackgroundResource(R.drawable.panic_buying_btn_unused_shape);
            // 置灰各项字体
            holder.tvProductName.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_99));
            holder.tvCurrentPrice.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_99));
            validTimeTxt = startTime + " 至 " + endTime +"有效";
        } else {//可用
            holder.tvShowQrCodeBtn.setText("点击使用");
            holder.tvShowQrCodeBtn.setBackgroundResource(R.drawable.panic_buying_btn_selector);
            // Only the usable state wraps the two dates in font tags so that they are colored. The
            // grayed states build the same sentence without tags.
            validTimeTxt = "<font color='#8474e9'>" + startTime + "</font>" + " 至 " + "<font color='#8474e9'>"
                    + endTime + "</font>"+"有效";
            // 文字、价格恢复到正常颜色
            holder.tvProductName.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_33));
            holder.tvCurrentPrice.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
        }
        // Html.fromHtml turns the font tags into color spans, and tag-free text passes through as
        // plain text.
        holder.tvValidTime.setText(Html.fromHtml(validTimeTxt));

        // 点击显示二维码
        holder.tvShowQrCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only "0" opens the QR screen, so a status outside "0", "1" and "2" is drawn as
                // usable but ignores clicks.
                if ("0".equals(myPanicBuying.status)) { //可用状态，进行点击跳转逻辑
                    Intent intent = new Intent();
                    // The QR code URL travels under the extra key "qrCodeUrl", and the activity is
                    // started from the adapter's context.
                    intent.putExtra("qrCodeUrl", myPanicBuying.qrCodeUrl);
                    intent.setClass(mContext, QrcodeShowActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ImageView ivProductPic; // 商品配图
        public TextView tvProductName; // 商品名称
        public TextView tvStoreName; // 商品门店名称
        public TextView tvCurrentPrice; // 现价
        public TextView tvOriginalPrice; // 原价
        public TextView tvValidTime; // 有效期
        public TextView tvPickupAddress; // 取货地址
        public TextView tvShowQrCodeBtn; // 点击按钮
    }
}
