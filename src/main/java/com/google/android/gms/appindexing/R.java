package com.google.android.gms.appindexing;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130903112;
        public static final int imageAspectRatio = 2130903171;
        public static final int imageAspectRatioAdjust = 2130903172;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034167;
        public static final int common_signin_btn_dark_text_default = 2131034168;
        public static final int common_signin_btn_dark_text_disabled = 2131034169;
        public static final int common_signin_btn_dark_text_focused = 2131034170;
        public static final int common_signin_btn_dark_text_pressed = 2131034171;
        public static final int common_signin_btn_default_background = 2131034172;
        public static final int common_signin_btn_light_text_default = 2131034173;
        public static final int common_signin_btn_light_text_disabled = 2131034174;
        public static final int common_signin_btn_light_text_focused = 2131034175;
        public static final int common_signin_btn_light_text_pressed = 2131034176;
        public static final int common_signin_btn_text_dark = 2131034177;
        public static final int common_signin_btn_text_light = 2131034178;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165344;
        public static final int common_ic_googleplayservices = 2131165345;
    }

    public static final class id {
        public static final int adjust_height = 2131230761;
        public static final int adjust_width = 2131230762;
        public static final int none = 2131230949;
        public static final int normal = 2131230950;
        public static final int wrap_content = 2131231058;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131624075;
        public static final int auth_google_play_services_client_google_display_name = 2131624076;
        public static final int common_android_wear_notification_needs_update_text = 2131624085;
        public static final int common_android_wear_update_text = 2131624086;
        public static final int common_android_wear_update_title = 2131624087;
        public static final int common_google_play_services_api_unavailable_text = 2131624088;
        public static final int common_google_play_services_enable_button = 2131624089;
        public static final int common_google_play_services_enable_text = 2131624090;
        public static final int common_google_play_services_enable_title = 2131624091;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131624092;
        public static final int common_google_play_services_install_button = 2131624093;
        public static final int common_google_play_services_install_text_phone = 2131624094;
        public static final int common_google_play_services_install_text_tablet = 2131624095;
        public static final int common_google_play_services_install_title = 2131624096;
        public static final int common_google_play_services_invalid_account_text = 2131624097;
        public static final int common_google_play_services_invalid_account_title = 2131624098;
        public static final int common_google_play_services_needs_enabling_title = 2131624099;
        public static final int common_google_play_services_network_error_text = 2131624100;
        public static final int common_google_play_services_network_error_title = 2131624101;
        public static final int common_google_play_services_notification_needs_update_title = 2131624102;
        public static final int common_google_play_services_notification_ticker = 2131624103;
        public static final int common_google_play_services_sign_in_failed_text = 2131624104;
        public static final int common_google_play_services_sign_in_failed_title = 2131624105;
        public static final int common_google_play_services_unknown_issue = 2131624106;
        public static final int common_google_play_services_unsupported_text = 2131624107;
        public static final int common_google_play_services_unsupported_title = 2131624108;
        public static final int common_google_play_services_update_button = 2131624109;
        public static final int common_google_play_services_update_text = 2131624110;
        public static final int common_google_play_services_update_title = 2131624111;
        public static final int common_google_play_services_updating_text = 2131624112;
        public static final int common_google_play_services_updating_title = 2131624113;
        public static final int common_open_on_phone = 2131624114;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130903112, 2130903171, 2130903172};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    }

}
