/*
 * Holds every service base URL as a public static String that the rest of the program reads
 * directly. initEnvironment fills the fields for one environment by delegating to a
 * per-environment table ("pre", "sit", or production). It then rewrites each URL through
 * mapToServerBase when the server.base system property is set. Until initEnvironment runs with a
 * non-empty name, most fields hold "", so URLs read before that call are empty.
 */
package com.mivaro.service.ebuy.config;

import android.text.TextUtils;

/**
 * The fields are mutable statics shared by all callers and have no synchronization. Reads that
 * overlap with initEnvironment may therefore see a mix of old and new values.
 */
public class SuningUrl {
    /**
     * An empty default means "not configured yet". Only the environment tables and mapToServerBase
     * give these fields real values.
     */
    public static String M_SUNING_COM = "";
    /**
     * This is the only field declared with a non-empty URL. It can be used before initEnvironment,
     * and mapToServerBase will remap it too, since it starts with a scheme.
     */
    public static String IMAGE_SUNING_CN = "http://image.shop-cn.example/";
    public static String IMAGE_SUNING_CN_EVA = "";
    public static String T_SUNING_CN = "";
    public static String PASSPORT_SUNING_COM = "";
    public static String PAYPASSPORT_SUNING_COM = "";
    public static String MESSAGE_SUNING_COM = "";
    public static String DS_SUNING_CN = "";
    public static String TH_SUNING_COM = "";
    public static String CONTACTS_SUNING_COM = "";
    public static String HBH5_SUNING_COM = "";
    public static String SLV_SUNING_COM = "";
    public static String REG_SUNING_COM = "";
    public static String AQ_SUNING_COM = "";
    public static String S_SUNING_COM = "";
    public static String API_M_SUNING_COM = "";
    public static String CMS_API_SUNING_COM = "";
    public static String LIB_SUNING_COM = "";
    public static String SSL_SUNING_COM = "";
    public static String SHOPPING_SUNING_COM = "";
    public static String SHOW_M_SUNING_COM = "";
    public static String WWW_SUNING_COM = "";
    public static String SEARCH_SUNING_COM = "";
    public static String PIC_SUNING_COM = "";
    public static String REVIEW_SUNING_COM = "";
    public static String REVIEW_LOADIMAGE_SUNING_COM = "";
    public static String MEMBER_SUNING_COM = "";
    public static String RES_M_SUNING_COM = "";
    public static String ASSSS_SUNING_COM = "";
    public static String MOIS_SUNING_COM = "";
    public static String M_PAI_SUNING_COM = "";
    public static String SHP_SUNING_COM = "";
    public static String SMA_SUNING_COM = "";
    public static String CAIPIAO_SUNING_COM = "";
    /**
     * Starts as "prd" even though the production table has not run yet. This label alone therefore
     * does not mean the URL fields are filled.
     */
    public static String ENVIRONMENT = "prd";
    public static String ICPS_SUNING_COM = "";
    public static String JU_M_SUNING_COM = "";
    public static String VIP_SUNING_COM = "";
    public static String MPAY_SUNING_COM_HTTPS = "";
    public static String MPAY_SUNING_COM_PRD_HTTPS = "";
    public static String MPAY_SUNING_COM = "";
    public static String TRACE_SUNING_COM = "";
    public static String MFS_SUNING_COM = "";
    public static String SNBOOK_SUNING_COM = "";
    public static String CART_SUNING_COM = "";
    public static String CART_M_SUNING_COM = "";
    public static String CART2_SUNING_COM = "";
    public static String RXF_SUNING_COM = "";
    public static String TALK_SUNING_COM = "";
    public static String VCS_SUNING_COM = "";
    public static String YUSHOU_SUNING_COM = "";
    public static String TUIJIAN_SUNING_COM = "";
    public static String MY_SUNING_COM = "";
    public static String MY_API_SUNING_COM = "";
    public static String QUAN_SUNING_COM = "";
    public static String REC_SUNING_COM = "";
    /**
     * Despite the lower-case name, it is a public static String, so it goes through the same
     * server.base rewriting as the upper-case fields.
     */
    public static String mDetectUrl = "";
    public static String CPSS_SUNING_COM = "";
    public static String F_M_SUNING_COM = "";
    public static String PAS_SUNING_COM = "";
    public static String IPSERVICE_SUNING_COM = "";
    public static String VFAST_SUNING_COM = "";
    public static String HTTP_VFAST_SUNING_COM = "";
    public static String ORDER_SUNING_COM = "";
    public static String PCSS_LABELSUNING_CN = "";
    public static String LUCKY_SUNING_COM = "";
    public static String C_M_SUNING_COM = "";
    public static String API_CLOUDPLAY_PPTV_COM = "";
    public static String PRODUCT_SUNING_COM = "";
    public static String FCT_SUNING_COM = "";
    public static String ACT_SUNING_COM = "";
    public static String M_ZC_SUNING_COM = "";
    public static String SHOPSEARCH_SUNING_COM = "";
    public static String CDOSS_SUNING_COM = "";
    public static String SNCFC_SUNING_COM = "";
    public static String MPCS_SUNING_COM = "";
    public static String M_HCP_SUNING_COM = "";
    public static String SERVE_M_SUNING_COM = "";
    public static String PRODUCT_M_SUNING_COM = "";
    public static String HX_SUNING_COM = "";
    public static String SHOP_M_SUNING_COM = "";
    public static String PRODUCT_SUNING_COM_RXG = "";
    public static String NMQS_SUNING_COM = "";
    public static String FAVORITE_SUNING_COM = "";
    public static String SALE_M_SUNING_COM = "";
    public static String JUA_SUNING_COM = "";
    public static String ZC_M_SUNING_COM = "";
    public static String ZONE_SUNING_COM = "";
    public static String FIAPP_SUNING_COM = "";
    public static String PIN_BUY_URL = "";
    public static String AIS_SUNING_COM = "";
    public static String SIGN_SUNING_COM = "";
    public static String PAI_SUNING_COM = "";
    public static String HQ_SUNING_COM = "";
    public static String APPAPI_SUNING_COM = "";
    public static String MRS_SUNING_COM = "";
    public static String SALE_SUNING_COM = "";
    public static String RES_SUNING_CN = "";
    public static String JU_SUNING_COM = "";
    public static String PIN_M_SUNING_COM = "";
    public static String TEMAI_M_SUNING_COM = "";
    public static String YZDH_SUNING_COM = "";
    public static String FAST_SUNING_COM = "";
    public static String SOLP_SUNING_COM = "";
    public static String TSS_SUNING_COM = "";
    public static String EBUY_SUNING_COM = "";
    public static String GWSMEM_SUNING_COM = "";
    public static String KA_M_SUNING_COM = "";
    public static String M1_SUNING_COM = "";
    public static String CUXIAO_SUNING_COM = "";
    public static String GUANG_SUNING_COM = "";
    public static String SLDES_SUNING_COM = "";
    public static String SNTM_SUNING_COM = "";
    public static String SNTM_M_SUNING_COM = "";
    public static String YXGATHER_SUNING_COM = "";

