/*
 * Declares the buying-side service: placing an order, adding goods to the cart and reading its
 * count, querying or choosing delivery and invoice details, paying through a payment SDK, opening
 * the cart and requesting coupons. Outcomes are reported through the nested callback interfaces
 * passed in, and getCartNum is the only operation that returns a value directly.
 */
package com.mivaro.service.ebuy.service.transaction;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.transaction.modle.DeliveryInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ErrorInfo;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;

import java.util.List;

public interface TransactionService extends SuningService {

	/**
	 * 购买
	 * @param activity
	 * @param buyParams
	 * @param callBack
	 */
	public void buy(Activity activity, String buyParams, BuyCallback callBack);
	
	     
	/**
	 * Receives the outcome of buy: an order id on success, or an ErrorInfo describing the failure.
	 */
	public interface BuyCallback{

		/**
		 * 购买成功
		 * @param orderId 订单号
		 */
		public void onBuySuccess(String orderId);
		public void onBuyFail(ErrorInfo errorInfo);
	}
	
	
	/** 加入购物车 */
	public static interface AddCallback {
		public void onAddResult(boolean success);
	}

	/**
	 * Both the goods code and the quantity are passed as strings, and the result arrives only as a
	 * success flag on AddCallback.
	 */
	public void add(Activity activity, String goodCode, String quantity, AddCallback callback);

	/** 获取购物车数量 */
	public int getCartNum();

    /**
     * 查询送货及发票信息
     */
	public interface QueryDeliveryListCallback{
		public void success(List<DeliveryInfo> deliveryInfoList);
		public void fail(String errorMesg);
		
	}
 
	public void queryDeliveryList(Activity activity,QueryDeliveryListCallback callback);
	/**
	 * 跳到送货地址选择
	 * @param activity
	 * @param requestCode
	 * @param requestParam 
	 */
	public void selectDelivery(Activity activity, int requestCode, Bundle requestParam);
	
	
	// SDK支付回调
	public interface PayCallback{
		public  boolean success();
		public  void fail(String failStr);
		public  void cancel();
	}
	
	/**
	 * 调用SDK支付接口
	 * @param orderID  支付的OrderID
	 * @param callback 支付接口回调
	 */
    
	public void toEppSDKPay(Activity activity, final String orderID,final String secretStr,final PayCallback callback);

	/**
	 * 跳到购物车
	 * @param activity
	 */
	public void toCartActivity(Activity activity);
	
	public void getEbuyCoupon(Activity activity,GetEbuyCouponParams getEbuyCouponParams ,GetEbuyCouponCallback getEbuyCouponCallback);
}
