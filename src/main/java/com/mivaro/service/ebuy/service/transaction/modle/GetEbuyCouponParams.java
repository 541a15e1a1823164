package com.mivaro.service.ebuy.service.transaction.modle;

/** A value of TransactionService (no implementation is bundled). */
public class GetEbuyCouponParams {
}
