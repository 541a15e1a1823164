/*
 * Wraps an ImageView so that any bitmap it receives is shown through a BitmapShader on a rounded
 * shape drawable rather than as the raw image. Every bitmap entry point funnels into
 * toRoundDrawable, which stores the shader and the bitmap's size. If the view has no size yet, it
 * only copies the bitmap size into wrap_content layout params, and onSizeChanged builds the
 * drawable later. Otherwise setRoundDrawable builds it at once. Border and radius settings are
 * read only at build time, so they must be set before the image or before the next size change.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 圆图展示
 */
public class RoundImageView extends ImageView
{
	/* 普通圆形 */
	public static final int TYPE_ROUND_NORMAL = 1;
	/* 上圆角 */
	public static final int TYPE_ROUND_TOP = 2;
	/* 下圆角 */
	public static final int TYPE_ROUND_BOTTOM = 3;
	/* 左圆角 */
	public static final int TYPE_ROUND_LEFT = 4;
	/* 右圆角 */
	public static final int TYPE_ROUND_RIGHT = 5;

	/**
	 * Both bitmap entry points assign these two fields together, so mBitmapSize is non-null
	 * whenever mBitmapShader is; setRoundDrawable relies on this by checking only the shader.
	 */
	private BitmapShader mBitmapShader;
	private Point mBitmapSize;

	// 默认边框尺寸
	private float mBorderSize = 0f;
	// 默认边框颜色
	private int mBorderColor = (Color.TRANSPARENT);
	// 圆角尺寸
	private float mRoundRadiusX = 0;
	/**
	 * Radii are stored as given, even negative or larger than the view; clamping happens only when
	 * the drawable is built.
	 */
	private float mRoundRadiusY = 0;
	// 圆角类型
	private int mRoundType = TYPE_ROUND_NORMAL;

	public RoundImageView(Context context)
	{
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Like the other setters, this only stores the value; a drawable already shown keeps its old
	 * border until the next image or size change rebuilds it.
	 */
	public void setBorderWith(float borderWidth)
	{
		mBorderSize = borderWidth;
	}

	public void setBorderColor(String color)
	{
		// Color.parseColor throws IllegalArgumentException for an unrecognised string, and this
		// method does not catch it.
		setBorderColor(Color.parseColor(color));
	}

	public void setBorderColor(int color)
	{
		mBorderColor = color;
	}

	public void setRoundRadius(float radius)
	{
		mRoundRadiusX = radius;
		mRoundRadiusY = radius;
	}

	public void setRoundRadius(float radiusX, float radiusY)
	{
		mRoundRadiusX = radiusX;
		mRoundRadiusY = radiusY;
	}

	/**
	 * 设置圆角类型
	 * 
	 * @param roundType
	 *            圆角类型
	 */
	public void setRoundType(int roundType)
	{
		mRoundType = roundType;
	}

	@Override
	public void setImageResource(int resId)
	{
		try {
			// If decoding fails or throws, the resource goes to ImageView unrounded, so vector or
			// XML drawables still display.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			if (bitmap == null)
			{
				super.setImageResource(resId);
				return;
			}
			toRoundDrawable(bitmap);
		} catch (Exception e) {
			SuningLog.e(this, e);
			super.setImageResource(resId);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// Null and non-bitmap drawables go straight to ImageView, which is also how
		// setRoundDrawable's shape drawable reaches the platform instead of being rounded a second
		// time.
		if (drawable != null && drawable instanceof BitmapDrawable)
		{
			toRoundDrawable(((BitmapDrawable) drawable).getBitmap());
		}
		else
		{
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		toRoundDrawable(bitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		SuningLog.d(this, "on size changed : " + w + " , " + h);
		// This is where a bitmap set before layout finally gets its drawable; if no bitmap was
		// ever set, setRoundDrawable just logs and returns.
		setRoundDrawable(w, h);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		// Runs before super so the bitmap's pixel size is already in the params when the platform
		// applies them.
		handleWrapContent(params);
		super.setLayoutParams(params);
	}

	private void handleWrapContent(ViewGroup.LayoutParams params)
	{
		// Only applies when both width and height are wrap_content, and it edits the caller's
		// params object in place.
		if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
		{
			if (mBitmapSize != null)
			{
				SuningLog.d(this, "wrap content, set bitmap size.");
				params.width = mBitmapSize.x;
				params.height = mBitmapSize.y;
			}
		}
	}

	private void toRoundDrawable(Bitmap bitmap)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			// Passing null through setImageDrawable reaches ImageView and clears any image shown.
			setImageDrawable(null);
			return;
		}

		mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

		// Not measured yet, so building now would scale the bitmap to zero; onSizeChanged builds
		// it once real dimensions exist.
		if (getWidth() == 0 || getHeight() == 0)
		{
			handleWrapContent(getLayoutParams());
		}
		else
		{
			setRoundDrawable(getWidth(), getHeight());
		}
	}

	/**
	 * Lets a caller build at an explicit size instead of the view's; a null or recycled bitmap
	 * only logs and leaves the current image in place.
	 */
	public void setRoundDrawable(Bitmap bitmap, int width, int height)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			SuningLog.e(this, "set round drawable, bitmap is null or recycled.");
			return;
		}

		mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

		setRoundDrawable(width, height);
	}

	private void setRoundDrawable(int width, int height)
	{
		if (mBitmapShader == null)
		{
			SuningLog.e(this, "set round drawable, but bitmap shader is null.");
			return;
		}

		SuningLog.i(this, "set round drawable...");
		Matrix matrix = new Matrix();
		// Scales each axis separately to fill the target exactly, e.g. a 200x100 bitmap in a
		// 100x100 view gets factors 0.5 and 1.0, so the aspect ratio is not kept.
		matrix.preScale((float) width / (float) mBitmapSize.x, (float) height / (float) mBitmapSize.y);
		mBitmapShader.setLocalMatrix(matrix);

		// 圆角半径限制在 0 到半宽/半高之间
		int halfWidth = width >> 1;
		// For example, width 101 gives halfWidth 50, so radius 80 becomes 50 and radius -3 becomes
		// 0.
		float radiusX = mRoundRadiusX;
		if (radiusX > halfWidth)
		{
			radiusX = halfWidth;
		}
		else if (radiusX < 0)
		{
			radiusX = 0;
		}
		int halfHeight = height >> 1;
		float radiusY = mRoundRadiusY;
		if (radiusY > halfHeight)
		{
			radiusY = halfHeight;
		}
		else if (radiusY < 0)
		{
			radiusY = 0;
		}

		RoundRectShape roundRectShape = new RoundRectShape(radiusX, radiusY);
		roundRectShape.setRoundType(mRoundType);
		RoundShapeDrawable shapeDrawable = new RoundShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setShader(mBitmapShader);
		shapeDrawable.setBorderWith(mBorderSize);
		shapeDrawable.setBorderColor(mBorderColor);
		shapeDrawable.setRoundRectShape(roundRectShape);
		shapeDrawable.setIntrinsicWidth(width);
		shapeDrawable.setIntrinsicHeight(height);
		// This relies on RoundShapeDrawable not being a BitmapDrawable, so the override above
		// hands it to ImageView instead of calling toRoundDrawable again.
		setImageDrawable(shapeDrawable);
	}
}
