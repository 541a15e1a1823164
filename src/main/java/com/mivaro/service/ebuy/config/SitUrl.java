/*
 * Points the shared URL fields of SuningUrl at the test ("sit") hosts by assigning each one a
 * fixed string. SuningUrl.initEnvironment calls it when given "sit", and calls mapToServerBase
 * straight after, so each value set here may then get its scheme swapped for the server.base
 * prefix. There is no state of its own: every line writes a public static field of SuningUrl, and
 * readers see the new values as soon as the method returns. Fields that are not assigned here keep
 * whatever value they held before, such as their declared default.
 */
package com.mivaro.service.ebuy.config;

/**
 * Package-private, so only code in this package can switch the URL table to the test hosts;
 * SuningUrl.initEnvironment is the caller shown.
 */
class SitUrl {
    /**
     * Runs the assignments top to bottom with no checks or return value. Calling it twice gives
     * the same result, since each line writes a constant. If a field is assigned on two lines, the
     * later line decides its value. It does not set ENVIRONMENT, because initEnvironment has
     * already stored "sit" there before calling this.
     */
    public static void initSitUrl() {
        SuningUrl.HX_SUNING_COM = "http://ecssit.shop-test.example/";
        SuningUrl.SERVE_M_SUNING_COM = "http://servesit.m.shop-test.example/";
        SuningUrl.M_HCP_SUNING_COM = "http://hcpsit.shop-test.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "http://sitpaypassport.shop-test.example/";
        // The scheme is kept as written, http for some hosts and https for others. mapToServerBase
        // strips either one, so under server.base both kinds end up as base/host/.
        SuningUrl.PASSPORT_SUNING_COM = "https://passportsit.shop-test.example/";
        SuningUrl.CART_M_SUNING_COM = "http://cart.msit.shop-test.example/";
        SuningUrl.CART2_SUNING_COM = "http://cart2sit.shop-test.example/";
        SuningUrl.AQ_SUNING_COM = "https://aqsit.shop-test.example/";
        // API_M_SUNING_COM and M_SUNING_COM (below) get the same host, but they are separate
        // fields. Changing one here does not change the other, and code that reads either field
        // sees only its own assignment.
        SuningUrl.API_M_SUNING_COM = "http://msit.shop-test.example/";
        SuningUrl.VCS_SUNING_COM = "http://vcspre.shop-test.example/";
        SuningUrl.PRODUCT_M_SUNING_COM = "http://product.msit.shop-test.example/";
        SuningUrl.PRODUCT_SUNING_COM_RXG = "http://productsit.shop-test.example/";
        SuningUrl.YUSHOU_SUNING_COM = "http://yushousit1.shop-test.example/";
        SuningUrl.TUIJIAN_SUNING_COM = "http://10.19.90.232:9080/";
        SuningUrl.WWW_SUNING_COM = "http://b2csit.shop-test.example/";
        SuningUrl.ZONE_SUNING_COM = "http://zonesit.shop-test.example/";
        SuningUrl.SNCFC_SUNING_COM = "http://sncfcsit.shop-test.example/";
        SuningUrl.CDOSS_SUNING_COM = "http://cdosssit.shop-test.example/";
        SuningUrl.REVIEW_SUNING_COM = "http://reviewsit.shop-test.example/";
        SuningUrl.M_SUNING_COM = "http://msit.shop-test.example/";
        SuningUrl.MOIS_SUNING_COM = "http://moissit.shop-test.example/";
        // This base includes a path segment after the host. mapToServerBase keeps everything after
        // the scheme, so it becomes base/host/app/ and callers still append relative paths after
        // "app/".
        SuningUrl.SHOP_M_SUNING_COM = "http://shop.msit.shop-test.example/app/";
        SuningUrl.FAVORITE_SUNING_COM = "http://favoritesit.shop-test.example/";
        SuningUrl.SMA_SUNING_COM = "http://smasit.shop-test.example/";
        SuningUrl.SEARCH_SUNING_COM = "http://searchsit.shop-test.example/";
        SuningUrl.DS_SUNING_CN = "http://dssit.shop-test.example/";
        SuningUrl.TH_SUNING_COM = "http://apscoresit.shop-test.example/";
        SuningUrl.SALE_M_SUNING_COM = "http://sale.msit.shop-test.example/";
        // CMS_API_SUNING_COM and LIB_SUNING_COM are given identical values. They are still
        // distinct fields, so both must be edited if the shared host changes.
        SuningUrl.CMS_API_SUNING_COM = "http://libsit.shop-test.example/";
        SuningUrl.LIB_SUNING_COM = "http://libsit.shop-test.example/";
        SuningUrl.MEMBER_SUNING_COM = "http://membersit.shop-test.example/";
        SuningUrl.SHOPPING_SUNING_COM = "http://shoppingsit.shop-test.example/";
        SuningUrl.RES_M_SUNING_COM = "http://res.msit.shop-test.example/";
        SuningUrl.ASSSS_SUNING_COM = "http://asssssit.shop-test.example/";
        SuningUrl.M_PAI_SUNING_COM = "http://m.paisit.shop-test.example/";
        SuningUrl.SHP_SUNING_COM = "http://shpsit.shop-test.example/";
        SuningUrl.CAIPIAO_SUNING_COM = "http://caipiaosit.shop-test.example/";
        SuningUrl.SSL_SUNING_COM = "https://sslsit.shop-test.example/";
        SuningUrl.SHOW_M_SUNING_COM = "http://show.msit.shop-test.example/";
        SuningUrl.ICPS_SUNING_COM = "http://icpssit.shop-test.example/";
        SuningUrl.JU_M_SUNING_COM = "http://jusit.m.shop-test.example/";
        SuningUrl.MPAY_SUNING_COM = "http://mpaysit.shop-test.example/";
        SuningUrl.SSL_SUNING_COM = "https://sslsit.shop-test.example/";
        SuningUrl.CART_SUNING_COM = "http://cartsit.shop-test.example/";
        SuningUrl.VIP_SUNING_COM = "http://vipsit.shop-test.example/";
        SuningUrl.IMAGE_SUNING_CN = "http://uimgpre.shop-test.example/";
        SuningUrl.SNBOOK_SUNING_COM = "http://snbooksit.shop-test.example/";
        SuningUrl.TRACE_SUNING_COM = "http://tracesit.shop-test.example/";
        // IMAGE_SUNING_CN_EVA is a bare address, while IMAGE_SUNING_CN above keeps a named host.
        // The two image bases are set independently of each other.
        SuningUrl.IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";
        SuningUrl.REG_SUNING_COM = "https://regsit.shop-test.example/";
        SuningUrl.T_SUNING_CN = "http://tsit.shop-test.example/";
        SuningUrl.QUAN_SUNING_COM = "http://quansit.shop-test.example/";
        SuningUrl.REVIEW_LOADIMAGE_SUNING_COM = "http://reviewsit.loadimage.shop-test.example/";
        // The https and http variants of the mpay host are separate fields, and each holds exactly
        // the scheme given here. Callers pick the scheme by choosing the field.
        SuningUrl.MPAY_SUNING_COM_HTTPS = "https://mpaysit.shop-test.example/";
        SuningUrl.MPAY_SUNING_COM_PRD_HTTPS = "http://mpaysit.shop-test.example/";
        SuningUrl.S_SUNING_COM = "http://ssit.shop-test.example/";
        SuningUrl.MFS_SUNING_COM = "http://mfssit.shop-test.example/";
        SuningUrl.TALK_SUNING_COM = "http://talksit.shop-test.example/";
        SuningUrl.RXF_SUNING_COM = "https://rxfsit.shop-test.example/";
        SuningUrl.REC_SUNING_COM = "http://recsit.shop-test.example/";
        SuningUrl.CPSS_SUNING_COM = "http://cpsssit.shop-test.example/";
        SuningUrl.MY_SUNING_COM = "http://mysit.shop-test.example/";
        // MY_API_SUNING_COM repeats the MY_SUNING_COM value; the two fields differ only in which
        // callers read them.
        SuningUrl.MY_API_SUNING_COM = "http://mysit.shop-test.example/";
        // mDetectUrl holds a full endpoint path rather than a host base, so nothing is appended to
        // it. Because it is still a public static String, mapToServerBase rewrites it like the
        // others: the scheme becomes base + "/" and the rest, including the .json path, is kept.
        SuningUrl.mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
        SuningUrl.MESSAGE_SUNING_COM = "http://messagesit.shop-test.example/";
        SuningUrl.F_M_SUNING_COM = "http://f.msit.shop-test.example/";
        SuningUrl.PAS_SUNING_COM = "http://10.37.27.225/";
        SuningUrl.IPSERVICE_SUNING_COM = "http://ipservicepre.shop-test.example/";
        SuningUrl.VFAST_SUNING_COM = "https://vfastsit.shop-test.example/";
        // VFAST_SUNING_COM and HTTP_VFAST_SUNING_COM point to the same host and differ only in
        // scheme. They are kept as two fields so callers can choose https or http.
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastsit.shop-test.example/";
        SuningUrl.ORDER_SUNING_COM = "http://ordersit.shop-test.example/";
        SuningUrl.PCSS_LABELSUNING_CN = "http://pcsslabelsit.shop-test.example/";
        // The explicit port stays inside the string. After server.base mapping it appears as
        // "base/host:8080/", not as a port on the base.
        SuningUrl.LUCKY_SUNING_COM = "http://luckysit.shop-test.example:8080/";
        SuningUrl.C_M_SUNING_COM = "http://csit.m.shop-test.example/";
        // PRODUCT_SUNING_COM matches PRODUCT_SUNING_COM_RXG assigned earlier; they are independent
        // copies of the same value.
        SuningUrl.PRODUCT_SUNING_COM = "http://productsit.shop-test.example/";
        SuningUrl.FCT_SUNING_COM = "http://fctsit.shop-test.example/";
        SuningUrl.ACT_SUNING_COM = "http://actsit.shop-test.example/";
        SuningUrl.M_ZC_SUNING_COM = "http://m.zcsit.shop-test.example/";
        SuningUrl.SHOPSEARCH_SUNING_COM = "http://shopsearchsit.shop-test.example/";
        SuningUrl.MPCS_SUNING_COM = "http://mpcssit.shop-test.example/";
        SuningUrl.API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";
        SuningUrl.NMQS_SUNING_COM = "http://nmqssit.shop-test.example/";
        SuningUrl.JUA_SUNING_COM = "http://juasit.shop-test.example/";
        SuningUrl.ZC_M_SUNING_COM = "https://mzcsit.shop-test.example";
        SuningUrl.CONTACTS_SUNING_COM = "https://contactssit.shop-test.example/";
        SuningUrl.HBH5_SUNING_COM = "https://hbh5sit.shop-test.example/";
        SuningUrl.FIAPP_SUNING_COM = "http://fiappsit.shop-test.example/";
        // PIN_BUY_URL and PIN_M_SUNING_COM (below) are given the same base. Either can be read for
        // that host, but each must be updated on its own.
        SuningUrl.PIN_BUY_URL = "http://pinsit.m.shop-test.example/";
        SuningUrl.AIS_SUNING_COM = "http://aissit.shop-test.example/";
        SuningUrl.SIGN_SUNING_COM = "https://signsit.shop-test.example/";
        SuningUrl.PAI_SUNING_COM = "http://paisit.shop-test.example/";
        SuningUrl.HQ_SUNING_COM = "http://hqsit.shop-test.example/";
        SuningUrl.APPAPI_SUNING_COM = "https://appapisit.shop-test.example/";
        SuningUrl.MRS_SUNING_COM = "http://mrssit.shop-test.example/";
        SuningUrl.SALE_SUNING_COM = "http://sale.shop.example/";
        SuningUrl.RES_SUNING_CN = "http://sitres.shop-cn.example/";
        SuningUrl.PIC_SUNING_COM = "http://10.37.61.33/";
        SuningUrl.JU_SUNING_COM = "http://sitju.shop.example/";
        SuningUrl.PIN_M_SUNING_COM = "http://pinsit.m.shop-test.example/";
        SuningUrl.TEMAI_M_SUNING_COM = "http://temaisit.m.shop-test.example/";
        SuningUrl.YZDH_SUNING_COM = "http://yzdhsit.shop-test.example/";
        SuningUrl.FAST_SUNING_COM = "https://fastsit.shop-test.example/";
        SuningUrl.SOLP_SUNING_COM = "http://solpsit.shop-test.example/";
        SuningUrl.TSS_SUNING_COM = "http://tsssit.shop-test.example/";
        SuningUrl.SLV_SUNING_COM = "http://slvsit.shop-test.example/";
        SuningUrl.EBUY_SUNING_COM = "http://ebuysit.shop-test.example/";
        SuningUrl.GWSMEM_SUNING_COM = "http://gwsmemsit.shop-test.example/";
        SuningUrl.KA_M_SUNING_COM = "http://kasit.m.shop-test.example/";
        SuningUrl.M1_SUNING_COM = "https://m1sit.shop-test.example/";
        SuningUrl.CUXIAO_SUNING_COM = "http://cuxiaosit.shop-test.example/";
        SuningUrl.GUANG_SUNING_COM = "http://guangsit.shop-test.example/";
        SuningUrl.SLDES_SUNING_COM = "http://sldessit.shop-test.example/";
        SuningUrl.SNTM_SUNING_COM = "http://sntmsit.shop-test.example/";
        SuningUrl.SNTM_M_SUNING_COM = "http://sntmsit.m.shop-test.example/";
        // The last assignment ends the table; nothing after it runs inside this method. Control
        // then returns to initEnvironment, which applies the server.base mapping to every field at
        // once.
        SuningUrl.YXGATHER_SUNING_COM = "http://yxgathersit.shop-test.example/device/";
    }
}
