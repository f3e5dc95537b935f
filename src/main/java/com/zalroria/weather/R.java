package com.zalroria.weather;

public final class R
{
    private R() {}
    
    public final static class color
    {
        private color() {}
        
        public static int ic_launcher_background = 2131099747;
    }
    
    public final static class drawable
    {
        private drawable() {}
        
        public static int help_facebook = 2131230855;
        public static int help_reddit = 2131230856;
        public static int ic_launcher_foreground = 2131230883;
        public static int lunar_icon = 2131230899;
        public static int moon_01 = 2131230921;
        public static int moon_02 = 2131230922;
        public static int moon_03 = 2131230923;
        public static int moon_04 = 2131230924;
        public static int moon_05 = 2131230925;
        public static int moon_06 = 2131230926;
        public static int moon_07 = 2131230927;
        public static int moon_08 = 2131230928;
        public static int moon_09 = 2131230929;
        public static int moon_10 = 2131230930;
        public static int moon_11 = 2131230931;
        public static int moon_12 = 2131230932;
        public static int moon_13 = 2131230933;
        public static int moon_14 = 2131230934;
        public static int moon_15 = 2131230935;
        public static int moon_16 = 2131230936;
        public static int moon_17 = 2131230937;
        public static int moon_18 = 2131230938;
        public static int moon_19 = 2131230939;
        public static int moon_20 = 2131230940;
        public static int moon_21 = 2131230941;
        public static int moon_22 = 2131230942;
        public static int moon_23 = 2131230943;
        public static int moon_24 = 2131230944;
        public static int moon_25 = 2131230945;
        public static int moon_26 = 2131230946;
        public static int moon_27 = 2131230947;
        public static int moon_28 = 2131230948;
        public static int moon_29 = 2131230949;
        public static int moon_30 = 2131230950;
        public static int outline_back = 2131231001;
        public static int outline_upgrade_icon = 2131231002;
        public static int weather_0 = 2131231007;
        public static int weather_1 = 2131231008;
        public static int weather_10 = 2131231009;
        public static int weather_11 = 2131231010;
        public static int weather_12 = 2131231011;
        public static int weather_13 = 2131231012;
        public static int weather_14 = 2131231013;
        public static int weather_15 = 2131231014;
        public static int weather_16 = 2131231015;
        public static int weather_17 = 2131231016;
        public static int weather_18 = 2131231017;
        public static int weather_19 = 2131231018;
        public static int weather_2 = 2131231019;
        public static int weather_20 = 2131231020;
        public static int weather_21 = 2131231021;
        public static int weather_22 = 2131231022;
        public static int weather_23 = 2131231023;
        public static int weather_24 = 2131231024;
        public static int weather_25 = 2131231025;
        public static int weather_26 = 2131231026;
        public static int weather_27 = 2131231027;
        public static int weather_28 = 2131231028;
        public static int weather_3 = 2131231029;
        public static int weather_4 = 2131231030;
        public static int weather_5 = 2131231031;
        public static int weather_6 = 2131231032;
        public static int weather_7 = 2131231033;
        public static int weather_8 = 2131231034;
        public static int weather_9 = 2131231035;
        public static int widget_background = 2131231036;
        public static int x = 2131231037;
    }
    
    public final static class id
    {
        private id() {}
        
        public static int current_card = 2131296392;
        public static int current_description = 2131296393;
        public static int current_humidity = 2131296394;
        public static int current_icon = 2131296395;
        public static int current_temperature = 2131296396;
        public static int customOverflowButtonId = 2131296398;
        public static int daily_list = 2131296401;
        public static int daily_title = 2131296402;
        public static int fragment_other_settings = 2131296461;
        public static int hourly_list = 2131296494;
        public static int hourly_title = 2131296495;
        public static int nav_help = 2131296587;
        public static int nav_information = 2131296588;
        public static int nav_language = 2131296589;
        public static int nav_location = 2131296590;
        public static int nav_settings = 2131296591;
        public static int nav_update = 2131296592;
        public static int page_root = 2131296613;
        public static int settings_toolbar = 2131296688;
        public static int status_text = 2131296721;
        public static int toolbar = 2131296775;
        public static int version_text = 2131296794;
        public static int widget_date = 2131296803;
        public static int widget_day = 2131296804;
        public static int widget_description = 2131296805;
        public static int widget_humidity = 2131296806;
        public static int widget_moon = 2131296807;
        public static int widget_root = 2131296808;
        public static int widget_temperature = 2131296809;
        public static int widget_weather_icon = 2131296810;
    }
    
