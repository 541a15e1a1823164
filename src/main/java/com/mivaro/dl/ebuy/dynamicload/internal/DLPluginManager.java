/*
 * Launches a plugin activity in four steps, each ending the launch with a START_RESULT code on
 * failure. It finds the APK among the app's native libraries and keeps a private copy. It loads
 * the requested class through a DLClassLoader over that copy and starts it as an Activity.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;

/**
 * Starts activities of plugin APKs. A plugin ships with the app as a "lib*.apk" in its native
 * library folder; it is copied to the app's private "plugins" folder and loaded by a
 * {@link DLClassLoader}.
 */
public class DLPluginManager {

    private static final String TAG = "DLPluginManager";

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_PKG = 1;
    public static final int START_RESULT_NO_CLASS = 2;
    public static final int START_RESULT_TYPE_ERROR = 3;

    private static DLPluginManager sInstance;

    private final Context mContext;

    private DLPluginManager(Context context) {
        // The application context is kept so the process-wide instance never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls get the same instance whatever they
     * pass.
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * @return one of the START_RESULT codes; a failure is also shown to the user
     */
    public int launchPlugin(Context context, DLIntent dlIntent, String apkName) {
        String libDir = mContext.getApplicationInfo().nativeLibraryDir;
        File shipped = new File(libDir == null ? "" : libDir, apkName);
        if (!shipped.exists()) {
            SuningLog.w(TAG, "plugin not found: " + shipped.getPath());
            Toast.makeText(context, "插件不存在", Toast.LENGTH_SHORT).show();
            return START_RESULT_NO_PKG;
        }
        File apk = new File(mContext.getDir("plugins", Context.MODE_PRIVATE), apkName);
        // A missing copy has length 0 and is copied on the first launch; a copy whose length
        // equals the shipped file is reused as it is. A failed copy shows the same toast as a
        // missing plugin.
        if (apk.length() != shipped.length() && !DLFileUtil.copy(shipped, apk)) {
            Toast.makeText(context, "插件不存在", Toast.LENGTH_SHORT).show();
            return START_RESULT_NO_PKG;
        }
        DLClassLoader loader = DLClassLoader.getClassLoader(apk.getPath(), mContext, libDir,
                mContext.getClassLoader());
        try {
            // A class that loads but is not an Activity ends with START_RESULT_TYPE_ERROR and
            // shows no toast.
            if (!Activity.class.isAssignableFrom(loader.loadClass(dlIntent.getPluginClass()))) {
                return START_RESULT_TYPE_ERROR;
            }
            dlIntent.setClassName(dlIntent.getPluginPackage(), dlIntent.getPluginClass());
            context.startActivity(dlIntent);
            return START_RESULT_SUCCESS;
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            // A missing class and an activity the system cannot resolve both return
            // START_RESULT_NO_CLASS after a "plugin load failed" toast.
            SuningLog.e(TAG, e);
            Toast.makeText(context, "插件加载失败", Toast.LENGTH_SHORT).show();
            return START_RESULT_NO_CLASS;
        }
    }
}
