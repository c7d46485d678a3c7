package com.lorvidex.micoach.testsupport;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f010250;
        public static final int circleCrop = 0x7f0101e0;
        public static final int colorScheme = 0x7f010251;
        public static final int imageAspectRatio = 0x7f0101df;
        public static final int imageAspectRatioAdjust = 0x7f0101de;
        public static final int scopeUris = 0x7f010252;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0f0239;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0f008a;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0f008b;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0f008c;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0f008d;
        public static final int common_google_signin_btn_text_light = 0x7f0f023a;
        public static final int common_google_signin_btn_text_light_default = 0x7f0f008e;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0f008f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0f0090;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0f0091;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f0200ba;
        public static final int common_google_signin_btn_icon_dark = 0x7f0200bb;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200bc;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200bd;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200be;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200bf;
        public static final int common_google_signin_btn_icon_light = 0x7f0200c0;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200c1;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200c2;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200c3;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200c4;
        public static final int common_google_signin_btn_text_dark = 0x7f0200c5;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200c6;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200c7;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200c8;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200c9;
        public static final int common_google_signin_btn_text_light = 0x7f0200ca;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200cb;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200cc;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200cd;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200ce;
    }

    public static final class id {
        public static final int adjust_height = 0x7f100071;
        public static final int adjust_width = 0x7f100072;
        public static final int auto = 0x7f100080;
        public static final int dark = 0x7f100081;
        public static final int icon_only = 0x7f10007d;
        public static final int light = 0x7f100037;
        public static final int none = 0x7f10002f;
        public static final int standard = 0x7f10007e;
        public static final int wide = 0x7f10007f;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0d0018;
    }

    public static final class string {
        public static final int app_name = 0x7f070185;
        public static final int common_google_play_services_enable_button = 0x7f070024;
        public static final int common_google_play_services_enable_text = 0x7f070025;
        public static final int common_google_play_services_enable_title = 0x7f070026;
        public static final int common_google_play_services_install_button = 0x7f070027;
        public static final int common_google_play_services_install_text = 0x7f070028;
        public static final int common_google_play_services_install_title = 0x7f070029;
        public static final int common_google_play_services_notification_ticker = 0x7f07002a;
        public static final int common_google_play_services_unknown_issue = 0x7f07002b;
        public static final int common_google_play_services_unsupported_text = 0x7f07002c;
        public static final int common_google_play_services_update_button = 0x7f07002d;
        public static final int common_google_play_services_update_text = 0x7f07002e;
        public static final int common_google_play_services_update_title = 0x7f07002f;
        public static final int common_google_play_services_updating_text = 0x7f070030;
        public static final int common_google_play_services_wear_update_text = 0x7f070031;
        public static final int common_open_on_phone = 0x7f070032;
        public static final int common_signin_button_text = 0x7f070033;
        public static final int common_signin_button_text_long = 0x7f070034;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{attr.imageAspectRatioAdjust, attr.imageAspectRatio, attr.circleCrop};
        public static final int[] SignInButton = new int[]{attr.buttonSize, attr.colorScheme, attr.scopeUris};
        public static final int LoadingImageView_circleCrop = 0x00000002;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
    }
}
