package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * Stand-in (Megvii SDK, not served): the ID-card quality licence. The stand-in licence server grants none
 * (see Manager), so no licence is ever cached.
 */
public class IDCardQualityLicenseManager implements ILicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