    // Any value other than "pre" or "sit" falls back to production.
    public static void initEnvironment(String environment) {
        // A null or empty name returns at once. This leaves ENVIRONMENT, every URL, and the
        // server.base mapping untouched.
        if (!TextUtils.isEmpty(environment)) {
            ENVIRONMENT = environment;
            // The comparison is case-sensitive. "SIT" or "Pre" fall through to the production
            // branch.
            if (ENVIRONMENT.equals("pre")) {
                PreUrl.initPreUrl();
            } else if (ENVIRONMENT.equals("sit")) {
                SitUrl.initSitUrl();
            } else {
                // Replaces an unrecognised name with "prd", so ENVIRONMENT always names the table
                // that was actually loaded.
                ENVIRONMENT = "prd";
                PrdUrl.initPrdUrl();
            }
            // Runs after the table so the prefix is applied to the values just assigned. The
            // startsWith check inside it keeps a field that was already mapped, and not
            // reassigned, from getting a second prefix.
            mapToServerBase();
        }
    }

    /**
     * With the setting server.base, every base URL http(s)://host/path becomes
     * server.base/host/path (URLs already mapped stay).
     */
    private static void mapToServerBase() {
        // Read on every call, so a property set between two initEnvironment calls affects only the
        // second one.
        String base = System.getProperty("server.base");
        if (base == null) {
            return;
        }
        // getFields returns only public fields. All fields here are public, so each one is
        // visited, with no set order.
        for (java.lang.reflect.Field field : SuningUrl.class.getFields()) {
            try {
                // Limits the rewrite to static String fields; any other public field would be
                // skipped.
                if (field.getType() == String.class && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    String url = (String) field.get(null);
                    // Fields already starting with base + "/" are left alone. A value with no http
                    // or https prefix, including "", is unchanged by replaceFirst, because the
                    // pattern must match at the start.
                    if (url != null && !url.startsWith(base + "/")) {
                        field.set(null, url.replaceFirst("^https?://", base + "/"));
                    }
                }
            } catch (IllegalAccessException e) {
                // Wraps the checked reflection exception in an unchecked one, so a failed read or
                // write stops initEnvironment instead of leaving the fields half mapped without
                // notice.
                throw new IllegalStateException(e);
            }
        }
    }
}
