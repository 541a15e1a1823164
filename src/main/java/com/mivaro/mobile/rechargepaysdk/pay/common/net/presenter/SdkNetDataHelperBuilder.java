package com.mivaro.mobile.rechargepaysdk.pay.common.net.presenter;

import android.os.Bundle;

import com.android.volley.Response;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;

/**
 * SDK 网络数据统一接口（同转账 SDK 的 SdkNetDataHelperBuilder）
 *
 * @param <T> 响应数据解析的目标类型
 */
public abstract class SdkNetDataHelperBuilder<T> extends NetDataHelper {

    // SDK 内部支付调用
    public abstract void sendNetRequest(Bundle bundle, int serviceCode, NetDataListener<CashierBean> callbackListener, Class<T> clazz);

    // 调用预下单接口
    public abstract String sendNetRequestWithErrorListener(Bundle bundle, NetDataListener<CashierBean> callbackListener, Response.ErrorListener errorCallListener, Class<T> clazz);
}
