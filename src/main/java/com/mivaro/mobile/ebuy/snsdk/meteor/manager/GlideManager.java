/*
 * Hands out Booster objects backed by Glide: one per Activity or Fragment scope when called on the
 * main thread, and one shared application-wide booster otherwise. The public getBooster overloads
 * turn a Context, Activity or Fragment into a live screen and pass it to the private getBooster.
 * That method attaches a headless BoosterFragment holding a GlideBooster to the screen's
 * FragmentManager. Freshly added fragments wait in pendingBoosterFragments until handleMessage,
 * running on the main looper, drops them. A null, destroyed or unattachable target gets a shared
 * ErrorBooster.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.GlideBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Booster Manager for Glide.
 * 
 */
public class GlideManager implements BoosterManager, Handler.Callback {

	private static final String TAG = "GlideManager";
	private static final String FRAGMENT_TAG = "meteor.manager.GlideManager";

	private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;

	/**
	 * Passed to every GlideBooster this manager creates; since the int is copied into each
	 * booster, changing it only affects boosters created afterwards.
	 */
	private int defaultPlaceHolderResId = -1;

	private final Handler handler;

	/**
	 * Holds fragments whose add transaction was committed but may not have run yet, keyed by the
	 * FragmentManager they were added to. findFragmentByTag cannot see such a fragment until the
	 * transaction executes, so this map stops a second BoosterFragment being made for the same
	 * manager in the meantime.
	 */
	final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<FragmentManager, BoosterFragment>();

	// The application request manager
	private RequestManager applicationRequestManager;
	/**
	 * Created once, lazily, under the lock in getApplicationBooster; volatile so a thread skipping
	 * the lock sees a fully built instance.
	 */
	private volatile Booster applicationBooster;
	private Booster errorBooster; // returned when no usable booster can be provided

	public GlideManager(int defaultHolder) {
		this.defaultPlaceHolderResId = defaultHolder;
		// Bound to the main looper, the same thread on which fragment transactions are committed,
		// because background callers never reach the commit.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setDefaultPlaceHolderResId(int defaultHolderResId) {
		this.defaultPlaceHolderResId = defaultHolderResId;
	}

	@Override
	public Booster getBooster(Context context) {
		// Off the main thread, or for an Application, no screen scope is used. A
		// ContextThemeWrapper around an Activity is unwrapped via getBaseContext and handled as
		// that Activity, while a non-wrapper, non-Activity context falls through to the
		// application booster.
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
		// A destroyed Activity can no longer take fragments; isDestroyed exists only from API 17,
		// so older releases check isFinishing instead.
		if (activity == null) {
			return getErrorBooster();
		} else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
			return getErrorBooster();
		} else if (Build.VERSION.SDK_INT < 17 && activity.isFinishing()) {
			return getErrorBooster();
		}
		// Fragment transactions must run on the main thread, so background callers go through
		// getBooster(Context) with the Application, which yields the application booster.
		if (Util.isOnBackgroundThread()) {
			return getBooster(activity.getApplication());
		} else {
			android.app.FragmentManager fm = activity.getFragmentManager();
			return getBooster(activity, fm, Glide.with(activity));
		}
	}

	@Override
	public Booster getBooster(Fragment fragment) {
		if (fragment == null) {
			return getErrorBooster();
		}
		if (Util.isOnBackgroundThread()) {
			return getBooster(fragment.getActivity().getApplication());
		} else {
			// Below API 17 getChildFragmentManager is unavailable, so the booster is scoped to the
			// host Activity instead of the fragment.
			if (Build.VERSION.SDK_INT >= 17) {
				android.app.FragmentManager fm = fragment.getChildFragmentManager();
				return getBooster(fragment.getActivity(), fm, Glide.with(fragment));
			} else {
				return getBooster(fragment.getActivity());
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Booster getBooster(Context context, FragmentManager fm,
			RequestManager requestManager) {
		// Must run before the equality check below, which dereferences applicationRequestManager.
		ensureApplicationRequestManager(context);
		Booster booster;
		// When Glide returns its application-wide RequestManager, a scoped fragment would add
		// nothing, so the shared application booster is returned.
		if (requestManager == null || applicationRequestManager.equals(requestManager)) {
			return getApplicationBooster(context);
		} else {
			// The lookup tries the committed fragment by tag, then a pending one for this manager,
			// and only then creates a new fragment, so repeated calls for one FragmentManager
			// reuse the same fragment.
			BoosterFragment current = (BoosterFragment) fm.findFragmentByTag(FRAGMENT_TAG);
			if (current == null) { // No current, create one
				current = pendingBoosterFragments.get(fm);
				if (current == null) {
					current = new BoosterFragment();
					booster = new GlideBooster(requestManager, defaultPlaceHolderResId);
					current.setBooster(booster);
					pendingBoosterFragments.put(fm, current); // pend it until commit complete.
					try {
						// commitAllowingStateLoss lets the add go through even after the
						// Activity's state was saved. If the manager is already destroyed it
						// throws; the pending entry is then undone so a later call can try again.
						fm.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
					} catch (IllegalStateException e) {
						// incase the fragment manager was already destroyed, return the error booster
						pendingBoosterFragments.remove(fm);
						return getErrorBooster();
					}
					// Queued on the main looper behind the work the commit schedules, so by the
					// time the entry is removed the fragment can normally be found by tag.
					handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget(); // clean pended cache
					SuningLog.d(TAG, "create booster " + context.toString());
				} else {
					booster = current.getBooster();
				}
			} else {
				booster = current.getBooster();
			}
		}
		// A fragment holding no booster yields null here; falling back to the application booster
		// means callers never receive null from this path.
		if (booster == null) {
			SuningLog.w(TAG, "No Booster found in " + context + ", use application's.");
			return getApplicationBooster(context);
		}
		return booster;
	}

	/**
	 * The RequestManager for the application context is what the private getBooster compares
	 * against; it is set once under the lock and reused.
	 */
	private void ensureApplicationRequestManager(Context context) {
		if (applicationRequestManager == null) {
			synchronized (this) {
				if (applicationRequestManager == null) {
					applicationRequestManager = Glide.with(context.getApplicationContext());
				}
			}
		}
	}

	@Override
	public Booster getApplicationBooster(Context context) {
		ensureApplicationRequestManager(context);
		if (applicationBooster == null) {
			synchronized (this) {
				if (applicationBooster == null) {
					applicationBooster = new GlideBooster(applicationRequestManager, defaultPlaceHolderResId);
				}
			}
		}
		SuningLog.w(TAG, "Get application booster " + context.toString());
		return applicationBooster;
	}

	/**
	 * Created on first use and then reused for every null, destroyed or failed target.
	 */
	private Booster getErrorBooster() {
		if (errorBooster == null) {
			errorBooster = new ErrorBooster();
		}
		return errorBooster;
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// Returns true only for ID_REMOVE_FRAGMENT_MANAGER, marking the message as consumed; other
		// what values are left to the Handler. A null removal result means no pending entry
		// existed for that manager, and it is only logged.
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
			SuningLog.w(TAG, "Failed to remove expected request manager fragment, manager: " + key);
		}
		return handle;
	}

}
