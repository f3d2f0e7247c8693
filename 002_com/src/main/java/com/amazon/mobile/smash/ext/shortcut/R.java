package com.amazon.mobile.smash.ext.shortcut;

public final class R {
  public static final class xml {
    public static final int filepaths = 2131034119;
  }
  public static final class styleable {
    public static final int[] FragmentSwitchView = {
      2130772208, 2130772209, 2130772210, 2130772211,
      2130772212
    };
    public static final int[] FragmentSwitchView_Layout = {
      16842996, 16842997, 2130772213
    };
    public static final int FragmentSwitchView_Layout_android_layout_width = 0;
    public static final int FragmentSwitchView_Layout_android_layout_height = 1;
    public static final int FragmentSwitchView_Layout_layout_top = 2;
    public static final int FragmentSwitchView_animationEnabled = 0;
    public static final int FragmentSwitchView_pushInAnimation = 1;
    public static final int FragmentSwitchView_pushOutAnimation = 2;
    public static final int FragmentSwitchView_popInAnimation = 3;
    public static final int FragmentSwitchView_popOutAnimation = 4;
  }
  public static final class style {
    public static final int FragmentSwitchView = 2131493143;
    public static final int ShareDialogText = 2131493689;
  }
  public static final class string {
    public static final int mash_download_file = 2131165454;
    public static final int mash_download_file_error = 2131165455;
    public static final int mash_download_file_error_try_again = 2131165456;
    public static final int mash_file_provider_authority = 2131166838;
    public static final int mash_need_install_pdf = 2131165457;
    public static final int mash_ssl_error_button = 2131165458;
    public static final int mash_ssl_error_message = 2131165459;
    public static final int mash_ssl_error_title = 2131165460;
    public static final int sharing_title = 2131165919;
  }
  public static final class layout {
    public static final int config_activity = 2130903152;
    public static final int embedded_browser_container = 2130903180;
    public static final int mash_activity_list_item = 2130903268;
    public static final int ssl_error_dialog = 2130903491;
    public static final int web_fragment = 2130903515;
  }
  public static final class integer {
    public static final int animation_default_duration = 2131558413;
    public static final int smash_nal = 2131558469;
  }
  public static final class id_2 {
    public static final int done_button = 2131690186;
    public static final int error_dialog_button = 2131691005;
    public static final int error_dialog_message = 2131691004;
    public static final int error_dialog_title = 2131691003;
    public static final int fragment_stack = 2131689510;
    public static final int icon = 2131689784;
    public static final int mash_fragment_stack_container = 2131689515;
    public static final int mash_web_fragment = 2131691124;
    public static final int snapshot = 2131691125;
    public static final int root = 2131690184;
    public static final int secure_connection_icon = 2131690187;
    public static final int stack = 2131690088;
    public static final int text = 2131690451;
    public static final int transition_tag = 2131689547;
    public static final int url_textview = 2131690188;
    public static final int url_toolbar_container = 2131690185;
    public static final int webview_container = 2131690189;
  }
  public static final class drawable {
    public static final int amazon_aufladen_logo = 2130837647;
    public static final int amazon_brightbuy_bookmark = 2130837648;
    public static final int amazon_cash_logo = 2130837649;
    public static final int amazon_recargas_logo = 2130837653;
    public static final int amazon_recharge_logo = 2130837654;
    public static final int amazon_ricarica_logo = 2130837655;
    public static final int amazon_topup_logo = 2130837656;
    public static final int mash_ebrowser_broken_ssl_connection = 2130838038;
    public static final int mash_ebrowser_done = 2130838039;
    public static final int mash_ebrowser_secure_connection = 2130838040;
  }
  public static final class dimen {
    public static final int embedded_browser_toolbar_header_width = 2131296784;
    public static final int sharing_row_padding = 2131297584;
  }
  public static final class color {
    public static final int mash_black = 2131624257;
    public static final int mash_dark_gray = 2131624258;
    public static final int mash_error_dialog_gray = 2131624259;
    public static final int mash_error_dialog_green = 2131624260;
    public static final int mash_light_gray = 2131624261;
    public static final int mash_white = 2131624262;
  }
  public static final class attr {
    public static final int fragmentStackStyle = 2130771979;
    public static final int animationEnabled = 2130772208;
    public static final int pushInAnimation = 2130772209;
    public static final int pushOutAnimation = 2130772210;
    public static final int popInAnimation = 2130772211;
    public static final int popOutAnimation = 2130772212;
    public static final int layout_top = 2130772213;
  }
  public static final class array {
    public static final int jungo_core_contracts = 2131230729;
    public static final int jungo_fragment_stack_contracts = 2131230730;
  }
  public static final class anim {
    public static final int smash_transition_pop_in = 2130968644;
    public static final int smash_transition_pop_out = 2130968645;
    public static final int smash_transition_push_in = 2130968646;
    public static final int smash_transition_push_out = 2130968647;
  }
}
