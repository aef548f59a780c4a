package com.ea.easmart;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int enter_from_left = 2130771996;
        public static int enter_from_right = 2130771997;
        public static int exit_to_left = 2130771998;
        public static int exit_to_right = 2130771999;

        private anim() {
        }
    }

    public static final class attr {
        public static int appWidgetBackgroundColor = 2130968639;
        public static int appWidgetTextColor = 2130968640;

        private attr() {
        }
    }

    public static final class color {
        public static int appColor = 2131099677;
        public static int appDisabledColor = 2131099678;
        public static int bgColor = 2131099683;
        public static int bgSectionGray = 2131099684;
        public static int black = 2131099686;
        public static int blue = 2131099687;
        public static int colorAccent = 2131099706;
        public static int colorPrimary = 2131099707;
        public static int colorPrimaryDark = 2131099708;
        public static int darkBlue = 2131099720;
        public static int darkGrayColor = 2131099721;
        public static int eaColor = 2131099764;
        public static int grayColor = 2131099769;
        public static int green = 2131099770;
        public static int hexColor737373 = 2131099771;
        public static int ic_launcher_background = 2131099774;
        public static int lightColor = 2131099775;
        public static int lightGrayColor = 2131099776;
        public static int light_blue_200 = 2131099777;
        public static int light_blue_50 = 2131099778;
        public static int light_blue_600 = 2131099779;
        public static int light_blue_900 = 2131099780;
        public static int lighterGrayColor = 2131099781;
        public static int matteOrange = 2131100552;
        public static int offColor = 2131100611;
        public static int red = 2131100620;
        public static int white = 2131100637;
        public static int whiteDisabled = 2131100638;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int margin_0 = 2131165972;
        public static int margin_1 = 2131165973;
        public static int margin_100 = 2131165974;
        public static int margin_12 = 2131165975;
        public static int margin_16 = 2131165976;
        public static int margin_2 = 2131165977;
        public static int margin_20 = 2131165978;
        public static int margin_24 = 2131165979;
        public static int margin_30 = 2131165980;
        public static int margin_32 = 2131165981;
        public static int margin_34 = 2131165982;
        public static int margin_4 = 2131165983;
        public static int margin_40 = 2131165984;
        public static int margin_44 = 2131165985;
        public static int margin_5 = 2131165986;
        public static int margin_50 = 2131165987;
        public static int margin_6 = 2131165988;
        public static int margin_60 = 2131165989;
        public static int margin_64 = 2131165990;
        public static int margin_70 = 2131165991;
        public static int margin_8 = 2131165992;
        public static int nav_header_height = 2131166228;
        public static int nav_header_vertical_spacing = 2131166229;
        public static int widget_margin = 2131166258;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int border_button = 2131230844;
        public static int border_button_appcolor = 2131230845;
        public static int bottom_navigation_selector = 2131230846;
        public static int button = 2131230855;
        public static int button_disabled = 2131230856;
        public static int button_orange = 2131230857;
        public static int ic_add = 2131230886;
        public static int ic_arrow_drop_down = 2131230888;
        public static int progress = 2131230987;
        public static int rounded_background_bgcolor = 2131230988;
        public static int rounded_bordered_background_white = 2131230989;
        public static int side_nav_bar = 2131230990;
        public static int subscription_product_background = 2131230991;
        public static int subscription_product_selected_background = 2131230992;
        public static int view_border_gray = 2131230996;
        public static int view_border_gray_rounded = 2131230997;
        public static int view_circle_green = 2131230998;
        public static int view_circle_red = 2131230999;
        public static int view_rounded = 2131231000;
        public static int view_rounded_disabled = 2131231001;
        public static int view_sign_in_background = 2131231002;

        private drawable() {
        }
    }

    public static final class font {
        public static int font = 2131296256;
        public static int grenze_bold = 2131296257;
        public static int grenze_light = 2131296258;
        public static int grenze_medium = 2131296259;
        public static int grenze_regular = 2131296260;
        public static int grenze_thin = 2131296261;

        private font() {
        }
    }

    public static final class id {
        public static int actionImageView = 2131361844;
        public static int adView = 2131361865;
        public static int add = 2131361866;
        public static int addButton = 2131361867;
        public static int alternativeSignInContainerLinearLayout = 2131361876;
        public static int animationView = 2131361884;
        public static int app_bar_main = 2131361887;
        public static int appleImageViewContainerLinearLayout = 2131361888;
        public static int appleLogInImageView = 2131361889;
        public static int applyButton = 2131361890;
        public static int arrowImageView = 2131361892;
        public static int bannerContainerLinearLayout = 2131361905;
        public static int bottom_nav_view = 2131361915;
        public static int bulbOptionsFragmentContainerView = 2131361925;
        public static int buyMoreLimitButton = 2131361927;
        public static int cancelButton = 2131361930;
        public static int closeImageView = 2131361950;
        public static int codeEditText = 2131361952;
        public static int colorPicker = 2131361954;
        public static int colorPickerLinearLayout = 2131361955;
        public static int confirmButton = 2131361959;
        public static int connectionTextView = 2131361961;
        public static int connectionView = 2131361962;
        public static int constraintLayout = 2131361964;
        public static int copyImageView = 2131361972;
        public static int countryCodeButton = 2131361975;
        public static int dateTextView = 2131361982;
        public static int detailTextView = 2131361995;
        public static int deviceIdEditText = 2131361996;
        public static int deviceKeyTextView = 2131361997;
        public static int drawer_layout = 2131362015;
        public static int editText = 2131362022;
        public static int editText1 = 2131362023;
        public static int editText2 = 2131362024;
        public static int editText3 = 2131362025;
        public static int editText4 = 2131362026;
        public static int editText5 = 2131362027;
        public static int editText6 = 2131362028;
        public static int emailContainerLinearLayout = 2131362032;
        public static int emailTextView = 2131362033;
        public static int firstEditText = 2131362054;
        public static int firstRowContainerConstraintLayout = 2131362055;
        public static int firstRowStatusContainerLinearLayout = 2131362056;
        public static int firstSwitchCompat = 2131362057;
        public static int firstSwitchLinearLayout = 2131362058;
        public static int firstSwitchTextView = 2131362059;
        public static int firstTextView = 2131362060;
        public static int forgotPasswordTextView = 2131362070;
        public static int getCodeButton = 2131362074;
        public static int getCodeContainerLinearLayout = 2131362075;
        public static int googleImageViewContainerLinearLayout = 2131362079;
        public static int googleSignInImageView = 2131362080;
        public static int iconImageView = 2131362099;
        public static int imageView = 2131362106;
        public static int imageView1 = 2131362107;
        public static int imageView2 = 2131362108;
        public static int imageView3 = 2131362109;
        public static int imageView4 = 2131362110;
        public static int insertButton = 2131362115;
        public static int linearLayout = 2131362134;
        public static int localConnectionContainerView = 2131362137;
        public static int loginButton = 2131362139;
        public static int logoImageView = 2131362140;
        public static int messageTextView = 2131362171;
        public static int mobile_navigation = 2131362174;
        public static int nameSurnameTextView = 2131362205;
        public static int nameTextView = 2131362206;
        public static int nav_adding_new_device = 2131362207;
        public static int nav_device_configuration_settings = 2131362209;
        public static int nav_host_fragment = 2131362210;
        public static int nav_resetting_device = 2131362212;
        public static int nav_view = 2131362213;
        public static int navigation_home = 2131362223;
        public static int navigation_profile = 2131362225;
        public static int negativeTextView = 2131362226;
        public static int newVersionTextView = 2131362230;
        public static int noDeviceTextView = 2131362231;
        public static int notRegisteredTextView = 2131362237;
        public static int numberOfUsersTextView = 2131362241;
        public static int passwordAgainEditText = 2131362274;
        public static int passwordEditText = 2131362275;
        public static int pdplCheckBox = 2131362279;
        public static int pdplCheckBoxTextView = 2131362280;
        public static int pdplCheckboxLinearLayout = 2131362281;
        public static int phonemailView = 2131362284;
        public static int positiveTextView = 2131362288;
        public static int premiumImageView = 2131362290;
        public static int productCheckboxImageView = 2131362292;
        public static int productNameTextView = 2131362293;
        public static int productPriceTextView = 2131362294;
        public static int progressBar = 2131362295;
        public static int purchaseButton = 2131362298;
        public static int radioButton = 2131362300;
        public static int rate_app = 2131362301;
        public static int recyclerView = 2131362304;
        public static int registerButton = 2131362305;
        public static int removeAdsLinearLayout = 2131362306;
        public static int removeButton = 2131362307;
        public static int removeInsertButtonsLinearLayout = 2131362308;
        public static int resetButton = 2131362310;
        public static int saveButton = 2131362322;
        public static int searchView = 2131362333;
        public static int secondEditText = 2131362344;
        public static int secondRowContainerConstraintLayout = 2131362345;
        public static int secondRowStatusContainerLinearLayout = 2131362346;
        public static int seekBar = 2131362347;
        public static int seekBarLinearLayout = 2131362348;
        public static int setColorsButton = 2131362352;
        public static int setSpeedButton = 2131362353;
        public static int settings = 2131362354;
        public static int share_app = 2131362355;
        public static int smsLoginTextView = 2131362368;
        public static int statusTextView1 = 2131362394;
        public static int statusTextView2 = 2131362395;
        public static int statusTextView3 = 2131362396;
        public static int statusTextView4 = 2131362397;
        public static int textView = 2131362428;
        public static int textViewDescription = 2131362429;
        public static int textViewTitle = 2131362430;
        public static int toolbar = 2131362445;
        public static int tryFingerprintTextView = 2131362462;
        public static int updateButton = 2131362467;
        public static int valueBar = 2131362469;
        public static int valueTextView = 2131362470;
        public static int versionTextView = 2131362471;
        public static int view = 2131362474;
        public static int webView = 2131362485;
        public static int wifiConnectionConstraintLayout = 2131362488;
        public static int wifiConnectionTextView = 2131362489;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_add_new_device = 2131558428;
        public static int activity_add_with_device_id = 2131558429;
        public static int activity_bulb_options_detail = 2131558430;
        public static int activity_check_for_updates = 2131558431;
        public static int activity_country_picker = 2131558432;
        public static int activity_device_authorization = 2131558433;
        public static int activity_device_button_list = 2131558434;
        public static int activity_device_detail = 2131558435;
        public static int activity_device_settings = 2131558436;
        public static int activity_edit_value = 2131558437;
        public static int activity_local_login = 2131558438;
        public static int activity_login = 2131558439;
        public static int activity_logs = 2131558440;
        public static int activity_main = 2131558441;
        public static int activity_register = 2131558442;
        public static int activity_splash = 2131558443;
        public static int activity_subscription = 2131558444;
        public static int activity_webview = 2131558445;
        public static int adapter_add_new_device = 2131558446;
        public static int adapter_bulb_option = 2131558447;
        public static int adapter_colors = 2131558448;
        public static int adapter_country = 2131558449;
        public static int adapter_home = 2131558450;
        public static int adapter_list = 2131558451;
        public static int adapter_log = 2131558452;
        public static int adapter_subscription_product = 2131558453;
        public static int adapter_user_list = 2131558454;
        public static int adapter_widget_configure = 2131558455;
        public static int alert_ea = 2131558457;
        public static int alert_loading = 2131558458;
        public static int app_bar_main = 2131558459;
        public static int content_main = 2131558462;
        public static int easmart_widget = 2131558479;
        public static int easmart_widget_configure = 2131558480;
        public static int fragment_bulb_options = 2131558482;
        public static int fragment_home = 2131558483;
        public static int fragment_profile = 2131558484;
        public static int nav_header_main = 2131558540;
        public static int view_phonemail = 2131558561;

        private layout() {
        }
    }

    public static final class menu {
        public static int activity_main_drawer = 2131689472;
        public static int bottom_nav_menu = 2131689473;
        public static int device_detail_menu = 2131689474;
        public static int home_menu = 2131689475;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int apple = 2131755008;
        public static int appstore = 2131755009;
        public static int breath = 2131755010;
        public static int brightness = 2131755011;
        public static int building_door = 2131755012;
        public static int button = 2131755013;
        public static int button_circle = 2131755014;
        public static int button_down = 2131755015;
        public static int button_easmart = 2131755016;
        public static int button_red = 2131755017;
        public static int button_squire = 2131755018;
        public static int button_triangle_down = 2131755019;
        public static int button_triangle_up = 2131755020;
        public static int button_up = 2131755021;
        public static int checkbox_checked = 2131755022;
        public static int checkbox_unchecked = 2131755023;
        public static int close_red = 2131755024;
        public static int config_portal = 2131755025;
        public static int copy = 2131755026;
        public static int desk_lamb = 2131755027;
        public static int double_switch = 2131755028;
        public static int error = 2131755029;
        public static int facebook = 2131755030;
        public static int fire = 2131755031;
        public static int flow = 2131755032;
        public static int garden_door = 2131755033;
        public static int google = 2131755034;
        public static int home = 2131755035;
        public static int ic_launcher = 2131755036;
        public static int ic_launcher_background = 2131755037;
        public static int ic_launcher_foreground = 2131755038;
        public static int ic_launcher_round = 2131755039;
        public static int info = 2131755040;
        public static int information = 2131755041;
        public static int logo = 2131755042;
        public static int logo_white_transparent = 2131755043;
        public static int premium = 2131755044;
        public static int profile = 2131755045;
        public static int pulse = 2131755046;
        public static int rate = 2131755047;
        public static int remote_control = 2131755048;
        public static int reset = 2131755049;
        public static int right_arrow = 2131755050;
        public static int right_arrow_bold = 2131755051;
        public static int sequential = 2131755052;
        public static int settings = 2131755053;
        public static int share = 2131755054;
        public static int shutter = 2131755055;
        public static int shutter_pro = 2131755056;
        public static int single_switch = 2131755057;
        public static int static_color = 2131755058;
        public static int success = 2131755059;
        public static int tick = 2131755060;
        public static int twitter = 2131755061;
        public static int vendinq = 2131755062;
        public static int widget_preview = 2131755063;
        public static int wifi = 2131755064;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int mobile_navigation = 2131820544;

        private navigation() {
        }
    }

    public static final class raw {
        public static int cert = 2131951616;
        public static int id = 2131951621;
        public static int wifi = 2131951622;

        private raw() {
        }
    }

    public static final class string {
        public static int ADMOB_APPLICATION_ID = 2132017152;
        public static int QQsec = 2132017153;
        public static int account_limit_error_message = 2132017181;
        public static int activation_link_sent_to_your_email_address = 2132017182;
        public static int activeSwitch1 = 2132017183;
        public static int activeSwitch1setOnOff0 = 2132017184;
        public static int activeSwitch1setOnOff1 = 2132017185;
        public static int activeSwitch2 = 2132017186;
        public static int activeSwitch2setOnOff0 = 2132017187;
        public static int activeSwitch2setOnOff1 = 2132017188;
        public static int activeSwitch3 = 2132017189;
        public static int activeSwitch4 = 2132017190;
        public static int activity_cycling = 2132017191;
        public static int activity_hiking = 2132017192;
        public static int activity_running = 2132017193;
        public static int activity_unknown = 2132017194;
        public static int activity_walking = 2132017195;
        public static int add = 2132017196;
        public static int add_app_password = 2132017197;
        public static int add_new_device_message = 2132017198;
        public static int add_new_user = 2132017199;
        public static int add_with_device_id = 2132017200;
        public static int add_with_device_id_desc = 2132017201;
        public static int add_with_device_id_explanation = 2132017202;
        public static int add_with_wifi_connection = 2132017203;
        public static int add_with_wifi_connection_desc = 2132017204;
        public static int adding_new_device = 2132017205;
        public static int adding_new_device_url = 2132017206;
        public static int app_name = 2132017212;
        public static int app_password_added_successfully = 2132017213;
        public static int app_password_removed_successfully = 2132017214;
        public static int apply = 2132017216;
        public static int at_least_two_colors_must_be_added = 2132017217;
        public static int breath = 2132017223;
        public static int brightness = 2132017224;
        public static int buy = 2132017225;
        public static int buy_tree_users = 2132017226;
        public static int c = 2132017227;
        public static int cancel = 2132017235;
        public static int change_button_names = 2132017236;
        public static int change_device_name = 2132017237;
        public static int change_device_wifi_password = 2132017238;
        public static int change_name_surname = 2132017239;
        public static int change_password = 2132017240;
        public static int change_plan = 2132017241;
        public static int changes_saved_successfully = 2132017242;
        public static int checkForUpdates = 2132017246;
        public static int check_for_updates = 2132017247;
        public static int choose_device_adding_mode = 2132017248;
        public static int code = 2132017253;
        public static int colors_changed_successfully = 2132017254;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2132017255;
        public static int com_google_firebase_crashlytics_version_control_info = 2132017256;
        public static int concat_two_int_with_slash = 2132017275;
        public static int config_portal_param_url = 2132017276;
        public static int config_portal_url = 2132017277;
        public static int confirm = 2132017278;
        public static int connect = 2132017280;
        public static int connect_device_to_reach_configuration_settings = 2132017281;
        public static int connect_to_device_wifi = 2132017282;
        public static int connect_to_device_wifi_info = 2132017283;
        public static int connection = 2132017284;
        public static int content_description = 2132017285;
        public static int continue_ = 2132017286;
        public static int country_code = 2132017288;
        public static int default_button_titleQQ = 2132017289;
        public static int default_web_client_id = 2132017293;
        public static int delete_my_account = 2132017294;
        public static int device = 2132017296;
        public static int device_authorization = 2132017297;
        public static int device_button_name_changed_successfully = 2132017298;
        public static int device_configuration_settings = 2132017299;
        public static int device_keyQQ = 2132017300;
        public static int device_linked_with_your_account_successfully = 2132017301;
        public static int device_logs = 2132017302;
        public static int device_name = 2132017303;
        public static int device_name_changed_successfully = 2132017304;
        public static int device_new_wifi_password = 2132017305;
        public static int device_new_wifi_password_again = 2132017306;
        public static int device_notification_settings = 2132017307;
        public static int device_scheduler = 2132017308;
        public static int device_schedules = 2132017309;
        public static int device_settings = 2132017310;
        public static int device_type = 2132017311;
        public static int device_versionQQ = 2132017312;
        public static int device_wifi_passwordQQ = 2132017313;
        public static int device_wifi_password_changed_successfully = 2132017314;
        public static int device_wifi_password_must_be_eight_characters = 2132017315;
        public static int do_you_really_want_to_delete_your_account = 2132017316;
        public static int do_you_want_to_remove_app_password = 2132017317;
        public static int do_you_want_to_restart_device = 2132017318;
        public static int do_you_want_to_update_device = 2132017319;
        public static int done = 2132017320;
        public static int easmart_device_id_prefix = 2132017322;
        public static int easmart_url = 2132017323;
        public static int email = 2132017324;
        public static int email_or_phone_number = 2132017325;
        public static int email_or_phone_number_or_apple_id = 2132017326;
        public static int fire = 2132017343;
        public static int firebase_database_url = 2132017344;
        public static int flow = 2132017345;
        public static int forgot_password = 2132017346;
        public static int friday = 2132017347;
        public static int gcm_defaultSenderId = 2132017348;
        public static int get_code = 2132017352;
        public static int get_full_accessQQ = 2132017353;
        public static int google_api_key = 2132017354;
        public static int google_app_id = 2132017355;
        public static int google_crash_reporting_api_key = 2132017356;
        public static int google_sign_in_no_account_error = 2132017357;
        public static int google_storage_bucket = 2132017358;
        public static int home = 2132017360;
        public static int home_banner_ad_unit_id = 2132017361;
        public static int insert = 2132017365;
        public static int invalid_verification_code = 2132017366;
        public static int language_code = 2132017368;
        public static int last_updateQQ = 2132017369;
        public static int login = 2132017372;
        public static int login_with_sms = 2132017373;
        public static int logout = 2132017374;
        public static int monday = 2132017481;
        public static int name = 2132017548;
        public static int name_surnameQQ = 2132017549;
        public static int nav_header_title = 2132017555;
        public static int new_versionQQ = 2132017559;
        public static int no = 2132017560;
        public static int no_device_added_yet = 2132017561;
        public static int no_update = 2132017562;
        public static int not_registered_register = 2132017563;
        public static int number_of_users = 2132017568;
        public static int off = 2132017569;
        public static int ok = 2132017578;
        public static int on = 2132017579;
        public static int open_device_location_message = 2132017580;
        public static int open_location_settings = 2132017581;
        public static int open_wifi_settings = 2132017582;
        public static int or = 2132017583;
        public static int other_cool_features = 2132017584;
        public static int password = 2132017585;
        public static int password_again = 2132017586;
        public static int password_must_be_at_least = 2132017587;
        public static int password_must_be_six_characters = 2132017588;
        public static int passwords_not_matching = 2132017590;
        public static int pdpl = 2132017595;
        public static int pdpl_and_terms_of_use_info_message = 2132017596;
        public static int pdpl_url = 2132017597;
        public static int phone_number = 2132017598;
        public static int please_check_your_internet_connection = 2132017600;
        public static int please_connect_the_device_you_want_to_manage = 2132017601;
        public static int please_enter_a_valid_email = 2132017602;
        public static int please_enter_a_valid_phone_number = 2132017603;
        public static int please_enter_a_valid_time_between_intervals = 2132017604;
        public static int please_fill_all_fields = 2132017605;
        public static int please_login = 2132017606;
        public static int power_on_time = 2132017607;
        public static int power_on_time_second = 2132017608;
        public static int pressedQQ = 2132017609;
        public static int profile = 2132017610;
        public static int project_id = 2132017611;
        public static int pulse = 2132017612;
        public static int purchase = 2132017613;
        public static int r0000 = 2132017614;
        public static int r1000 = 2132017615;
        public static int r1001 = 2132017616;
        public static int r1002 = 2132017617;
        public static int r1003 = 2132017618;
        public static int r1004 = 2132017619;
        public static int r1005 = 2132017620;
        public static int r1006 = 2132017621;
        public static int r1007 = 2132017622;
        public static int r1008 = 2132017623;
        public static int r1009 = 2132017624;
        public static int r1010 = 2132017625;
        public static int r1011 = 2132017626;
        public static int r1012 = 2132017627;
        public static int r1013 = 2132017628;
        public static int r1014 = 2132017629;
        public static int r1015 = 2132017630;
        public static int r1016 = 2132017631;
        public static int r1017 = 2132017632;
        public static int r1018 = 2132017633;
        public static int r1019 = 2132017634;
        public static int r1020 = 2132017635;
        public static int r1021 = 2132017636;
        public static int r1022 = 2132017637;
        public static int r1023 = 2132017638;
        public static int r1024 = 2132017639;
        public static int r500 = 2132017640;
        public static int rate_app = 2132017643;
        public static int register = 2132017644;
        public static int registered_successfully = 2132017645;
        public static int relay_power_off_time = 2132017646;
        public static int relay_power_off_time_second = 2132017647;
        public static int relay_power_on_time = 2132017648;
        public static int relay_power_on_time_second = 2132017649;
        public static int remove = 2132017650;
        public static int remove_ads = 2132017651;
        public static int remove_all_ads = 2132017652;
        public static int remove_all_ads_monthly = 2132017653;
        public static int remove_all_ads_yearly = 2132017654;
        public static int remove_app_password = 2132017655;
        public static int remove_device = 2132017656;
        public static int remove_device_from_account = 2132017657;
        public static int remove_user_from_deviceQQ = 2132017658;
        public static int resend_activation_email = 2132017659;
        public static int reset = 2132017660;
        public static int resetConfigurations = 2132017661;
        public static int reset_password_link_sent_to_your_email_address = 2132017662;
        public static int resetting_device = 2132017663;
        public static int resetting_device_url = 2132017664;
        public static int responseCode = 2132017665;
        public static int restartDevice = 2132017666;
        public static int restart_device = 2132017667;
        public static int restore = 2132017668;
        public static int restore_purchases = 2132017669;
        public static int saturday = 2132017677;
        public static int save = 2132017678;
        public static int schedule_add_title = 2132017679;
        public static int schedule_command_close = 2132017680;
        public static int schedule_command_close_switch_1 = 2132017681;
        public static int schedule_command_close_switch_2 = 2132017682;
        public static int schedule_command_open = 2132017683;
        public static int schedule_command_open_switch_1 = 2132017684;
        public static int schedule_command_open_switch_2 = 2132017685;
        public static int schedule_command_picker_label = 2132017686;
        public static int schedule_command_press_button_1 = 2132017687;
        public static int schedule_command_press_button_2 = 2132017688;
        public static int schedule_command_press_button_3 = 2132017689;
        public static int schedule_command_press_button_4 = 2132017690;
        public static int schedule_command_trigger = 2132017691;
        public static int schedule_command_trigger_2 = 2132017692;
        public static int schedule_deleted_successfully = 2132017693;
        public static int schedule_every = 2132017694;
        public static int schedule_list_empty_message = 2132017695;
        public static int schedule_list_title = 2132017696;
        public static int schedule_notification_label = 2132017697;
        public static int schedule_one_time_date_title = 2132017698;
        public static int schedule_one_time_time_title = 2132017699;
        public static int schedule_one_time_title = 2132017700;
        public static int schedule_saved_successfully = 2132017701;
        public static int schedule_section_commands_title = 2132017702;
        public static int schedule_section_date_title = 2132017703;
        public static int schedule_section_notification_title = 2132017704;
        public static int schedule_section_time_title = 2132017705;
        public static int schedule_time_picker_label = 2132017706;
        public static int schedule_update_title = 2132017707;
        public static int schedule_updated_successfully = 2132017708;
        public static int schedule_validation_select_days_or_date = 2132017709;
        public static int search = 2132017710;
        public static int send_email = 2132017716;
        public static int sequential = 2132017717;
        public static int setBreathOnOff1 = 2132017718;
        public static int setBreathSpeed = 2132017719;
        public static int setBrightness = 2132017720;
        public static int setColor = 2132017721;
        public static int setFireOnOff1 = 2132017722;
        public static int setFlowOnOff1 = 2132017723;
        public static int setFlowSpeed = 2132017724;
        public static int setOnOff0 = 2132017725;
        public static int setOnOff1 = 2132017726;
        public static int setPulseOnOff1 = 2132017727;
        public static int setSequentialOnOff1 = 2132017728;
        public static int setSequentialSpeed = 2132017729;
        public static int set_colors = 2132017730;
        public static int set_speed = 2132017731;
        public static int share_app = 2132017733;
        public static int sign_in_to_view_your_devices = 2132017736;
        public static int staticColor = 2132017741;
        public static int statusQQ = 2132017742;
        public static int sunday = 2132017744;
        public static int surname = 2132017745;
        public static int t1 = 2132017747;
        public static int t2 = 2132017748;
        public static int terms_of_use = 2132017751;
        public static int terms_of_use_url = 2132017752;
        public static int thursday = 2132017753;
        public static int time_changed_successfully = 2132017754;
        public static int token_payment = 2132017755;
        public static int trigger_on_off_notifications = 2132017758;
        public static int try_face_id_again = 2132017759;
        public static int try_fingerprint_again = 2132017760;
        public static int tuesday = 2132017761;
        public static int update = 2132017762;
        public static int upgrade_to_pro = 2132017763;
        public static int upgrade_to_pro_description = 2132017764;
        public static int use_fingerprint = 2132017765;
        public static int use_your_fingerprint_instead_of_app_password = 2132017766;
        public static int user_authorized_successfully = 2132017767;
        public static int versionQQ = 2132017768;
        public static int wednesday = 2132017770;
        public static int widget_configuration_description = 2132017771;
        public static int widget_configuration_display_name = 2132017772;
        public static int widget_configure_description = 2132017773;
        public static int wrong_passwords = 2132017774;
        public static int yes = 2132017775;
        public static int your_account_deleted_successfully = 2132017776;
        public static int your_app_password_will_be_reset_after_login = 2132017777;
        public static int your_device_will_be_restarted = 2132017778;
        public static int your_device_will_be_updated = 2132017779;
        public static int your_name_changed_successfully = 2132017780;
        public static int your_password_changed_successfully = 2132017781;
        public static int your_smart_device = 2132017782;
        public static int your_web_client_id = 2132017783;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132082699;
        public static int AppTheme_AppBarOverlay = 2132082700;
        public static int AppTheme_NoActionBar = 2132082701;
        public static int AppTheme_PopupOverlay = 2132082702;
        public static int DatePickerDialogTheme = 2132082985;
        public static int EAnimation = 2132082987;
        public static int GrenzeButtonStyle = 2132082991;
        public static int GrenzeEditTextStyle = 2132082992;
        public static int GrenzeTextViewStyle = 2132082993;
        public static int SplashTheme = 2132083142;
        public static int ThemeOverlay_EASmartHome_AppWidgetContainer = 2132083416;
        public static int TimePickerDialogTheme = 2132083527;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AppWidgetAttrs = {2130968639, 2130968640};
        public static int AppWidgetAttrs_appWidgetBackgroundColor = 0;
        public static int AppWidgetAttrs_appWidgetTextColor = 1;

        private styleable() {
        }
    }

    public static final class xml {
        public static int data_extraction_rules = 2132213761;
        public static int easmart_widget_info = 2132213762;
        public static int gma_ad_services_config = 2132213763;
        public static int network_security_config = 2132213769;

        private xml() {
        }
    }
}
