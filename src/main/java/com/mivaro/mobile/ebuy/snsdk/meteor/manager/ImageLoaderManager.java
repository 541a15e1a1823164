/*
 * Hands out Booster objects backed by ImageLoaderBooster: one per Activity on the main thread, and
 * one shared application-wide booster otherwise. getBooster(Context) unwraps contexts down to an
 * Activity. getBooster(Activity) attaches a headless BoosterFragment carrying the booster to the
 * Activity's FragmentManager and parks it in pendingBoosterFragments until handleMessage clears
 * the entry on the main looper. Fragments are served through their host Activity. A null,
 * destroyed or unattachable target gets a shared ErrorBooster.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ImageLoaderBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Booster Manager for ImageLoader.
 * 
 */
public class ImageLoaderManager implements BoosterManager, Handler.Callback {

	private static final String TAG = "ImageLoaderManager";
	private static final String FRAGMENT_TAG = "meteor.manager.ImageLoaderManager";

	private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;

	private int defaultPlaceHolderResId = -1;

	private final Handler handler;

	/**
	 * Holds fragments whose add was committed but may not have executed yet, so findFragmentByTag
	 * misses them; this map keeps a second BoosterFragment from being created for the same manager
	 * in that gap.
	 */
	final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<FragmentManager, BoosterFragment>();

	// The application booster
	private volatile Booster applicationBooster;
	private Booster errorBooster; // returned when no usable booster can be provided

	public ImageLoaderManager(int defaultHolder) {
		this.defaultPlaceHolderResId = defaultHolder;
		// Main-looper handler, so the cleanup message runs after the commit's own queued work on
		// the same thread.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setDefaultPlaceHolderResId(int defaultHolderResId) {
		this.defaultPlaceHolderResId = defaultHolderResId;
	}

	@Override
	public Booster getBooster(Context context) {
		// Off the main thread, or for an Application, the application booster is used; wrappers
		// are unwrapped through getBaseContext until an Activity or a non-wrapper context is
		// reached.
		if (context == null) {
			return getErrorBooster();
		} else if (Util.isOnMainThread() && !(context instanceof Application)) {
			if (context instanceof Activity) {
				return getBooster((Activity) context);
			} else if (context instanceof ContextWrapper) {
				return getBooster(((ContextWrapper) context).getBaseContext());
			}
		}

		return getApplicationBooster(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Booster getBooster(Activity activity) {
		Booster booster;
		// isDestroyed exists only from API 17, so older releases treat a finishing Activity as
		// unusable instead.
		if (activity == null) {
			return getErrorBooster();
		} else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
			return getErrorBooster();
		} else if (Build.VERSION.SDK_INT < 17 && activity.isFinishing()) {
			return getErrorBooster();
		}
		// Being off the main thread, getBooster(Context) sends the application context straight to
		// getApplicationBooster, so no fragment is added from a background thread.
		if (Util.isOnBackgroundThread()) {
			return getBooster(activity.getApplicationContext());
		} else {
			android.app.FragmentManager fm = activity.getFragmentManager();
			// The lookup checks the committed fragment by tag, then the pending map, and only then
			// creates a new fragment; unlike Glide there is no shared manager to compare against,
			// so each Activity builds its own booster.
			BoosterFragment current = (BoosterFragment) fm
					.findFragmentByTag(FRAGMENT_TAG);
			if (current == null) { // No current, create one
				current = pendingBoosterFragments.get(fm);
				if (current == null) {
					current = new BoosterFragment();
					booster = new ImageLoaderBooster(activity,
							defaultPlaceHolderResId);
					current.setBooster(booster);
					pendingBoosterFragments.put(fm, current); // pend it until
																// commit
																// complete.
					try {
						// If the manager is already destroyed, the commit throws; the pending
						// entry is then undone and the error booster returned.
						fm.beginTransaction()
								.add(current, FRAGMENT_TAG)
								.commitAllowingStateLoss();
					} catch (IllegalStateException e) {
						// incase the fragment manager was already destroyed,
						// return the error booster
						pendingBoosterFragments.remove(fm);
						return getErrorBooster();
					}
					// Runs after the queued commit on the main looper, by which point the tag
					// lookup above normally finds the fragment.
					handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm)
							.sendToTarget(); // clean pended cache
					SuningLog.d(TAG, "create booster " + activity.toString());
				} else {
					booster = current.getBooster();
				}
			} else {
				booster = current.getBooster();
			}
			
			// A fragment without a booster falls back to the application booster, so this method
			// never returns null.
			if (booster == null) {
				SuningLog.w(TAG, "No Booster found in " + activity
						+ ", use application's.");
				return getApplicationBooster(activity.getApplicationContext());
			} else {
				return booster;
			}
		}
	}

	@Override
	public Booster getBooster(Fragment fragment) {
		// A fragment shares its host Activity's booster; a fragment with no Activity passes null
		// on and so gets the error booster.
		if (fragment == null) {
			return getErrorBooster();
		}else{
			return getBooster(fragment.getActivity());
		}
	}


	@Override
	public Booster getApplicationBooster(Context context) {
		// Only the application context of whichever caller arrives first is used, and that single
		// instance is then returned to every later caller.
		if (applicationBooster == null) {
			synchronized (this) {
				if (applicationBooster == null) {
					applicationBooster = new ImageLoaderBooster(context
							.getApplicationContext(), defaultPlaceHolderResId);
				}
			}
		}
		SuningLog.w(TAG, "Get application booster " + context.toString());
		return applicationBooster;
	}

	/**
	 * Created on first use and reused for every null or failed target.
	 */
	private Booster getErrorBooster() {
		if (errorBooster == null) {
			errorBooster = new ErrorBooster();
		}
		return errorBooster;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Consumes only ID_REMOVE_FRAGMENT_MANAGER and returns false for any other what value; a
		// missing pending entry is logged, not treated as an error.
		boolean handle = true;
		Object removed = null;
		FragmentManager key = null;
		switch (message.what) {
		case ID_REMOVE_FRAGMENT_MANAGER:
			key = (FragmentManager) message.obj;
			removed = pendingBoosterFragments.remove(key);
			break;
		default:
			handle = false;
			break;
		}
		if (handle && removed == null) {
			SuningLog.w(TAG,
					"Failed to remove expected request manager fragment, manager: "
							+ key);
		}
		return handle;
	}

}
