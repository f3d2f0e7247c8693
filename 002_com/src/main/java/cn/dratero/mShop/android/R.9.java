package cn.dratero.mShop.android;

/**
 * This file holds only a portion of the R class: the resource-id constants for the
 * bool, attr, array and anim resource types. Other resource types are declared
 * elsewhere in the class.
 */
public final class R {

    public static final class bool {
        public static final int config_hasPoints_fr_ca
                = 0x7f0b0121;
        public static final int config_hasPoints_fr_fr
                = 0x7f0b014e;
        public static final int config_hasPoints_it_it
                = 0x7f0b017a;
        public static final int config_hasPoints_ja_jp
                = 0x7f0b01a9;
        public static final int config_hasPoints_zh_cn
                = 0x7f0b01d4;
        public static final int config_hasPrime_de_de
                = 0x7f0b0020;
        public static final int config_hasPrime_en_ca
                = 0x7f0b004a;
        public static final int config_hasPrime_en_gb
                = 0x7f0b0077;
        public static final int config_hasPrime_en_in
                = 0x7f0b00a4;
        public static final int config_hasPrime_en_us
                = 0x7f0b00d4;
        public static final int config_hasPrime_es_es
                = 0x7f0b00fe;
        public static final int config_hasPrime_fr_ca
                = 0x7f0b012a;
        public static final int config_hasPrime_fr_fr
                = 0x7f0b0157;
        public static final int config_hasPrime_it_it
                = 0x7f0b0183;
        public static final int config_hasPrime_ja_jp
                = 0x7f0b01b2;
        public static final int config_hasPrime_zh_cn
                = 0x7f0b01dd;
        public static final int config_hasRegistrySearch_de_de
                = 0x7f0b0018;
        public static final int config_hasRegistrySearch_en_ca
                = 0x7f0b0042;
        public static final int config_hasRegistrySearch_en_gb
                = 0x7f0b006f;
        public static final int config_hasRegistrySearch_en_in
                = 0x7f0b009c;
        public static final int config_hasRegistrySearch_en_us
                = 0x7f0b00cc;
        public static final int config_hasRegistrySearch_es_es
                = 0x7f0b00f6;
        public static final int config_hasRegistrySearch_fr_ca
                = 0x7f0b0122;
        public static final int config_hasRegistrySearch_fr_fr
                = 0x7f0b014f;
        public static final int config_hasRegistrySearch_it_it
                = 0x7f0b017b;
        public static final int config_hasRegistrySearch_ja_jp
                = 0x7f0b01aa;
        public static final int config_hasRegistrySearch_zh_cn
                = 0x7f0b01d5;
        public static final int config_hasRemembers_de_de
                = 0x7f0b001c;
        public static final int config_hasRemembers_en_ca
                = 0x7f0b0046;
        public static final int config_hasRemembers_en_gb
                = 0x7f0b0073;
        public static final int config_hasRemembers_en_in
                = 0x7f0b00a0;
        public static final int config_hasRemembers_en_us
                = 0x7f0b00d0;
        public static final int config_hasRemembers_es_es
                = 0x7f0b00fa;
        public static final int config_hasRemembers_fr_ca
                = 0x7f0b0126;
        public static final int config_hasRemembers_fr_fr
                = 0x7f0b0153;
        public static final int config_hasRemembers_it_it
                = 0x7f0b017f;
        public static final int config_hasRemembers_ja_jp
                = 0x7f0b01ae;
        public static final int config_hasRemembers_zh_cn
                = 0x7f0b01d9;
        public static final int config_hasSalesTaxDeclaration_de_de
                = 0x7f0b0030;
        public static final int config_hasSalesTaxDeclaration_en_ca
                = 0x7f0b005a;
        public static final int config_hasSalesTaxDeclaration_en_gb
                = 0x7f0b0087;
        public static final int config_hasSalesTaxDeclaration_en_in
                = 0x7f0b00b4;
        public static final int config_hasSalesTaxDeclaration_en_us
                = 0x7f0b00be;
        public static final int config_hasSalesTaxDeclaration_es_es
                = 0x7f0b010e;
        public static final int config_hasSalesTaxDeclaration_fr_ca
                = 0x7f0b013a;
        public static final int config_hasSalesTaxDeclaration_fr_fr
                = 0x7f0b0167;
        public static final int config_hasSalesTaxDeclaration_it_it
                = 0x7f0b0193;
        public static final int config_hasSalesTaxDeclaration_ja_jp
                = 0x7f0b01c2;
        public static final int config_hasSalesTaxDeclaration_zh_cn
                = 0x7f0b01ed;
        public static final int config_hasSharingProduct_de_de
                = 0x7f0b001d;
        public static final int config_hasSharingProduct_en_ca
                = 0x7f0b0047;
        public static final int config_hasSharingProduct_en_gb
                = 0x7f0b0074;
        public static final int config_hasSharingProduct_en_in
                = 0x7f0b00a1;
        public static final int config_hasSharingProduct_en_us
                = 0x7f0b00d1;
        public static final int config_hasSharingProduct_es_es
                = 0x7f0b00fb;
        public static final int config_hasSharingProduct_fr_ca
                = 0x7f0b0127;
        public static final int config_hasSharingProduct_fr_fr
                = 0x7f0b0154;
        public static final int config_hasSharingProduct_it_it
                = 0x7f0b0180;
        public static final int config_hasSharingProduct_ja_jp
                = 0x7f0b01af;
        public static final int config_hasSharingProduct_zh_cn
                = 0x7f0b01da;
        public static final int config_hasShovelerInThankYouPage_de_de
                = 0x7f0b000f;
        public static final int config_hasShovelerInThankYouPage_en_ca
                = 0x7f0b0039;
        public static final int config_hasShovelerInThankYouPage_en_gb
                = 0x7f0b0066;
        public static final int config_hasShovelerInThankYouPage_en_in
                = 0x7f0b0093;
        public static final int config_hasShovelerInThankYouPage_en_us
                = 0x7f0b00c3;
        public static final int config_hasShovelerInThankYouPage_es_es
                = 0x7f0b00ed;
        public static final int config_hasShovelerInThankYouPage_fr_ca
                = 0x7f0b0119;
        public static final int config_hasShovelerInThankYouPage_fr_fr
                = 0x7f0b0146;
        public static final int config_hasShovelerInThankYouPage_it_it
                = 0x7f0b0172;
        public static final int config_hasShovelerInThankYouPage_ja_jp
                = 0x7f0b01a1;
        public static final int config_hasShovelerInThankYouPage_zh_cn
                = 0x7f0b01cd;
        public static final int config_hasSnapIt_de_de
                = 0x7f0b0024;
        public static final int config_hasSnapIt_en_ca
                = 0x7f0b004e;
        public static final int config_hasSnapIt_en_gb
                = 0x7f0b007b;
        public static final int config_hasSnapIt_en_in
                = 0x7f0b00a8;
        public static final int config_hasSnapIt_en_us
                = 0x7f0b00d8;
        public static final int config_hasSnapIt_es_es
                = 0x7f0b0102;
        public static final int config_hasSnapIt_fr_ca
                = 0x7f0b012e;
        public static final int config_hasSnapIt_fr_fr
                = 0x7f0b015b;
        public static final int config_hasSnapIt_it_it
                = 0x7f0b0187;
        public static final int config_hasSnapIt_ja_jp
                = 0x7f0b01b6;
        public static final int config_hasSnapIt_zh_cn
                = 0x7f0b01e1;
        public static final int config_hasSns_de_de
                = 0x7f0b000d;
        public static final int config_hasSns_en_ca
                = 0x7f0b005c;
        public static final int config_hasSns_en_gb
                = 0x7f0b0064;
        public static final int config_hasSns_en_in
                = 0x7f0b0091;
        public static final int config_hasSns_en_us
                = 0x7f0b00c1;
        public static final int config_hasSns_es_es
                = 0x7f0b0110;
        public static final int config_hasSns_fr_ca
                = 0x7f0b013c;
        public static final int config_hasSns_fr_fr
                = 0x7f0b0144;
        public static final int config_hasSns_it_it
                = 0x7f0b0195;
        public static final int config_hasSns_ja_jp
                = 0x7f0b019f;
        public static final int config_hasSns_zh_cn
                = 0x7f0b01cb;
        public static final int config_hasWebCart_de_de
                = 0x7f0b0031;
        public static final int config_hasWebCart_en_ca
                = 0x7f0b005d;
        public static final int config_hasWebCart_en_gb
                = 0x7f0b008a;
        public static final int config_hasWebCart_en_in
                = 0x7f0b00b7;
        public static final int config_hasWebCart_en_us
                = 0x7f0b00e4;
        public static final int config_hasWebCart_es_es
                = 0x7f0b0111;
        public static final int config_hasWebCart_fr_ca
                = 0x7f0b013d;
        public static final int config_hasWebCart_fr_fr
                = 0x7f0b016a;
        public static final int config_hasWebCart_it_it
                = 0x7f0b0196;
        public static final int config_hasWebCart_ja_jp
                = 0x7f0b01c3;
        public static final int config_hasWebCart_zh_cn
                = 0x7f0b01ef;
        public static final int config_hasWeblabForUDP_de_de
                = 0x7f0b0035;
        public static final int config_hasWeblabForUDP_en_ca
                = 0x7f0b0061;
        public static final int config_hasWeblabForUDP_en_gb
                = 0x7f0b008e;
        public static final int config_hasWeblabForUDP_en_in
                = 0x7f0b00bb;
        public static final int config_hasWeblabForUDP_en_us
                = 0x7f0b00e8;
        public static final int config_hasWeblabForUDP_es_es
                = 0x7f0b0115;
        public static final int config_hasWeblabForUDP_fr_ca
                = 0x7f0b0141;
        public static final int config_hasWeblabForUDP_fr_fr
                = 0x7f0b016e;
        public static final int config_hasWeblabForUDP_it_it
                = 0x7f0b019a;
        public static final int config_hasWeblabForUDP_ja_jp
                = 0x7f0b01c7;
        public static final int config_hasWeblabForUDP_zh_cn
                = 0x7f0b01f3;
        public static final int config_hasWeddingRegistry_de_de
                = 0x7f0b0019;
        public static final int config_hasWeddingRegistry_en_ca
                = 0x7f0b0043;
        public static final int config_hasWeddingRegistry_en_gb
                = 0x7f0b0070;
        public static final int config_hasWeddingRegistry_en_in
                = 0x7f0b009d;
        public static final int config_hasWeddingRegistry_en_us
                = 0x7f0b00cd;
        public static final int config_hasWeddingRegistry_es_es
                = 0x7f0b00f7;
        public static final int config_hasWeddingRegistry_fr_ca
                = 0x7f0b0123;
        public static final int config_hasWeddingRegistry_fr_fr
                = 0x7f0b0150;
        public static final int config_hasWeddingRegistry_it_it
                = 0x7f0b017c;
        public static final int config_hasWeddingRegistry_ja_jp
                = 0x7f0b01ab;
        public static final int config_hasWeddingRegistry_zh_cn
                = 0x7f0b01d6;
        public static final int config_hasWishlist_de_de
                = 0x7f0b0014;
        public static final int config_hasWishlist_en_ca
                = 0x7f0b003e;
        public static final int config_hasWishlist_en_gb
                = 0x7f0b006b;
        public static final int config_hasWishlist_en_in
                = 0x7f0b0098;
        public static final int config_hasWishlist_en_us
                = 0x7f0b00c8;
        public static final int config_hasWishlist_es_es
                = 0x7f0b00f2;
        public static final int config_hasWishlist_fr_ca
                = 0x7f0b011e;
        public static final int config_hasWishlist_fr_fr
                = 0x7f0b014b;
        public static final int config_hasWishlist_it_it
                = 0x7f0b0177;
        public static final int config_hasWishlist_ja_jp
                = 0x7f0b01a6;
        public static final int config_hasWishlist_zh_cn
                = 0x7f0b01d2;
        public static final int config_has_cvsd_de_de
                = 0x7f0b0029;
        public static final int config_has_cvsd_en_ca
                = 0x7f0b0053;
        public static final int config_has_cvsd_en_gb
                = 0x7f0b0080;
        public static final int config_has_cvsd_en_in
                = 0x7f0b00ad;
        public static final int config_has_cvsd_en_us
                = 0x7f0b00dd;
        public static final int config_has_cvsd_es_es
                = 0x7f0b0107;
        public static final int config_has_cvsd_fr_ca
                = 0x7f0b0133;
        public static final int config_has_cvsd_fr_fr
                = 0x7f0b0160;
        public static final int config_has_cvsd_it_it
                = 0x7f0b018c;
        public static final int config_has_cvsd_ja_jp
                = 0x7f0b01bb;
        public static final int config_has_cvsd_zh_cn
                = 0x7f0b01e6;
        public static final int config_has_one_click_de_de
                = 0x7f0b0025;
        public static final int config_has_one_click_en_ca
                = 0x7f0b004f;
        public static final int config_has_one_click_en_gb
                = 0x7f0b007c;
        public static final int config_has_one_click_en_in
                = 0x7f0b00a9;
        public static final int config_has_one_click_en_us
                = 0x7f0b00d9;
        public static final int config_has_one_click_es_es
                = 0x7f0b0103;
        public static final int config_has_one_click_fr_ca
                = 0x7f0b012f;
        public static final int config_has_one_click_fr_fr
                = 0x7f0b015c;
        public static final int config_has_one_click_it_it
                = 0x7f0b0188;
        public static final int config_has_one_click_ja_jp
                = 0x7f0b01b7;
        public static final int config_has_one_click_zh_cn
                = 0x7f0b01e2;
        public static final int config_isAmazonKindleSupported_de_de
                = 0x7f0b002f;
        public static final int config_isAmazonKindleSupported_en_ca
                = 0x7f0b0059;
        public static final int config_isAmazonKindleSupported_en_gb
                = 0x7f0b0086;
        public static final int config_isAmazonKindleSupported_en_in
                = 0x7f0b00b3;
        public static final int config_isAmazonKindleSupported_en_us
                = 0x7f0b00e3;
        public static final int config_isAmazonKindleSupported_es_es
                = 0x7f0b010d;
        public static final int config_isAmazonKindleSupported_fr_ca
                = 0x7f0b0139;
        public static final int config_isAmazonKindleSupported_fr_fr
                = 0x7f0b0166;
        public static final int config_isAmazonKindleSupported_it_it
                = 0x7f0b0192;
        public static final int config_isAmazonKindleSupported_ja_jp
                = 0x7f0b01c1;
        public static final int config_isAmazonKindleSupported_zh_cn
                = 0x7f0b01ec;
        public static final int config_isAmazonVideoSupported_de_de
                = 0x7f0b002e;
        public static final int config_isAmazonVideoSupported_en_ca
                = 0x7f0b0058;
        public static final int config_isAmazonVideoSupported_en_gb
                = 0x7f0b0085;
        public static final int config_isAmazonVideoSupported_en_in
                = 0x7f0b00b2;
        public static final int config_isAmazonVideoSupported_en_us
                = 0x7f0b00e2;
        public static final int config_isAmazonVideoSupported_es_es
                = 0x7f0b010c;
        public static final int config_isAmazonVideoSupported_fr_ca
                = 0x7f0b0138;
        public static final int config_isAmazonVideoSupported_fr_fr
                = 0x7f0b0165;
        public static final int config_isAmazonVideoSupported_it_it
                = 0x7f0b0191;
        public static final int config_isAmazonVideoSupported_ja_jp
                = 0x7f0b01c0;
        public static final int config_isAmazonVideoSupported_zh_cn
                = 0x7f0b01eb;
        public static final int config_isSupportPinchZoom
                = 0x7f0b0009;
        public static final int config_oneclick_hasContinueButton
                = 0x7f0b0005;
        public static final int config_opl_has_credit_card_type_picker_de_de
                = 0x7f0b002b;
        public static final int config_opl_has_credit_card_type_picker_en_ca
                = 0x7f0b0055;
        public static final int config_opl_has_credit_card_type_picker_en_gb
                = 0x7f0b0082;
        public static final int config_opl_has_credit_card_type_picker_en_in
                = 0x7f0b00af;
        public static final int config_opl_has_credit_card_type_picker_en_us
                = 0x7f0b00df;
        public static final int config_opl_has_credit_card_type_picker_es_es
                = 0x7f0b0109;
        public static final int config_opl_has_credit_card_type_picker_fr_ca
                = 0x7f0b0135;
        public static final int config_opl_has_credit_card_type_picker_fr_fr
                = 0x7f0b0162;
        public static final int config_opl_has_credit_card_type_picker_it_it
                = 0x7f0b018e;
        public static final int config_opl_has_credit_card_type_picker_ja_jp
                = 0x7f0b01bd;
        public static final int config_opl_has_credit_card_type_picker_zh_cn
                = 0x7f0b01e8;
        public static final int config_opl_show_payment_after_shipments_de_de
                = 0x7f0b002a;
        public static final int config_opl_show_payment_after_shipments_en_ca
                = 0x7f0b0054;
        public static final int config_opl_show_payment_after_shipments_en_gb
                = 0x7f0b0081;
        public static final int config_opl_show_payment_after_shipments_en_in
                = 0x7f0b00ae;
        public static final int config_opl_show_payment_after_shipments_en_us
                = 0x7f0b00de;
        public static final int config_opl_show_payment_after_shipments_es_es
                = 0x7f0b0108;
        public static final int config_opl_show_payment_after_shipments_fr_ca
                = 0x7f0b0134;
        public static final int config_opl_show_payment_after_shipments_fr_fr
                = 0x7f0b0161;
        public static final int config_opl_show_payment_after_shipments_it_it
                = 0x7f0b018d;
        public static final int config_opl_show_payment_after_shipments_ja_jp
                = 0x7f0b01bc;
        public static final int config_opl_show_payment_after_shipments_zh_cn
                = 0x7f0b01e7;
        public static final int config_postRefMarker
                = 0x7f0b0003;
        public static final int config_prime_upsell_support
                = 0x7f0b000a;
        public static final int config_prime_upsell_support_en_us
                = 0x7f0b00eb;
        public static final int config_reportErrorExceptionMetricsToPmet
                = 0x7f0b0002;
        public static final int config_sso_support_de_de
                = 0x7f0b0036;
        public static final int config_sso_support_en_ca
                = 0x7f0b0062;
        public static final int config_sso_support_en_gb
                = 0x7f0b008f;
        public static final int config_sso_support_en_in
                = 0x7f0b00bc;
        public static final int config_sso_support_en_us
                = 0x7f0b00e9;
        public static final int config_sso_support_es_es
                = 0x7f0b0116;
        public static final int config_sso_support_fr_ca
                = 0x7f0b0142;
        public static final int config_sso_support_fr_fr
                = 0x7f0b016f;
        public static final int config_sso_support_it_it
                = 0x7f0b019b;
        public static final int config_sso_support_ja_jp
                = 0x7f0b01c8;
        public static final int config_sso_support_zh_cn
                = 0x7f0b01f4;
        public static final int config_supports_non_latin_1_characters_de_de
                = 0x7f0b0027;
        public static final int config_supports_non_latin_1_characters_en_ca
                = 0x7f0b0051;
        public static final int config_supports_non_latin_1_characters_en_gb
                = 0x7f0b007e;
        public static final int config_supports_non_latin_1_characters_en_in
                = 0x7f0b00ab;
        public static final int config_supports_non_latin_1_characters_en_us
                = 0x7f0b00db;
        public static final int config_supports_non_latin_1_characters_es_es
                = 0x7f0b0105;
        public static final int config_supports_non_latin_1_characters_fr_ca
                = 0x7f0b0131;
        public static final int config_supports_non_latin_1_characters_fr_fr
                = 0x7f0b015e;
        public static final int config_supports_non_latin_1_characters_it_it
                = 0x7f0b018a;
        public static final int config_supports_non_latin_1_characters_ja_jp
                = 0x7f0b01b9;
        public static final int config_supports_non_latin_1_characters_zh_cn
                = 0x7f0b01e4;
        public static final int config_youraccount_hasSignInButton
                = 0x7f0b0006;
        public static final int is_device_xhdpi
                = 0x7f0b01f6;
    }

