package com.megvii.livenessdetection.bean;

import java.util.Map;

/**
 * Stand-in (Megvii SDK, not served): what a finished liveness check hands over: its images by
 * name (image_best, image_env, image_action1..3) and delta, a token over them for the server.
 */
public class FaceIDDataStruct {

    public String delta;
    public Map<String, byte[]> images;
}
