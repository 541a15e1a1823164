/*
 * Turns the raw MotionEvents of a map view into pan, single-tap, double-tap, long-press,
 * pinch-zoom, two-finger rotate and two-finger pitch callbacks on an OnTouchChangeListener.
 * onTouch runs on the touch thread and keeps gesture state in fields. The LongPressTask and
 * ClickTask threads read those same fields after a delay to decide taps and long presses. Every
 * result is posted as a Message to TouchHandler, which unpacks the Bundle and calls the listener
 * on the Looper thread the controller was built on. Movements are measured from baseline points
 * that are reset only when a gesture fires.
 */
package com.jalbemex.frm.nmap.utils;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.lang.ref.WeakReference;

/**
 * 图面触摸事件监听，在图层的onTouch函数下，调用onTouch(MotionEvent)
 *
 */
public class TouchControler {
    /**
     * Baseline of the first finger. It is the press position used for taps and long presses, and
     * the point a pan or two-finger gesture last fired from.
     */
    private PointF startPoint = new PointF();
    /**
     * Baseline of the second finger. It is set to null when a finger lifts, so the next two-finger
     * move seeds it again.
     */
    private PointF secondPoint = new PointF();
    /**
     * Created or cleared on each first-finger press and recycled on lift. The single-finger move
     * branch relies on a press having come first.
     */
    private VelocityTracker velocityTracker = null;
    /**
     * Time of the most recent lift. ClickTask compares it with its own wake-up time to tell a
     * double tap from a single tap.
     */
    private long lastUpTime = 0l;
    /**
     * True while a quick tap waits in ClickTask. It stops a second press from resetting downTime
     * and a second lift from starting another ClickTask.
     */
    private boolean tapPending = false;
    private long downTime = 0L;
    private Context context;
    private Handler handler;
    private boolean dragging = false;
    /**
     * True from a first-finger press until that finger lifts, the touch is cancelled, a drag
     * starts or a second finger lands. LongPressTask reports only while it stays true.
     */
    private boolean pressed = true;
    /**
     * Incremented by each LongPressTask, so only the task of the newest press can report a long
     * press.
     */
    private int pressCount = 0;
    /**
     * Set once a long press is reported, so the lift that follows reports no tap.
     */
    private boolean longPressed = false;
    private OnTouchChangeListener listener;

    /**
     * TouchHandler is created here, so it binds to this thread's Looper. Construct the controller
     * on the UI thread or another thread with a Looper, and listener callbacks will run on that
     * thread.
     */
    public TouchControler(Context context, OnTouchChangeListener listener) {
        this.context = context;
        this.listener = listener;
        handler = new TouchHandler(this);
    }

