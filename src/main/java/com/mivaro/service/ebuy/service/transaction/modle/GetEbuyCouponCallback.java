package com.mivaro.service.ebuy.service.transaction.modle;

/** Told the end of TransactionService.getEbuyCoupon (no implementation is bundled). */
public interface GetEbuyCouponCallback {
}
