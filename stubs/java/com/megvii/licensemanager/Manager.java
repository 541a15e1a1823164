package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Megvii licence manager (the SDK and its licence server are not served). The
 * licence server is a licence check, so this stand-in always refuses: no registered product gets
 * a licence, checkCachedLicense() stays 0, and the callers' own gates stop there.
 */
public class Manager {

    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager manager) {
        managers.add(manager);
    }

    /** Asks the licence server for the registered products; it refuses, so nothing is cached. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
