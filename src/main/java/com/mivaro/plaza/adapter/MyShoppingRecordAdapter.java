/*
 * Shows shopping records as list rows: shop name, a two-decimal price, order number, order date,
 * and a return-goods button that appears only for order status 2. Rows are reused through a holder
 * kept in the view's tag. setData only swaps the list reference, so the caller must then ask the
 * adapter to refresh.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.plaza.R;
import com.mivaro.plaza.entity.ShoppingRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyShoppingRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShoppingRecord> shoppingRecordList = new ArrayList<ShoppingRecord>();
    private LayoutInflater mInflater;

    public MyShoppingRecordAdapter(Context context, List<ShoppingRecord> shoppingRecordList) {
        mContext = context;
        this.shoppingRecordList = shoppingRecordList;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置数据源
     */
    public void setData(List<ShoppingRecord> shoppingRecordList) {
        // Only the reference is replaced. The list on screen changes after notifyDataSetChanged is
        // called on this adapter.
        this.shoppingRecordList = shoppingRecordList;
    }

    @Override
    public int getCount() {
        return shoppingRecordList.size();
    }

    @Override
    public Object getItem(int i) {
        return shoppingRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_my_shopping_record, viewGroup, false);
            holder.tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            holder.tvReturnGoods = (TextView) view.findViewById(R.id.tv_return_goods);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);
            holder.tvOrderDate = (TextView) view.findViewById(R.id.tv_order_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShoppingRecord shoppingRecord = shoppingRecordList.get(position);
        holder.tvShopName.setText(shoppingRecord.shopName);
        // "##0.00" always prints two decimals and at least one integer digit, so "12.5" becomes
        // "12.50" and ".5" becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        // saleMoney must be a numeric string. A non-numeric value makes parseDouble throw
        // NumberFormatException and null makes it throw NullPointerException, so the whole row
        // fails to bind.
        double salePrice = Double.parseDouble(shoppingRecord.saleMoney);
        holder.tvPrice.setText(String.format("￥%s",decimalFormat.format(salePrice)));
        holder.tvOrderNo.setText(String.format("订单号:%s", shoppingRecord.invoiceNo));
        holder.tvOrderDate.setText(shoppingRecord.orderDate);
        //是否显示申请退货按钮
        if (shoppingRecord.orderStatus == 2) {
            holder.tvReturnGoods.setVisibility(View.VISIBLE);
        } else {
            holder.tvReturnGoods.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        public TextView tvShopName;
        public TextView tvReturnGoods;
        public TextView tvPrice;
        public TextView tvOrderNo;
        public TextView tvOrderDate;
    }
}
