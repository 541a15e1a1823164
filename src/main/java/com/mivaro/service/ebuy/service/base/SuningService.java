package com.mivaro.service.ebuy.service.base;

/**
 * A service of the app, looked up by its name (LoginApplication's service map).
 */
public interface SuningService {
}
