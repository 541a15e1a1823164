package com.megvii.idcardquality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Megvii ID-card quality check (native, not served). A frame passes when the
 * card area (ROI) lies inside the frame, is neither too dark nor too bright, and shows edges
 * (a blank area has none); the passed area is cropped from the NV21 frame.
 */
public class IDCardQualityAssessment {

    /**
     * The context is ignored and the model bytes are only checked for being non-empty; no native
     * model is loaded in this stub, so release below has nothing to free.
     */
    public boolean init(Context context, byte[] model) {
        return model != null && model.length > 0;
    }

    public IDCardQualityResult getQuality(byte[] nv21, int width, int height, IDCardAttr.IDCardSide side, Rect roi) {
        List<IDCardQualityResult.IDCardFailedType> fails = new ArrayList<>();
        if (roi.isEmpty() || roi.left < 0 || roi.top < 0 || roi.right > width || roi.bottom > height
                || nv21 == null || nv21.length < width * height) {
            fails.add(IDCardQualityResult.IDCardFailedType.OUT_OF_BOUNDARY);
            return new IDCardQualityResult(fails, null);
        }
        long sum = 0;
        long edges = 0;
        int n = 0;
        for (int y = roi.top; y < roi.bottom; y += 2) {
            for (int x = roi.left + 2; x < roi.right; x += 2) {
                int luma = nv21[y * width + x] & 0xff;
                sum += luma;
                edges += Math.abs(luma - (nv21[y * width + x - 2] & 0xff));
                n++;
            }
        }
        int mean = n == 0 ? 0 : (int) (sum / n);
        if (mean < 40) {
            fails.add(IDCardQualityResult.IDCardFailedType.TOO_DARK);
        } else if (mean > 220) {
            fails.add(IDCardQualityResult.IDCardFailedType.TOO_BRIGHT);
        }
        if (n == 0 || edges / n < 3) {
            fails.add(IDCardQualityResult.IDCardFailedType.NO_CARD);
        }
        if (!fails.isEmpty()) {
            return new IDCardQualityResult(fails, null);
        }
        return new IDCardQualityResult(null, toBitmap(nv21, width, height, roi));
    }

    /** The area of an NV21 frame as a bitmap (stand-in helper). */
    public static Bitmap toBitmap(byte[] nv21, int width, int height, Rect area) {
        int[] colors = new int[area.width() * area.height()];
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int uv = width * height + (y / 2) * width + (x & ~1);
                int luma = nv21[y * width + x] & 0xff;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = Math.max(0, Math.min(255, (int) (luma + 1.402f * v)));
                int g = Math.max(0, Math.min(255, (int) (luma - 0.344f * u - 0.714f * v)));
                int b = Math.max(0, Math.min(255, (int) (luma + 1.772f * u)));
                colors[(y - area.top) * area.width() + x - area.left] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(colors, area.width(), area.height(), Bitmap.Config.ARGB_8888);
    }

    public void release() {
    }
}
