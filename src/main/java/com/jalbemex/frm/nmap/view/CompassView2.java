/*
 * Draws a compass icon, turned by a set angle, at one of five anchor spots in the view, and
 * reports taps on it. The setters store state and ask for a redraw. onDraw renders a rotated copy
 * of the icon, works out its top-left corner from the alignment and margins, and records a padded
 * hit rectangle. A touch inside that rectangle is consumed, and a delayed task re-checks the
 * latest touch point. If it still matches, the task sends a message to a handler that holds the
 * view weakly, and the handler calls the click listener on its own thread.
 */
package com.jalbemex.frm.nmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.jalbemex.core.utils.BitmapUtils;
import com.jalbemex.core.utils.Utils;
import com.jalbemex.frm.nmap.listener.OnCompassClickListener;

import java.lang.ref.WeakReference;

/**
 * 罗盘
 */
public class CompassView2 extends View {

    private Paint paint;
    /**
     * Unrotated source image; each draw rotates a copy of it, so this bitmap itself is never
     * changed.
     */
    private Bitmap icon;
    /**
     * Rotation in degrees, applied about the icon centre in getBitmap.
     */
    private float angle = 0;
    /**
     * May be null; CompassClickHandler checks it before calling.
     */
    private OnCompassClickListener clickListener;

    //图标左边坐标
    private int iconX = 40;
    //图标顶部坐标
    private int iconY = 40;

    /**
     * 是否展示图标
     */
    private boolean showIcon = true;

    //点击区域
    private RectF hitRect = new RectF();
    //当前点击的触摸点
    private PointF touchPoint = new PointF();

    //触摸长按任务
    private TouchHoldTask touchHoldTask = new TouchHoldTask();
    /**
     * Clicks go through this handler instead of calling the listener from the touch task. It is
     * cleared on detach and created again on attach, and no click is reported while detached.
     */
    private Handler handler;

    /**
     * 布局位置
     */
    private LayoutPosition position = new LayoutPosition(LayoutPosition.Align.LEFT_TOP, 16, 16);

    public CompassView2(Context context) {
        super(context);

        // Default icon from assets; setIcon can later replace it with any bitmap that is not null
        // or recycled.
        icon = BitmapUtils.loadBitmapFromAsset(context, "rtm_nmap_image_compass.png");

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);

        // Made here so clicks work straight after construction; onAttachedToWindow only makes a
        // new one after onDetachedFromWindow has cleared it.
        handler = new CompassClickHandler(this);
    }

    /**
     * 罗盘点击监听
     */
    public void setOnCompassClickListener(OnCompassClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 是否显示
     */
    public void setShow(boolean show) {
        showIcon = show;
        postInvalidate();
    }

    /**
     * 设置icon
     */
    public void setIcon(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and the current icon stays.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        icon = bitmap;
        postInvalidate();
    }

    /**
     * 设置显示位置
     */
    public void setPosition(LayoutPosition lp) {
        if (lp != null) {
            position = lp;
            postInvalidate();
        }
    }

    /**
     * 设置方向
     *
     * @param angle degree angle 角度值
     */
    public void setAngle(float angle) {
        // Exact float comparison: setting the same angle again skips the redraw.
        if (angle != this.angle) {
            this.angle = angle;
            postInvalidate();
        }
    }

    /**
     * Both stay 0 until the first onSizeChanged, so right, bottom and centre alignment give
     * off-screen coordinates before layout.
     */
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (showIcon) {
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                if (position != null) {
                    int tmx = Utils.dp2px(getContext(), position.getMarginX());
                    int tmy = Utils.dp2px(getContext(), position.getMarginY());
                    // Example for RIGHT_BOTTOM with tmx = tmy = 48 px, a 1080 x 1920 view and a 90
                    // x 90 icon: iconX = 1080 - 48 - 90 = 942 and iconY = 1920 - 48 - 90 = 1782.
                    switch (position.getAlign()) {
                        case LEFT_TOP:
                            iconX = tmx;
                            iconY = tmy;
                            break;
                        case LEFT_BOTTOM:
                            iconX = tmx;
                            iconY = viewHeight - tmy - bitmap.getHeight();
                            break;
                        case RIGHT_TOP:
                            iconX = viewWidth - tmx - bitmap.getWidth();
                            iconY = tmy;
                            break;
                        case RIGHT_BOTTOM:
                            iconX = viewWidth - tmx - bitmap.getWidth();
                            iconY = viewHeight - tmy - bitmap.getHeight();
                            break;
                        case CENTER:
                            // For CENTER the margins are subtracted, so they move the icon left
                            // and up from the exact centre.
                            iconX = (viewWidth / 2) - tmx - (bitmap.getWidth() / 2);
                            iconY = (viewHeight / 2) - tmy - (bitmap.getHeight() / 2);
                            break;
                    }
                } else {
                    iconX -= bitmap.getWidth() / 2;
                    iconY -= bitmap.getHeight() / 2;
                }

                // Pads the icon bounds by 30 px on each side; an icon at (20, 20) of size 60 gives
                // (-10, -10, 110, 110). Until the first draw the rectangle is empty, so no touch
                // is consumed.
                hitRect.set(iconX - 30, iconY - 30, iconX + bitmap.getWidth() + 30, iconY + bitmap.getHeight() + 30);
                //绘制罗盘
                canvas.drawBitmap(bitmap, iconX, iconY, paint);
            }
        }
    }

    private Bitmap getBitmap() {
        Matrix matrix = new Matrix();
        // Integer halves of the icon size set the pivot, so an odd width rotates about a point
        // half a pixel off centre.
        matrix.setRotate(angle, icon.getWidth() / 2, icon.getHeight() / 2);
        // The copy has the icon's own size and config, so rotated corners that fall outside it are
        // not kept.
        Bitmap createBmp = Bitmap.createBitmap(icon.getWidth(),
                icon.getHeight(), icon.getConfig());
        Canvas canvas = new Canvas(createBmp);
        Paint paint = new Paint();
        canvas.drawBitmap(icon, matrix, paint);
        return createBmp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                // The click is checked 60 ms after the press, not on release.
                postDelayed(touchHoldTask, 60);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger within 60 ms cancels the pending check, so such short taps
                // report no click.
                removeCallbacks(touchHoldTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the latest finger position so TouchHoldTask tests where the finger is when
                // it runs.
                touchPoint.set(event.getX(), event.getY());
                break;
        }
        // A DOWN on the shown icon is consumed, so its MOVE and UP come here as well; any other
        // touch is left unconsumed for the views beneath.
        return showIcon && hitRect.contains(touchPoint.x, touchPoint.y);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = new CompassClickHandler(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Passing null drops every queued click message, so none reaches the listener after
            // detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Posted on the view's queue on ACTION_DOWN; it turns a touch held inside hitRect into a click
     * message.
     */
    private class TouchHoldTask implements Runnable {

        @Override
        public void run() {
            // handler is cleared once the view is detached
            if (handler != null && showIcon && hitRect.contains(touchPoint.x, touchPoint.y)) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    //持有视图的弱引用
    private static class CompassClickHandler extends Handler {

        /**
         * A queued message does not keep the view reachable; once the view is collected the
         * message does nothing.
         */
        WeakReference<CompassView2> viewRef;

        CompassClickHandler(CompassView2 view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CompassView2 view = viewRef.get();
            if (view != null && view.clickListener != null) {
                view.clickListener.onCompassClick();
            }
        }
    }

}