    public static final class attr {
        public static final int adSize
                = 0x7f010000;
        public static final int thumb
                = 0x7f010001;
        public static final int track
                = 0x7f010002;
        public static final int textOn
                = 0x7f010003;
        public static final int textOff
                = 0x7f010004;
        public static final int thumbTextPadding
                = 0x7f010005;
        public static final int AmazonSwitchStyle
                = 0x7f010009;
        public static final int switchTextAppearance
                = 0x7f010006;
        public static final int switchMaxWidth
                = 0x7f010007;
        public static final int switchPadding
                = 0x7f010008;
    }

    public static final class array {
        public static final int config_supportedLocaleIds
                = 0x7f0d0000;
        public static final int disabled_cordova_api_in_embedded_browser
                = 0x7f0d0001;
        public static final int opl_new_address_jp_states
                = 0x7f0d0002;
        public static final int past_orders_cancel_reasons
                = 0x7f0d0003;
        public static final int address_countries
                = 0x7f0d0004;
        public static final int ya_points_help_map
                = 0x7f0d0005;
        public static final int wishist_search_state_options
                = 0x7f0d0006;
        public static final int months_abbreviated
                = 0x7f0d0007;
        public static final int weekdays_abbreviated
                = 0x7f0d0008;
    }

    public static final class anim {
        public static final int delay_fade_anim
                = 0x7f040000;
        public static final int fade_in
                = 0x7f040001;
        public static final int fade_out
                = 0x7f040002;
        public static final int no_animation
                = 0x7f040003;
        public static final int scale_enter
                = 0x7f040004;
        public static final int scale_exit
                = 0x7f040005;
        public static final int transition_pop_in
                = 0x7f040006;
        public static final int transition_pop_out
                = 0x7f040007;
        public static final int transition_push_in
                = 0x7f040008;
        public static final int transition_push_out
                = 0x7f040009;
    }
}
