package com.bridano.sdkandroid.core;

public final class R {
	
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f070072;
    }
    
    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f0d003a;
        public static final int common_google_play_services_enable_text=0x7f0d003b;
        public static final int common_google_play_services_enable_title=0x7f0d003c;
        public static final int common_google_play_services_install_button=0x7f0d003d;
        public static final int common_google_play_services_install_title=0x7f0d003f;
        public static final int common_google_play_services_notification_ticker=0x7f0d0041;
        public static final int common_google_play_services_unknown_issue=0x7f0d0042;
        public static final int common_google_play_services_unsupported_text=0x7f0d0043;
        public static final int common_google_play_services_update_button=0x7f0d0044;
        public static final int common_google_play_services_update_text=0x7f0d0045;
        public static final int common_google_play_services_update_title=0x7f0d0046;
        public static final int common_open_on_phone=0x7f0d0049;
        public static final int common_signin_button_text=0x7f0d004a;
        public static final int common_signin_button_text_long=0x7f0d004b;
    }
    
    public static final class integer {
        public static final int google_play_services_version=0x7f090004;
    }
    
    public static final class style {
        public static final int Theme_IAPTheme=0x7f0e011d;
    }
    
    public static final class id {
        public static final int adjust_height=0x7f080026;
        public static final int adjust_width=0x7f080027;
        public static final int none=0x7f0800db;
    }
    
    public static final class attr {
        public static final int adSize=0x7f030022;
        public static final int adSizes=0x7f030023;
        public static final int adUnitId=0x7f030024;
        public static final int circleCrop=0x7f030051;
        public static final int imageAspectRatio=0x7f0300a4;
        public static final int imageAspectRatioAdjust=0x7f0300a5;
    }
    
    public static final class styleable {
        public static final int[] AdsAttrs= { 0x7f030022, 0x7f030023, 0x7f030024 };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] LoadingImageView= { 0x7f030051, 0x7f0300a4, 0x7f0300a5 };
        public static final int LoadingImageView_circleCrop=0;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=2;
    }
}
