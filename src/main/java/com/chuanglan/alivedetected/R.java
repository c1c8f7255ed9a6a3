package com.chuanglan.alivedetected;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static final int sdk_alive_detect_face_blur                      = 2131756559;
        public static final int sdk_alive_detect_multiple_faces                 = 2131756560;
        public static final int sdk_alive_detect_network_error                  = 2131756561;
        public static final int sdk_alive_detect_network_failed                 = 2131756562;
        public static final int sdk_alive_detect_no_money                       = 2131756563;
        public static final int sdk_alive_detect_not_face                       = 2131756564;
        public static final int sdk_alive_detect_not_match                      = 2131756565;
        public static final int sdk_alive_detect_preview_fail                   = 2131756566;
        public static final int sdk_alive_detect_tip_blur                       = 2131756567;
        public static final int sdk_alive_detect_tip_distance                   = 2131756568;
        public static final int sdk_alive_detect_tip_face                       = 2131756569;
        public static final int sdk_alive_detect_tip_illumination               = 2131756570;
        public static final int sdk_alive_detect_tip_occlusion                  = 2131756571;
        public static final int sdk_alive_detect_tip_ok                         = 2131756572;
        public static final int sdk_alive_detect_tip_parse_fail                 = 2131756573;
        public static final int sdk_alive_detect_tip_start                      = 2131756574;
    }
}
