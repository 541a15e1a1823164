package com.mivaro.service.ebuy.service.sale;

import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * The sales service (service "SALE"); the bundled screens only look it up.
 */
public class SaleService implements SuningService {
}
