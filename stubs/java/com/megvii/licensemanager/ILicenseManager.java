package com.megvii.licensemanager;

/**
 * Stand-in (Megvii SDK, not served): one product's licence, fetched by the Manager.
 */
public interface ILicenseManager {

    /** Expiry time in ms of the cached licence, or 0 when none is held. */
    long checkCachedLicense();
}
