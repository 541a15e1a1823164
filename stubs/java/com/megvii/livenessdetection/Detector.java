package com.megvii.livenessdetection;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;

import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Megvii liveness detector (native, not served). It asks for the actions in
 * turn; an action counts as done on a frame whose centre differs enough from the still frame
 * before it. The first frame is kept as image_env, the last still one as image_best and each
 * action's frame as image_actionN. delta is the Base64 SHA-256 of those images in that order, so
 * the server can check that they belong together.
 */
public class Detector {

    public enum DetectionType {
        BLINK, MOUTH, POS_YAW
    }

    private static final int MOTION = 12;
    private final DetectionType[] actions = {DetectionType.BLINK, DetectionType.MOUTH, DetectionType.POS_YAW};
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private byte[] still;
    private int step;

    public boolean init(byte[] model) {
        return model != null && model.length > 0;
    }

    public void reset() {
        images.clear();
        still = null;
        step = 0;
    }

    /** The action asked for now, or null when all are done. */
    public DetectionType getCurrentType() {
        return step < actions.length ? actions[step] : null;
    }

    /** Looks at one preview frame; true when it completed the last action. */
    public boolean doDetection(byte[] nv21, int width, int height) {
        if (step >= actions.length) {
            return false;
        }
        if (still == null) {
            images.put("image_env", jpeg(nv21, width, height));
            still = nv21.clone();
            return false;
        }
        if (motion(still, nv21, width, height) < MOTION) {
            still = nv21.clone();
            return false;
        }
        images.put("image_best", jpeg(still, width, height));
        images.put("image_action" + (step + 1), jpeg(nv21, width, height));
        still = nv21.clone();
        step++;
        return step == actions.length;
    }

    public FaceIDDataStruct getFaceIDDataStruct() {
        FaceIDDataStruct data = new FaceIDDataStruct();
        data.images = new LinkedHashMap<>(images);
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (String key : new String[]{"image_best", "image_env", "image_action1", "image_action2", "image_action3"}) {
                if (images.get(key) != null) {
                    sha.update(images.get(key));
                }
            }
            data.delta = Base64.encodeToString(sha.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            data.delta = "";
        }
        return data;
    }

    public void release() {
        reset();
    }

    /** Mean luma difference over the centre half of the frame. */
    private static int motion(byte[] a, byte[] b, int width, int height) {
        long diff = 0;
        int n = 0;
        for (int y = height / 4; y < height * 3 / 4; y += 4) {
            for (int x = width / 4; x < width * 3 / 4; x += 4) {
                diff += Math.abs((a[y * width + x] & 0xff) - (b[y * width + x] & 0xff));
                n++;
            }
        }
        return n == 0 ? 0 : (int) (diff / n);
    }

    private static byte[] jpeg(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IDCardQualityAssessment.toBitmap(nv21, width, height, new Rect(0, 0, width, height))
                .compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
