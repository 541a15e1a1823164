/*
 * Creates one dex class loader per plugin archive path and caches it, writing optimized dex to the
 * host's private dex directory. Native library lookup tries this loader's own search path first.
 * When that returns null or empty, it asks the parent loader through reflection, logging each
 * step.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DLClassLoader extends DexClassLoader {


	private static final String TAG = "DLClassLoader";
	/**
	 * Keyed by the path exactly as given and never cleared, so a later call with the same path
	 * returns the first loader even if the library directory or parent differ.
	 */
	private final static HashMap<String, DLClassLoader> mPluginClassLoaders = new HashMap<String, DLClassLoader>();

	protected DLClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

	public static DLClassLoader getClassLoader(String jarFilePath, Context hostContext, String mNativeLibDir, ClassLoader parent) {
		DLClassLoader loader = mPluginClassLoaders.get(jarFilePath);
		if (loader != null) {
			return loader;
		}
		File file = hostContext.getDir("dex", 0);
		String odexPath = file.getAbsolutePath();
		loader = new DLClassLoader(jarFilePath, odexPath, mNativeLibDir, parent);
		mPluginClassLoaders.put(jarFilePath, loader);
		return loader;
	}

	@Override
	public String findLibrary(String name) {
		SuningLog.i("Robin", "--classLoader--findLibrary---name-:"+name);
		String library = super.findLibrary(name);
		SuningLog.i("Robin", "--classLoader--findLibrary---library-:"+library);

		// Fall back to the parent loader's (non-public) findLibrary via reflection
		if (TextUtils.isEmpty(library)) {
			if (this.getParent() != null) {
				Class[] paramTypes = new Class[1];
				paramTypes[0] = String.class;
				Method findLibraryMethod;
				try {
					// findLibrary is protected on ClassLoader, so it is fetched there and made
					// accessible; invoking it on the parent runs the parent's own override.
					// Reflection errors are logged and the empty result from this loader is
					// returned.
					findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", paramTypes);
					if (findLibraryMethod != null) {
						findLibraryMethod.setAccessible(true);
						Object[] params = new Object[1];
						params[0] = name;
						ClassLoader classLoader = this.getParent();
						Object parentLibrary = findLibraryMethod.invoke(classLoader, params);
						SuningLog.i("Robin", "--classLoader1--findLibrary--result--:"+parentLibrary);
						if (parentLibrary != null) {
							library = (String) parentLibrary;
						}
					}
				} catch (Exception e) {
					SuningLog.e("findLibrary", e);
				}
			}
		}

		SuningLog.i("Robin", "--classLoader--findLibrary--2222-library-:"+library);

		return library;
	}


}
