/*
 * Builds a PullToRefreshListView with two rows in a bare activity and drives it with synthetic
 * drags, recording in pulls which refresh callback fires. A drag in DISABLED mode must fire
 * nothing. In PULL_FROM_END mode the drags must fire onPullUpToRefresh exactly once, which appends
 * a row and ends the refresh, and a later downward pull must fire nothing. Rows are read through
 * the inner ListView, where the first row sits at position 1, not 0.
 */
package com.mivaro.plaza.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lists page on a pull from their end, only in a mode that allows it; rows count from 1. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

  /**
   * Callback names in firing order; its toString form is compared with [up].
   */
  private final List<String> pulls = new ArrayList<String>();

  /**
   * Sends DOWN at fromY, ten MOVE events in equal steps 10 ms apart, and UP at 200 ms, all at x =
   * 100; from 450 to 50 the steps are 410, 370, ... down to 50.
   */
  private void drag(PullToRefreshListView view, float fromY, float toY) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
    for (int i = 1; i <= 10; i++) {
      float y = fromY + (toY - fromY) * i / 10;
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    // Runs whatever the gesture posted, such as the refresh callback or the return scroll, before
    // the test looks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pullFromEndAsksForTheNextPage() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final PullToRefreshListView list = new PullToRefreshListView(activity);
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
    adapter.add("第1条");
    adapter.add("第2条");
    list.setAdapter(adapter);
    list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pulls.add("down");
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pulls.add("up");
        adapter.add("第3条");
        // Ending the refresh inside the callback is what lets isRefreshing read false afterwards.
        list.onRefreshComplete();
      }

      @Override
      public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {
      }
    });
    activity.setContentView(list);
    shadowOf(Looper.getMainLooper()).idle();

    list.setMode(PullToRefreshBase.Mode.DISABLED);
    drag(list, 450, 50);
    assertEquals(0, pulls.size());

    list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    // A 20-pixel drag, then a full 400-pixel one; together they must record exactly one up.
    drag(list, 300, 280);
    drag(list, 450, 50);
    assertEquals("[up]", pulls.toString());
    assertEquals(false, list.isRefreshing());
    ListView rows = list.getRefreshableView();
    // Position 3 holds the row appended in the callback, which shows the new page reached the
    // list.
    assertEquals("第3条", rows.getItemAtPosition(3));
    assertEquals("第1条", rows.getItemAtPosition(1));

    // A pull from the start is not allowed in PULL_FROM_END, so pulls stays as it was.
    drag(list, 50, 450);
    assertEquals("[up]", pulls.toString());
  }
}
