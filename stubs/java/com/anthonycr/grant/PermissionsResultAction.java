package com.anthonycr.grant;

/** Stand-in for the grant library's result action: all granted, or the first one denied. */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
