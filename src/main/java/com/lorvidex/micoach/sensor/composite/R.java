package com.lorvidex.micoach.sensor.composite;

public final class R {
	public static final class attr {
		public static final int buttonSize=2130772560;
		public static final int circleCrop=2130772448;
		public static final int colorScheme=2130772561;
		public static final int imageAspectRatio=2130772447;
		public static final int imageAspectRatioAdjust=2130772446;
		public static final int scopeUris=2130772562;
	}
	public static final class drawable {
		public static final int common_full_open_on_phone=2130837690;
		public static final int common_google_signin_btn_icon_dark=2130837691;
		public static final int common_google_signin_btn_icon_dark_disabled=2130837692;
		public static final int common_google_signin_btn_icon_dark_focused=2130837693;
		public static final int common_google_signin_btn_icon_dark_normal=2130837694;
		public static final int common_google_signin_btn_icon_dark_pressed=2130837695;
		public static final int common_google_signin_btn_icon_light=2130837696;
		public static final int common_google_signin_btn_icon_light_disabled=2130837697;
		public static final int common_google_signin_btn_icon_light_focused=2130837698;
		public static final int common_google_signin_btn_icon_light_normal=2130837699;
		public static final int common_google_signin_btn_icon_light_pressed=2130837700;
		public static final int common_google_signin_btn_text_dark=2130837701;
		public static final int common_google_signin_btn_text_dark_disabled=2130837702;
		public static final int common_google_signin_btn_text_dark_focused=2130837703;
		public static final int common_google_signin_btn_text_dark_normal=2130837704;
		public static final int common_google_signin_btn_text_dark_pressed=2130837705;
		public static final int common_google_signin_btn_text_light=2130837706;
		public static final int common_google_signin_btn_text_light_disabled=2130837707;
		public static final int common_google_signin_btn_text_light_focused=2130837708;
		public static final int common_google_signin_btn_text_light_normal=2130837709;
		public static final int common_google_signin_btn_text_light_pressed=2130837710;
	}
	public static final class string {
		public static final int app_name=2131165573;
		public static final int common_google_play_services_enable_button=2131165220;
		public static final int common_google_play_services_enable_text=2131165221;
		public static final int common_google_play_services_enable_title=2131165222;
		public static final int common_google_play_services_install_button=2131165223;
		public static final int common_google_play_services_install_text=2131165224;
		public static final int common_google_play_services_install_title=2131165225;
		public static final int common_google_play_services_notification_ticker=2131165226;
		public static final int common_google_play_services_unknown_issue=2131165227;
		public static final int common_google_play_services_unsupported_text=2131165228;
		public static final int common_google_play_services_update_button=2131165229;
		public static final int common_google_play_services_update_text=2131165230;
		public static final int common_google_play_services_update_title=2131165231;
		public static final int common_google_play_services_updating_text=2131165232;
		public static final int common_google_play_services_wear_update_text=2131165233;
		public static final int common_open_on_phone=2131165234;
		public static final int common_signin_button_text=2131165235;
		public static final int common_signin_button_text_long=2131165236;
	}
	public static final class styleable {
		public static final int[] LoadingImageView={
			2130772446, 2130772447, 2130772448
		};
		public static final int LoadingImageView_circleCrop=2;
		public static final int LoadingImageView_imageAspectRatio=1;
		public static final int LoadingImageView_imageAspectRatioAdjust=0;
		public static final int[] SignInButton={
			2130772560, 2130772561, 2130772562
		};
		public static final int SignInButton_buttonSize=0;
		public static final int SignInButton_colorScheme=1;
		public static final int SignInButton_scopeUris=2;
	}
	public static final class color {
		public static final int common_google_signin_btn_text_dark=2131690041;
		public static final int common_google_signin_btn_text_dark_default=2131689610;
		public static final int common_google_signin_btn_text_dark_disabled=2131689611;
		public static final int common_google_signin_btn_text_dark_focused=2131689612;
		public static final int common_google_signin_btn_text_dark_pressed=2131689613;
		public static final int common_google_signin_btn_text_light=2131690042;
		public static final int common_google_signin_btn_text_light_default=2131689614;
		public static final int common_google_signin_btn_text_light_disabled=2131689615;
		public static final int common_google_signin_btn_text_light_focused=2131689616;
		public static final int common_google_signin_btn_text_light_pressed=2131689617;
	}
	public static final class integer {
		public static final int google_play_services_version=2131558424;
	}
	public static final class id {
		public static final int adjust_height=2131755121;
		public static final int adjust_width=2131755122;
		public static final int auto=2131755136;
		public static final int dark=2131755137;
		public static final int icon_only=2131755133;
		public static final int light=2131755063;
		public static final int none=2131755055;
		public static final int standard=2131755134;
		public static final int wide=2131755135;
	}
}
