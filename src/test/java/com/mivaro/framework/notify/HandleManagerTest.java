/*
 * Attaches two fragments to one activity, each accepting one message code, and sends a message
 * through the HandleManager singleton. The main looper is idled after each notify because delivery
 * is posted. Only the fragment whose verityCondition passes records the message, and a removed
 * fragment gets nothing.
 */
package com.mivaro.framework.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import com.mivaro.framework.base.IMBaseFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message bus: a notify reaches each registered fragment whose condition takes it. */
@RunWith(RobolectricTestRunner.class)
public class HandleManagerTest {

  /**
   * The fragment manager creates fragments through a public no-argument constructor, so the class
   * must be public and static.
   */
  public static class LoginAwareFragment extends IMBaseFragment {
    final List<Integer> got = new ArrayList<>();
    int accepted;

    @Override
    public boolean verityCondition(Message msg) {
      return msg.what == accepted;
    }

    @Override
    public boolean handleMessage(Message msg) {
      // Packs both fields into one number: what 819 and arg1 7 give 819007.
      got.add(msg.what * 1000 + msg.arg1);
      return true;
    }
  }

  @Test
  public void notifyReachesRegisteredFragmentsThatPassTheirCondition() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    LoginAwareFragment login = new LoginAwareFragment();
    login.accepted = 819;
    LoginAwareFragment profile = new LoginAwareFragment();
    profile.accepted = 820;
    // commitNow attaches both fragments before the notify below.
    activity.getSupportFragmentManager().beginTransaction()
        .add(login, "login").add(profile, "profile").commitNow();

    Message msg = Message.obtain();
    msg.what = 819;
    msg.arg1 = 7;
    HandleManager.getInstance().notifyAllHandler(msg);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, login.got.size());
    assertEquals(819007, (int) login.got.get(0));
    assertEquals(0, profile.got.size());

    activity.getSupportFragmentManager().beginTransaction().remove(login).commitNow();
    HandleManager.getInstance().notifyAllHandler(msg);
    shadowOf(Looper.getMainLooper()).idle();
    // There is still only one entry, because removal took the login fragment off the bus.
    assertEquals(1, login.got.size());
  }
}