    private static float distance(PointF p1, PointF p2) {
        float x = p2.x - p1.x;
        float y = p2.y - p1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    private static PointF midpoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    private static double dotProduct(PointF a, PointF b) {
        return a.x * b.x + a.y * b.y;
    }

    /**
     * Z part of the 2D cross product; its sign gives the turn direction from a to b.
     */
    private static float crossProduct(PointF a, PointF b) {
        return a.x * b.y - a.y * b.x;
    }

    public interface OnTouchChangeListener {
        // 地图平移
        void onMove(PointF start, PointF end, float xVel, float yVel);

        // 地图单击
        void onSingleTap(float x, float y);

        // 地图双击
        void onDoubleTap(float x, float y);

        // 地图缩放
        void onZoom(PointF mid, float dst);

        // 地图旋转
        void onRotate(PointF mid, float ang);

        // 地图俯仰
        void onPitch(float dst);

        // 地图长按
        void onLongClick(float x, float y);
    }

    /**
     * Feed every event from the view's onTouch here, in order. Gestures are reported only through
     * handler messages, never by calling the listener directly.
     */
    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                if (startPoint == null) {
                    startPoint = new PointF();
                }
                startPoint.set(event.getX(), event.getY());
                // downTime is reset only when no tap is waiting in ClickTask, so a second quick
                // press keeps the first press's time.
                if (!tapPending)
                    downTime = System.currentTimeMillis();
                pressed = true;
                // Starts a new timer thread on each press. After 800 ms it reports a long press
                // only if nothing has cleared pressed (a lift, a cancel, a second finger or a
                // drag) and no newer press has started.
                new Thread(new LongPressTask()).start();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any tap, drag or long press in progress. The positions of
                // both fingers become the baselines for pitch, zoom and rotate.
                longPressed = false;
                dragging = false;
                tapPending = false;
                pressed = false;
                if (startPoint == null) {
                    startPoint = new PointF();
                }
                startPoint.set(event.getX(0), event.getY(0));

                if (secondPoint == null) {
                    secondPoint = new PointF();
                }
                secondPoint.set(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                pressed = false;
                // A lift after a reported long press produces no tap.
                if (longPressed) {
                    lastUpTime = System.currentTimeMillis();
                    return;
                }
                // The lift counts as a tap only if no drag happened and the finger is within 15 px
                // of startPoint.
                if (!dragging) {
                    PointF cAPoint = new PointF(event.getX(), event.getY());
                    float distance = distance(cAPoint, startPoint);
                    if (distance < 15.0f) {
                        startPoint.set(cAPoint.x, cAPoint.y);
                        if (!tapPending) {
                            long thisTime = System.currentTimeMillis();
                            // Example: a press lasting 120 ms goes to ClickTask to wait for a
                            // possible second tap. One lasting 500 ms is reported as a single tap
                            // at once. By 800 ms it would already have been a long press.
                            if (thisTime - downTime < 300l) {
                                tapPending = true;
                                new Thread(new ClickTask()).start();
                            } else {
                                tapPending = false;
                                Message msg = handler.obtainMessage(6);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("pint", new PointF(
                                        startPoint.x, startPoint.y));
                                msg.setData(bundle);
                                msg.sendToTarget();
                            }
                        }
                    }
                }
                // Recorded after the tap checks, so ClickTask sees when the latest lift happened,
                // including a second lift made while tapPending is true.
                lastUpTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the first finger (index 0) lifts, the remaining finger was tracked in
                // secondPoint. It becomes startPoint, so a following pan measures from where that
                // finger is.
                if (event.getActionIndex() == 0) {
                    if (startPoint != null && secondPoint != null)
                        startPoint.set(secondPoint.x, secondPoint.y);
                }
                // dragging makes the final lift skip tap detection.
                dragging = true;
                longPressed = false;
                secondPoint = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {// 多指触摸操作
                    PointF cAPoint = new PointF(event.getX(0), event.getY(0));
                    PointF cBPoint = new PointF(event.getX(1), event.getY(1));
                    // When a baseline is missing, this move only seeds it and returns, so nothing
                    // fires from a null baseline.
                    if (startPoint == null) {
                        startPoint = new PointF();
                        startPoint.set(cAPoint);
                        return;
                    }
                    if (secondPoint == null) {
                        secondPoint = new PointF();
                        secondPoint.set(cBPoint);
                        return;
                    }

                    // Checks run in the order pitch, zoom, rotate, and at most one fires per
                    // event. A gesture that fires moves both baselines to the current positions.
                    // Moves under every threshold leave the baselines alone, so small motion adds
                    // up.
                    float ay = cAPoint.y - startPoint.y;
                    float by = cBPoint.y - secondPoint.y;
                    // Pitch needs both fingers to move more than 40 px vertically in the same
                    // direction. dst is the second finger's shift divided by 10: by = 55 gives
                    // 5.5, and an upward move gives a negative value.
                    if (ay > 40.0f && by > 40.0f || ay < -40.0f && by < -40.0f) {// 俯仰
                        Message msg = handler.obtainMessage(0);
                        Bundle bundle = new Bundle();
                        bundle.putFloat("dst", by / 10.0f);
                        msg.setData(bundle);
                        msg.sendToTarget();
                        startPoint.set(cAPoint);
                        secondPoint.set(cBPoint);
                        return;
                    }

                    float bdst = distance(startPoint, secondPoint);
                    float cdst = distance(cAPoint, cBPoint);
                    float zdst = cdst - bdst;
                    // Zoom fires once the distance between the fingers changes by more than 40 px.
                    // dst is the distance ratio signed by direction: 200 to 260 px gives 1.3, and
                    // 260 to 200 px gives about -0.77.
                    if (zdst > 40.0f || zdst < -40.0f) {// 缩放
                        PointF mid = midpoint(cAPoint, cBPoint);
                        Message msg = handler.obtainMessage(1);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("mid", mid);
                        bundle.putFloat("dst", cdst / bdst * Math.signum(zdst));
                        msg.setData(bundle);
                        msg.sendToTarget();
                        startPoint.set(cAPoint);
                        secondPoint.set(cBPoint);
                        return;
                    }

                    // Rotation compares the vector from the first finger to the second at the
                    // baseline with the same vector now.
                    PointF prevVector = new PointF(secondPoint.x - startPoint.x,
                            secondPoint.y - startPoint.y);
                    PointF currVector = new PointF(cBPoint.x - cAPoint.x, cBPoint.y
                            - cAPoint.y);
                    double angle = angleBetween(prevVector, currVector);
                    // Example: prev (100, 0) and curr (100, 10) give cross 1000 and dot 10000,
                    // about 5.7 degrees, which is over the 2-degree threshold. With y pointing
                    // down, a positive angle is clockwise on screen.
                    if (angle < -2.0f || angle > 2.0f) {// 旋转
                        PointF mid = midpoint(cAPoint, cBPoint);
                        Message msg = handler.obtainMessage(2);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("mid", mid);
                        bundle.putFloat("angle", (float) angle);
                        msg.setData(bundle);
                        msg.sendToTarget();
                        startPoint.set(cAPoint);
                        secondPoint.set(cBPoint);
                    }
                } else {
                    // Velocity comes from every move the tracker has seen since the press.
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000); // pixels/s

                    float distance;
                    PointF cAPoint = new PointF(event.getX(), event.getY());

                    distance = distance(cAPoint, startPoint);
                    // A pan starts past 30 px from startPoint. It clears pressed so no long press
                    // fires, and sets dragging so the lift is not a tap. startPoint then jumps to
                    // the current point, so each message carries only the step since the last one.
                    // For example, a pan fires at 35 px, and the next one at 65 px or more.
                    if (distance >= 30.0f) {// 平移
                        dragging = true;
                        pressed = false;
                        Message msg = handler.obtainMessage(3);
                        Bundle bundle = new Bundle();
                        // Copies go into the Bundle because startPoint changes right after, while
                        // the message is handled later.
                        bundle.putParcelable("start", new PointF(startPoint.x,
                                startPoint.y));
                        bundle.putParcelable("end", new PointF(cAPoint.x,
                                cAPoint.y));
                        bundle.putFloat("xvel", velocityTracker.getXVelocity());
                        bundle.putFloat("yvel", velocityTracker.getYVelocity());
                        msg.setData(bundle);
                        msg.sendToTarget();
                        startPoint.set(cAPoint);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only stops a pending long press; tap state is left as it is.
                pressed = false;
                break;
            default:
                break;
        }
    }

    /**
     * Signed angle in degrees from a to b, between -180 and 180, taken from atan2 of the cross and
     * dot products.
     */
    private double angleBetween(PointF a, PointF b) {
        return Math.toDegrees(Math.atan2(crossProduct(a, b), dotProduct(a, b)));
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep the controller alive.
     * Messages that arrive after it is collected, or while its context is null, are dropped.
     */
    private static class TouchHandler extends Handler {
        WeakReference<TouchControler> tcRef;

        public TouchHandler(TouchControler tc) {
            tcRef = new WeakReference<TouchControler>(tc);
        }

        @Override
        public void handleMessage(Message msg) {
            TouchControler tc = tcRef.get();
            if (tc == null || tc.context == null)
                return;

            // Codes: 0 pitch, 1 zoom, 2 rotate, 3 move, 4 double tap, 5 long click, 6 single tap.
            // Each reads the Bundle keys written by onTouch or the tasks, and a tap without a
            // point calls nothing.
            switch (msg.what) {
                case 0:
                    // pitch
                    float dst = msg.getData().getFloat("dst");
                    if (tc.listener != null)
                        tc.listener.onPitch(dst);
                    break;
                case 1:
                    // zoom
                    PointF point = msg.getData().getParcelable("mid");
                    dst = msg.getData().getFloat("dst");
                    if (tc.listener != null)
                        tc.listener.onZoom(point, dst);
                    break;
                case 2:
                    // rotate
                    point = msg.getData().getParcelable("mid");
                    float ang = msg.getData().getFloat("angle");
                    if (tc.listener != null)
                        tc.listener.onRotate(point, ang);
                    break;
                case 3:
                    // move
                    PointF start = msg.getData().getParcelable("start");
                    PointF end = msg.getData().getParcelable("end");
                    float xvel = msg.getData().getFloat("xvel");
                    float yvel = msg.getData().getFloat("yvel");
                    if (tc.listener != null)
                        tc.listener.onMove(start, end, xvel, yvel);
                    break;
                case 4:
                    // double tap
                    PointF pint = msg.getData().getParcelable("pint");
                    if (pint != null) {
                        if (tc.listener != null)
                            tc.listener.onDoubleTap(pint.x, pint.y);
                    }
                    break;
                case 5:
                    // long click
                    point = msg.getData().getParcelable("pint");
                    if (point != null) {
                        if (tc.listener != null)
                            tc.listener.onLongClick(point.x, point.y);
                    }
                    break;
                case 6:
                    // single tap
                    pint = msg.getData().getParcelable("pint");
                    if (pint != null) {
                        if (tc.listener != null)
                            tc.listener.onSingleTap(pint.x, pint.y);
                    }
                    break;
            }
        }
    }

    /**
     * The constructor runs on the touch thread before the thread starts. It clears longPressed and
     * takes a new press number; run then waits on its own thread.
     */
    private class LongPressTask implements Runnable {
        private final int press;

        LongPressTask() {
            longPressed = false;
            press = ++pressCount;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A newer press has raised pressCount, so an older task stays silent even if the
            // finger lifted and pressed again.
            if (pressed && press == pressCount) {
                longPressed = true;
                Message msg = handler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putParcelable("pint", new PointF(startPoint.x,
                        startPoint.y));
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }
    }

    /**
     * After 200 ms, decides whether a pending quick tap was a single or a double tap, and reports
     * it at startPoint as it is then.
     */
    private class ClickTask implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (tapPending) {
                // 双击事件
                if (System.currentTimeMillis() - lastUpTime < 100) {
                    Message msg = handler.obtainMessage(4);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("pint", new PointF(startPoint.x,
                            startPoint.y));
                    msg.setData(bundle);
                    msg.sendToTarget();
                } else {// 单击事件
                    Message msg = handler.obtainMessage(6);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("pint", new PointF(startPoint.x,
                            startPoint.y));
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
            // Cleared either way, so the next quick tap can start a new task.
            tapPending = false;
        }
    }
}