    public final static class layout
    {
        private layout() {}
        
        public static int activity_main = 2131492892;
        public static int activity_settings = 2131492893;
        public static int widget_lunar = 2131493029;
        public static int widget_weather = 2131493030;
    }
    
    public final static class menu
    {
        private menu() {}
        
        public static int navigation_menu = 2131623938;
    }
    
    public final static class mipmap
    {
        private mipmap() {}
        
        public static int ic_launcher = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }
    
    public final static class raw
    {
        private raw() {}
        
        public static int isrg_root_x1 = 2131820544;
    }
    
    public final static class string
    {
        private string() {}
        
        public static int app_name = 2131886109;
        public static int app_version = 2131886110;
        public static int back = 2131886112;
        public static int build_date = 2131886125;
        public static int copied_to_clipboard = 2131886141;
        public static int day_label = 2131886146;
        public static int developed_by = 2131886148;
        public static int email = 2131886149;
        public static int email_subject = 2131886150;
        public static int facebook_group = 2131886157;
        public static int follow_page = 2131886159;
        public static int gregorian_calendar = 2131886162;
        public static int help = 2131886164;
        public static int information = 2131886227;
        public static int lunar_calendar = 2131886235;
        public static int lunar_date_out_of_range = 2131886236;
        public static int lunar_day_month = 2131886237;
        public static int lunar_leap_month = 2131886238;
        public static int lunar_year_format = 2131886239;
        public static int menu_help = 2131886277;
        public static int menu_information = 2131886278;
        public static int menu_language = 2131886279;
        public static int menu_settings = 2131886280;
        public static int messenger_copy = 2131886281;
        public static int month_label = 2131886282;
        public static int moon_phase = 2131886283;
        public static int msg_acra_comment_prompt = 2131886285;
        public static int new_update = 2131886349;
        public static int settings_about = 2131886370;
        public static int settings_version = 2131886371;
        public static int settings_widget = 2131886372;
        public static int telegram_copy = 2131886379;
        public static int unknown = 2131886381;
        public static int update = 2131886382;
        public static int update_available = 2131886384;
        public static int use_theme_white = 2131886388;
        public static int use_theme_white_instead_auto_day_night = 2131886389;
        public static int weather_choose_location = 2131886394;
        public static int weather_condition = 2131886395;
        public static int weather_daily_title = 2131886396;
        public static int weather_hourly_refresh_summary = 2131886397;
        public static int weather_hourly_refresh_title = 2131886398;
        public static int weather_hourly_title = 2131886399;
        public static int weather_loading = 2131886400;
        public static int weather_settings_title = 2131886401;
        public static int widget_alarm_permission_summary = 2131886402;
        public static int widget_gregorian_date = 2131886403;
        public static int widget_lunar_day = 2131886404;
        public static int widget_nightly_refresh = 2131886405;
        public static int widget_refresh_summary = 2131886406;
        public static int widget_show_solar_date = 2131886407;
        public static int widget_solar_date_summary = 2131886408;
        public static int year_format = 2131886410;
        public static int year_label = 2131886411;
    }
    
    public final static class style
    {
        private style() {}
        
        public static int Theme_App = 2131952174;
        public static int customOverflowButtonStyle = 2131952763;
    }
    
    public final static class xml
    {
        private xml() {}
        
        public static int locales_config = 2132082692;
        public static int lunar_widget_info = 2132082693;
        public static int settings_preferences = 2132082697;
        public static int weather_widget_info = 2132082698;
    }
}
