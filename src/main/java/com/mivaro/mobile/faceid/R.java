package com.mivaro.mobile.faceid;

public final class R {
    public static final class anim {
        public static final int liveness_leftout = 2131034140;
        public static final int liveness_rightin = 2131034141;
    }
    public static final class array {
        public static final int detect_result = 2131558400;
        public static final int detect_type = 2131558401;
    }
    public static final class attr {
        public static final int prefer = 2130772187;
        public static final int ratio = 2130772186;
    }
    public static final class dimen {
        public static final int title_hight = 2131230959;
    }
    public static final class drawable {
        public static final int btn_blue = 2130837628;
        public static final int face_id_bg_white = 2130837697;
        public static final int face_id_close = 2130837698;
        public static final int face_id_dialog_btn_left = 2130837699;
        public static final int face_id_dialog_btn_right = 2130837700;
        public static final int face_id_grey_leftdown_radio = 2130837701;
        public static final int face_id_grey_rightdown_radio = 2130837702;
        public static final int face_id_header_bg_new = 2130837703;
        public static final int face_id_light = 2130837704;
        public static final int face_id_load_progressbar = 2130837705;
        public static final int face_id_white_leftdown_radio = 2130837706;
        public static final int face_id_white_rightdown_radio = 2130837707;
    }
    public static final class id {
        public static final int close = 2131624730;
        public static final int dialog_leftbtn = 2131624540;
        public static final int dialog_myhint_content = 2131624539;
        public static final int dialog_myhint_title = 2131624538;
        public static final int dialog_rightbtn = 2131624541;
        public static final int head = 2131624851;
        public static final int idcardscan_layout_indicator = 2131624729;
        public static final int idcardscan_layout_surface = 2131624728;
        public static final int liveness_layout_facemask = 2131624852;
        public static final int liveness_layout_promptText = 2131624854;
        public static final int liveness_layout_promptText2 = 2131624853;
        public static final int liveness_layout_rootRel = 2131624849;
        public static final int liveness_layout_textureview = 2131624850;
        public static final int next = 2131624731;
        public static final int progress_txt = 2131624543;
        public static final int retry = 2131624732;
    }
    public static final class layout {
        public static final int face_id_dialog_myhint = 2130968683;
        public static final int face_id_dialog_progress = 2130968684;
        public static final int idcardscan_layout = 2130968702;
        public static final int liveness_layout = 2130968749;
    }
    public static final class raw {
        public static final int idcardmodel = 2131099649;
        public static final int meglive_eye_blink = 2131099650;
        public static final int meglive_failed = 2131099651;
        public static final int meglive_mouth_open = 2131099652;
        public static final int meglive_pitch_down = 2131099653;
        public static final int meglive_success = 2131099654;
        public static final int meglive_well_done = 2131099655;
        public static final int meglive_yaw = 2131099656;
        public static final int model = 2131099657;
    }
    public static final class string {
        public static final int app_name = 2131165308;
        public static final int aufail = 2131165310;
        public static final int authok = 2131165311;
        public static final int blink_detection = 2131165314;
        public static final int facelost = 2131165343;
        public static final int liveness_common_default = 2131165385;
        public static final int liveness_detection_failed = 2131165386;
        public static final int liveness_detection_failed_action_blend = 2131165387;
        public static final int liveness_detection_failed_not_video = 2131165388;
        public static final int liveness_detection_failed_timeout = 2131165389;
        public static final int loading_confirm = 2131165390;
        public static final int loading_text = 2131165392;
        public static final int mouth_detection = 2131165423;
        public static final int netowrk_parse_failed = 2131165439;
        public static final int network_error = 2131165440;
        public static final int novalidframe = 2131165449;
        public static final int pos_detection = 2131165761;
        public static final int sn_300409 = 2131165879;
        public static final int sn_300410 = 2131165880;
        public static final int steps = 2131165886;
        public static final int timeout = 2131165904;
        public static final int tipblink = 2131165905;
        public static final int tippose = 2131165906;
        public static final int tipsmouth = 2131165907;
        public static final int verify_error = 2131165997;
        public static final int verify_success = 2131165998;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296267;
        public static final int AppTheme = 2131296421;
        public static final int FaceId_dialog = 2131296479;
        public static final int FaceId_load_progress_style = 2131296480;
    }
    public static final class styleable {
        /**  Attributes that can be used with a AutoRatioImageView.
           <p>Includes the following attributes:</p>{@link #AutoRatioImageView_prefer com.mivaro.mobile.faceid:prefer}
<br/>{@link #AutoRatioImageView_ratio com.mivaro.mobile.faceid:ratio}
         */
        public static final int[] AutoRatioImageView = { 2130772186, 2130772187 };
        /**
          <p>This symbol is the offset where the {@link com.mivaro.mobile.faceid.R.attr#prefer}
          attribute's value can be found in the {@link #AutoRatioImageView} array.

          @attr name com.mivaro.mobile.faceid:prefer
        */
        public static final int AutoRatioImageView_prefer = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivaro.mobile.faceid.R.attr#ratio}
          attribute's value can be found in the {@link #AutoRatioImageView} array.


          @attr name com.mivaro.mobile.faceid:ratio
        */
        public static final int AutoRatioImageView_ratio = 0;
    };
}
