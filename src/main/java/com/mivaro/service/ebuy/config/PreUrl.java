/*
 * Points the app's shared endpoint table at a pre-release host set by overwriting the static
 * String fields of SuningUrl in one pass. The class has no instance state; everything happens in
 * one static method that writes into shared mutable fields. Any code that later reads a SuningUrl
 * field gets the value written here. Code that read or copied a field before the call keeps the
 * older value, so the call has to come before any request URLs are built from these bases.
 */
package com.mivaro.service.ebuy.config;

/**
 * Package-private, so only code in the config package can call initPreUrl; the class holds no
 * fields of its own.
 */
class PreUrl {

    /**
     * Takes nothing and returns nothing; it works only through side effects on SuningUrl. Every
     * statement is a plain constant assignment, so calling it again rewrites the same values and
     * leaves the table unchanged. A field set elsewhere and not listed here keeps whatever it held
     * before.
     */
    public static void initPreUrl(){
        SuningUrl.HX_SUNING_COM = "http://ecspre.shop-pre.example/";
        SuningUrl.SERVE_M_SUNING_COM = "http://servepre.m.shop-pre.example/";
        SuningUrl.M_HCP_SUNING_COM = "http://hcppre.shop-pre.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "http://prepaypassport.shop-pre.example/";
        SuningUrl.PASSPORT_SUNING_COM = "https://passportpre.shop-pre.example/";
        SuningUrl.CART_M_SUNING_COM = "http://cart.mpre.shop-pre.example/";
        SuningUrl.CART2_SUNING_COM = "http://cart2pre.shop-pre.example/";
        SuningUrl.AQ_SUNING_COM = "https://aqpre.shop-pre.example/";
        SuningUrl.API_M_SUNING_COM = "http://mpre.shop-pre.example/";
        SuningUrl.VCS_SUNING_COM = "http://vcspre.shop-pre.example/";
        SuningUrl.PRODUCT_M_SUNING_COM = "http://product.mpre.shop-pre.example/";
        // Gets the same base as PRODUCT_M_SUNING_COM above, but the two are separate fields, so
        // changing one later does not move the other.
        SuningUrl.PRODUCT_SUNING_COM_RXG = "http://product.mpre.shop-pre.example/";
        SuningUrl.YUSHOU_SUNING_COM = "http://yushoupre1.shop-pre.example/";
        SuningUrl.TUIJIAN_SUNING_COM = "http://tuijianpre.shop-pre.example/";
        SuningUrl.WWW_SUNING_COM = "http://b2cpre.shop-pre.example/";
        SuningUrl.ZONE_SUNING_COM = "http://zonepre.shop-pre.example/";
        SuningUrl.SNCFC_SUNING_COM = "http://sncfcpre.shop-pre.example/";
        SuningUrl.CDOSS_SUNING_COM = "http://cdosspre.shop-pre.example/";
        SuningUrl.REVIEW_SUNING_COM = "http://reviewpre.shop-pre.example/";
        SuningUrl.M_SUNING_COM = "http://mpre.shop-pre.example/";
        SuningUrl.MOIS_SUNING_COM = "http://moispre.shop-pre.example/";
        // Unlike most bases, this one already carries an "app/" segment, so appended paths resolve
        // under it rather than under the host root.
        SuningUrl.SHOP_M_SUNING_COM = "http://shop.mpre.shop-pre.example/app/";
        SuningUrl.FAVORITE_SUNING_COM = "http://favoritepre.shop-pre.example/";
        SuningUrl.SMA_SUNING_COM = "http://smapre.shop-pre.example/";
        SuningUrl.SEARCH_SUNING_COM = "http://searchpre.shop-pre.example/";
        SuningUrl.DS_SUNING_CN = "http://dspre.shop-pre.example/";
        SuningUrl.TH_SUNING_COM = "http://apscorepre.shop-pre.example/";
        SuningUrl.SALE_M_SUNING_COM = "http://sale.mpre.shop-pre.example/";
        SuningUrl.CMS_API_SUNING_COM = "http://libpre.shop-pre.example/";
        // Shares its value with CMS_API_SUNING_COM; keep both in step if the library host changes.
        SuningUrl.LIB_SUNING_COM = "http://libpre.shop-pre.example/";
        SuningUrl.MEMBER_SUNING_COM = "http://memberpre.shop-pre.example/";
        SuningUrl.SHOPPING_SUNING_COM = "http://shoppingpre.shop-pre.example/";
        SuningUrl.RES_M_SUNING_COM = "http://res.mpre.shop-pre.example/";
        SuningUrl.ASSSS_SUNING_COM = "http://asssspre.shop-pre.example/";
        SuningUrl.M_PAI_SUNING_COM = "http://m.paipre.shop-pre.example/";
        SuningUrl.SHP_SUNING_COM = "http://shppre.shop-pre.example/";
        SuningUrl.CAIPIAO_SUNING_COM = "http://caipiaosit.shop-pre.example/";
        SuningUrl.SSL_SUNING_COM = "https://sslpre.shop-pre.example/";
        SuningUrl.SHOW_M_SUNING_COM = "http://show.mpre.shop-pre.example/";
        SuningUrl.ICPS_SUNING_COM = "http://icpspre.shop-pre.example/";
        SuningUrl.JU_M_SUNING_COM = "http://jupre.m.shop-pre.example/";
        SuningUrl.MPAY_SUNING_COM = "http://mpaypre.shop-pre.example/";
        SuningUrl.SSL_SUNING_COM = "https://sslpre.shop-pre.example/";
        SuningUrl.CART_SUNING_COM = "http://cartpre.shop-pre.example/";
        SuningUrl.VIP_SUNING_COM = "http://vippre.shop-pre.example/";
        SuningUrl.IMAGE_SUNING_CN = "http://uimgpre.shop-pre.example/";
        SuningUrl.SNBOOK_SUNING_COM = "http://snbookpre.shop-pre.example/";
        SuningUrl.TRACE_SUNING_COM = "http://tracepre.shop-pre.example/";
        SuningUrl.IMAGE_SUNING_CN_EVA = "http://10.19.95.100/";
        SuningUrl.REG_SUNING_COM = "https://regpre.shop-pre.example/";
        SuningUrl.T_SUNING_CN = "http://tpre.shop-pre.example/";
        SuningUrl.QUAN_SUNING_COM = "http://quanpre.shop-pre.example/";
        SuningUrl.REVIEW_LOADIMAGE_SUNING_COM = "http://reviewimagepre.shop-pre.example/";
        // This field and MPAY_SUNING_COM both point at the mpay host; they differ only in the
        // scheme of the value, so pick the field by the scheme the caller needs.
        SuningUrl.MPAY_SUNING_COM_HTTPS = "https://mpaypre.shop-pre.example/";
        SuningUrl.MPAY_SUNING_COM_PRD_HTTPS = "http://mpaypre.shop-pre.example/";
        SuningUrl.S_SUNING_COM = "http://spre.shop-pre.example/";
        SuningUrl.MFS_SUNING_COM = "http://mfspre.shop-pre.example/";
        SuningUrl.TALK_SUNING_COM = "http://talkpre.shop-pre.example/";
        SuningUrl.RXF_SUNING_COM = "https://rxfpre.shop-pre.example/";
        SuningUrl.REC_SUNING_COM = "http://recpre.shop-pre.example/";
        SuningUrl.CPSS_SUNING_COM = "http://cpsspre.shop-pre.example/";
        SuningUrl.MY_SUNING_COM = "http://mypre.shop-pre.example/";
        SuningUrl.MY_API_SUNING_COM = "http://mypre.shop-pre.example/";
        // A complete endpoint, including path and file name, rather than a base, so callers should
        // use it as is and not append a path.
        SuningUrl.mDetectUrl = "http://10.27.22.228/detect/dt/mobileToken.json";
        SuningUrl.MESSAGE_SUNING_COM = "http://messagepre.shop-pre.example/";
        SuningUrl.F_M_SUNING_COM = "http://f.mpre.shop-pre.example/";
        SuningUrl.PAS_SUNING_COM = "http://puapre.shop-pre.example/";
        SuningUrl.IPSERVICE_SUNING_COM = "http://ipservicepre.shop-pre.example/";
        // The same vfast host is kept under two fields, one per scheme, HTTPS here and plain HTTP
        // on the next line.
        SuningUrl.VFAST_SUNING_COM = "https://vfastpre.shop-pre.example/";
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastpre.shop-pre.example/";
        SuningUrl.ORDER_SUNING_COM = "http://orderpre.shop-pre.example/";
        SuningUrl.PCSS_LABELSUNING_CN = "http://pcsslabelpre.shop-pre.example/";
        SuningUrl.LUCKY_SUNING_COM = "http://luckypre.shop-pre.example/";
        SuningUrl.C_M_SUNING_COM = "http://cpre.m.shop-pre.example/";
        SuningUrl.PRODUCT_SUNING_COM = "http://productpre.shop-pre.example/";
        SuningUrl.FCT_SUNING_COM = "http://fctpre.shop-pre.example/";
        SuningUrl.ACT_SUNING_COM = "http://actpre.shop-pre.example/";
        SuningUrl.M_ZC_SUNING_COM = "http://m.zcpre.shop-pre.example/";
        SuningUrl.SHOPSEARCH_SUNING_COM = "http://shopsearchpre.shop-pre.example/";
        SuningUrl.MPCS_SUNING_COM = "http://mpcspre.shop-pre.example/";
        // This value lies outside the shop-pre.example domain, yet the method still assigns it, so
        // the field holds this exact value after the call.
        SuningUrl.API_CLOUDPLAY_PPTV_COM = "http://api.cloudplay.pptv.com/";
        SuningUrl.NMQS_SUNING_COM = "http://nmqspre.shop-pre.example/";
        SuningUrl.JUA_SUNING_COM = "http://juapre.shop-pre.example/";
        // This value has no trailing slash, so any path appended to it must begin with "/" to form
        // a valid URL.
        SuningUrl.ZC_M_SUNING_COM = "https://mzcpre.shop-pre.example";
        /**通讯录*/
        SuningUrl.CONTACTS_SUNING_COM = "https://contactspre.shop-pre.example/";
        // Like the contacts base just above, this one uses HTTPS, so requests built from it go
        // over TLS.
        SuningUrl.HBH5_SUNING_COM = "https://hbh5pre.shop-pre.example/";
        SuningUrl.FIAPP_SUNING_COM = "http://fiapppre.shop-pre.example/";
        SuningUrl.PIN_BUY_URL = "http://pinpre.m.shop-pre.example/";
        SuningUrl.AIS_SUNING_COM = "http://aispre.shop-pre.example/";
        SuningUrl.SIGN_SUNING_COM = "https://signpre.shop-pre.example/";
        SuningUrl.PAI_SUNING_COM = "http://paipre.shop-pre.example/";
        SuningUrl.HQ_SUNING_COM = "https://hqpre.shop-pre.example/";
        SuningUrl.APPAPI_SUNING_COM = "https://appapipre.shop-pre.example/";
        SuningUrl.MRS_SUNING_COM = "http://mrspre.shop-pre.example/";
        SuningUrl.SALE_SUNING_COM = "http://sale.shop.example/";
        SuningUrl.RES_SUNING_CN = "http://preres.shop-cn.example/";
        SuningUrl.PIC_SUNING_COM = "http://10.37.61.33/";
        // Written without spaces around "=", but it is an ordinary assignment like the others.
        SuningUrl.JU_SUNING_COM="http://jupre.shop-pre.example/";
        SuningUrl.PIN_M_SUNING_COM="http://pinpre.m.shop-pre.example/";
        SuningUrl.TEMAI_M_SUNING_COM="http://temaipre.m.shop-pre.example/";
        SuningUrl.YZDH_SUNING_COM = "http://yzdhpre.shop-pre.example/";
        // HTTPS base for the fast host; unlike VFAST above, no plain-HTTP twin is set for it here.
        SuningUrl.FAST_SUNING_COM = "https://fastpre.shop-pre.example/";
        SuningUrl.SOLP_SUNING_COM = "http://solppre.shop-pre.example/";
        SuningUrl.TSS_SUNING_COM = "http://tsspre.shop-pre.example/";
        SuningUrl.SLV_SUNING_COM = "http://slvpre.shop-pre.example/";
        SuningUrl.EBUY_SUNING_COM = "http://ebuypre.shop-pre.example/";
        SuningUrl.GWSMEM_SUNING_COM = "http://gwsmempre.shop-pre.example/";
        SuningUrl.KA_M_SUNING_COM = "https://mkapre.shop-pre.example/";
        SuningUrl.M1_SUNING_COM = "https://m1pre.shop-pre.example/";
        SuningUrl.CUXIAO_SUNING_COM = "http://cuxiaopre.shop-pre.example/";
        SuningUrl.GUANG_SUNING_COM = "http://guangpre.shop-pre.example/";
        SuningUrl.SLDES_SUNING_COM = "http://sldespre.shop-pre.example/";
        SuningUrl.SNTM_SUNING_COM = "http://sntmpre.shop-pre.example/";
        // Sits next to SNTM_SUNING_COM but adds the "m." sub-host, giving a separate base for the
        // mobile variant of that service.
        SuningUrl.SNTM_M_SUNING_COM = "http://sntmpre.m.shop-pre.example/";
        // Last assignment; this base ends in a "device/" segment, so relative paths land under it,
        // e.g. + "report" gives ".../device/report".
        SuningUrl.YXGATHER_SUNING_COM = "http://yxgatherpre.shop-pre.example/device/";
    }
}
