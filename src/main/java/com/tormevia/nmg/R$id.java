/*
 * Maps each of 610 names to its own int constant, one declaration per line. The values count up by
 * one from 2131230720 at ALT to 2131231329 at zoom, in the order the declarations appear, so no
 * two names share a value. There are no methods and no mutable state: the class is final and every
 * member is a static final compile-time constant. Code that names a member therefore gets the
 * number copied into its own compiled class. Names are sorted by character code, with upper case
 * before underscore and underscore before lower case. The melsadex_ block is the one exception to
 * that sort, yet it keeps the same running count.
 */
package com.tormevia.nmg;

/**
 * Only static constants live here, so callers read them as R$id.NAME and never need an instance.
 * The final modifier stops subclassing. An object built through the implicit constructor carries
 * no state of its own.
 */
public final class R$id {
    /**
     * ALT holds the base of the run. A constant k places after it has the value 2131230720 + k.
     * For example, SHIFT is seven places down, so it holds 2131230727. Each value is a
     * compile-time constant, so classes built against this one keep the number they saw when they
     * were compiled. If a value here changes, those classes still use the old number until they
     * are compiled again.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    /**
     * FixedBehind follows FUNCTION because the sort goes by character code. The second letters are
     * U (85) in FUNCTION and i (105) in FixedBehind, so FUNCTION sorts first. The values follow
     * the same order: 2131230722, then 2131230723.
     */
    public static final int FixedBehind = 2131230723;
    public static final int FixedFront = 2131230724;
    public static final int META = 2131230725;
    public static final int MatchLayout = 2131230726;
    public static final int SHIFT = 2131230727;
    public static final int SYM = 2131230728;
    public static final int Scale = 2131230729;
    public static final int Translate = 2131230730;
    /**
     * above_swipe is the first lower-case name. It comes after Translate only because T (84) sorts
     * below a (97). Its value 2131230731 is base + 11, one past Translate's 2131230730.
     */
    public static final int above_swipe = 2131230731;
    public static final int accessibility_action_clickable_span = 2131230732;
    /**
     * The numbered names sort as text, not as numbers. After _0 (2131230733) and _1 (2131230734)
     * comes _10 (2131230735), and the run continues through _19 before _2 appears. The value for
     * action N therefore cannot be found by adding N to the value of _0. Adding 2 to 2131230733
     * gives 2131230735, which belongs to _10.
     */
    public static final int accessibility_custom_action_0 = 2131230733;
    public static final int accessibility_custom_action_1 = 2131230734;
    public static final int accessibility_custom_action_10 = 2131230735;
    public static final int accessibility_custom_action_11 = 2131230736;
    public static final int accessibility_custom_action_12 = 2131230737;
    public static final int accessibility_custom_action_13 = 2131230738;
    public static final int accessibility_custom_action_14 = 2131230739;
    public static final int accessibility_custom_action_15 = 2131230740;
    public static final int accessibility_custom_action_16 = 2131230741;
    public static final int accessibility_custom_action_17 = 2131230742;
    public static final int accessibility_custom_action_18 = 2131230743;
    public static final int accessibility_custom_action_19 = 2131230744;
    /**
     * accessibility_custom_action_2 holds 2131230745, which is twelve above _0, not two. Names
     * from _10 through _19 sort ahead of it, so it lands after them.
     */
    public static final int accessibility_custom_action_2 = 2131230745;
    public static final int accessibility_custom_action_20 = 2131230746;
    public static final int accessibility_custom_action_21 = 2131230747;
    public static final int accessibility_custom_action_22 = 2131230748;
    public static final int accessibility_custom_action_23 = 2131230749;
    public static final int accessibility_custom_action_24 = 2131230750;
    public static final int accessibility_custom_action_25 = 2131230751;
    public static final int accessibility_custom_action_26 = 2131230752;
    public static final int accessibility_custom_action_27 = 2131230753;
    public static final int accessibility_custom_action_28 = 2131230754;
    public static final int accessibility_custom_action_29 = 2131230755;
    public static final int accessibility_custom_action_3 = 2131230756;
    public static final int accessibility_custom_action_30 = 2131230757;
    public static final int accessibility_custom_action_31 = 2131230758;
    public static final int accessibility_custom_action_4 = 2131230759;
    public static final int accessibility_custom_action_5 = 2131230760;
    public static final int accessibility_custom_action_6 = 2131230761;
    public static final int accessibility_custom_action_7 = 2131230762;
    public static final int accessibility_custom_action_8 = 2131230763;
    public static final int accessibility_custom_action_9 = 2131230764;
    /**
     * action0 sorts before action_bar because the digit 0 (48) is below the underscore (95). It
     * holds 2131230765, and action_bar follows with 2131230766.
     */
    public static final int action0 = 2131230765;
    public static final int action_bar = 2131230766;
    public static final int action_bar_activity_content = 2131230767;
    public static final int action_bar_container = 2131230768;
    public static final int action_bar_root = 2131230769;
    public static final int action_bar_spinner = 2131230770;
    public static final int action_bar_subtitle = 2131230771;
    public static final int action_bar_title = 2131230772;
    public static final int action_browser_open = 2131230773;
    public static final int action_container = 2131230774;
    public static final int action_context_bar = 2131230775;
    public static final int action_copy = 2131230776;
    public static final int action_divider = 2131230777;
    public static final int action_image = 2131230778;
    public static final int action_menu_divider = 2131230779;
    public static final int action_menu_presenter = 2131230780;
    public static final int action_mode_bar = 2131230781;
    public static final int action_mode_bar_stub = 2131230782;
    public static final int action_mode_close_button = 2131230783;
    public static final int action_reload = 2131230784;
    public static final int action_text = 2131230785;
    public static final int action_webview_back = 2131230786;
    public static final int actions = 2131230787;
    public static final int activity_chooser_view_content = 2131230788;
    public static final int ad_marks = 2131230789;
    public static final int ad_pause_button = 2131230790;
    public static final int ad_play_button = 2131230791;
    public static final int ad_progress_bar = 2131230792;
    public static final int ad_seekbar = 2131230793;
    public static final int ad_time_left = 2131230794;
    public static final int ad_title = 2131230795;
    public static final int add = 2131230796;
    public static final int adjust_height = 2131230797;
    public static final int adjust_width = 2131230798;
    public static final int advertisement_button = 2131230799;
    public static final int agentweb_webview_id = 2131230800;
    public static final int alertTitle = 2131230801;
    public static final int all = 2131230802;
    /**
     * always (2131230803) and display_always (2131230894) are separate constants 91 apart. A value
     * compared against one of them never equals the other.
     */
    public static final int always = 2131230803;
    public static final int appName = 2131230804;
    public static final int app_icon = 2131230805;
    public static final int async = 2131230806;
    public static final int auto = 2131230807;
    public static final int auto_center = 2131230808;
    public static final int auto_recycleView = 2131230809;
    public static final int automatic = 2131230810;
    public static final int backward_seek_button = 2131230811;
    public static final int barrier = 2131230812;
    public static final int bd = 2131230813;
    public static final int beginning = 2131230814;
    public static final int blocking = 2131230815;
    public static final int body = 2131230816;
    public static final int bottom = 2131230817;
    public static final int bottom_bar = 2131230818;
    public static final int bottom_controls = 2131230819;
    public static final int box_count = 2131230820;
    public static final int browser_actions_header_text = 2131230821;
    public static final int browser_actions_menu_item_icon = 2131230822;
    public static final int browser_actions_menu_item_text = 2131230823;
    public static final int browser_actions_menu_items = 2131230824;
    public static final int browser_actions_menu_view = 2131230825;
    public static final int browser_toolbar = 2131230826;
    public static final int btn_browser = 2131230827;
    public static final int btn_enter = 2131230828;
    public static final int btn_facebook = 2131230829;
    public static final int btn_later = 2131230830;
    public static final int btn_login = 2131230831;
    public static final int btn_modify = 2131230832;
    public static final int btn_open = 2131230833;
    public static final int btn_retry = 2131230834;
    public static final int btn_send = 2131230835;
    public static final int btn_submit = 2131230836;
    public static final int button = 2131230837;
    public static final int buttonPanel = 2131230838;
    public static final int cancel_action = 2131230839;
    public static final int cancel_button = 2131230840;
    public static final int cast_placeholder = 2131230841;
    public static final int center = 2131230842;
    public static final int center_horizontal = 2131230843;
    public static final int center_vertical = 2131230844;
    public static final int chains = 2131230845;
    public static final int change_style = 2131230846;
    public static final int checkbox = 2131230847;
    /**
     * checked holds 2131230848 and unchecked holds 2131231291. Their names overlap, but their
     * values have nothing to do with each other. A test for one never matches the other.
     */
    public static final int checked = 2131230848;
    public static final int chronometer = 2131230849;
    public static final int clickthrough_close = 2131230850;
    public static final int clickthrough_container = 2131230851;
    public static final int clip_horizontal = 2131230852;
    public static final int clip_vertical = 2131230853;
    public static final int close = 2131230854;
    public static final int collapseActionView = 2131230855;
    public static final int collectAdView = 2131230856;
    public static final int com_facebook_body_frame = 2131230857;
    public static final int com_facebook_button_xout = 2131230858;
    public static final int com_facebook_device_auth_instructions = 2131230859;
    public static final int com_facebook_fragment_container = 2131230860;
    public static final int com_facebook_login_fragment_progress_bar = 2131230861;
    public static final int com_facebook_smart_instructions_0 = 2131230862;
    public static final int com_facebook_smart_instructions_or = 2131230863;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230864;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230865;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230866;
    public static final int compass_container = 2131230867;
    public static final int compass_view = 2131230868;
    public static final int confirmation_code = 2131230869;
    public static final int contact = 2131230870;
    public static final int container = 2131230871;
    public static final int content = 2131230872;
    public static final int contentPanel = 2131230873;
    public static final int controls_container = 2131230874;
    public static final int current_time = 2131230875;
    public static final int custom = 2131230876;
    public static final int customPanel = 2131230877;
    public static final int custom_action_left_button = 2131230878;
    public static final int custom_action_right_button = 2131230879;
    public static final int dark = 2131230880;
    public static final int date = 2131230881;
    public static final int decor_content_parent = 2131230882;
    public static final int default_activity_button = 2131230883;
    public static final int demote_common_words = 2131230884;
    public static final int demote_rfc822_hostnames = 2131230885;
    public static final int detailViewPage = 2131230886;
    public static final int detail_root = 2131230887;
    public static final int detail_title = 2131230888;
    public static final int detail_view = 2131230889;
    public static final int dialog_button = 2131230890;
    public static final int dimensions = 2131230891;
    public static final int direct = 2131230892;
    public static final int disableHome = 2131230893;
    public static final int display_always = 2131230894;
    public static final int dragLayout = 2131230895;
    public static final int drag_action = 2131230896;
    public static final int drag_content = 2131230897;
    public static final int drop_shadow_bottom = 2131230898;
    public static final int drop_shadow_top = 2131230899;
    public static final int duration = 2131230900;
    public static final int edit_query = 2131230901;
    public static final int el_comment = 2131230902;
    public static final int el_email = 2131230903;
    public static final int email = 2131230904;
    /**
     * end (2131230905) and start (2131231179) are apart in the list because of their spelling
     * alone. Nothing links their values, and neither can be worked out from the other.
     */
    public static final int end = 2131230905;
    public static final int end_padder = 2131230906;
    public static final int et_modify_name = 2131230907;
    public static final int et_password = 2131230908;
    public static final int et_password_again = 2131230909;
    public static final int et_password_new = 2131230910;
    public static final int et_password_now = 2131230911;
    public static final int et_search = 2131230912;
    /**
     * The exo_ entries are 21 consecutive values, from 2131230913 at exo_artwork to 2131230933 at
     * exo_track_selection_view. They are compile-time constants and all distinct. Any of them,
     * along with any other member of this class, can therefore appear together as case labels in
     * one switch statement without a duplicate-label error.
     */
    public static final int exo_artwork = 2131230913;
    public static final int exo_buffering = 2131230914;
    public static final int exo_content_frame = 2131230915;
    public static final int exo_controller = 2131230916;
    public static final int exo_controller_placeholder = 2131230917;
    public static final int exo_duration = 2131230918;
    public static final int exo_error_message = 2131230919;
    public static final int exo_ffwd = 2131230920;
    public static final int exo_next = 2131230921;
    public static final int exo_overlay = 2131230922;
    public static final int exo_pause = 2131230923;
    public static final int exo_play = 2131230924;
    public static final int exo_position = 2131230925;
    public static final int exo_prev = 2131230926;
    public static final int exo_progress = 2131230927;
    public static final int exo_repeat_toggle = 2131230928;
    public static final int exo_rew = 2131230929;
    public static final int exo_shuffle = 2131230930;
    public static final int exo_shutter = 2131230931;
    public static final int exo_subtitles = 2131230932;
    public static final int exo_track_selection_view = 2131230933;
    public static final int expand_activities_button = 2131230934;
    public static final int expanded_menu = 2131230935;
    public static final int extra_views_container = 2131230936;
    public static final int fcm_sw = 2131230937;
    public static final int fill = 2131230938;
    public static final int fill_horizontal = 2131230939;
    public static final int fill_vertical = 2131230940;
    public static final int fit = 2131230941;
    public static final int fixed_height = 2131230942;
    public static final int fixed_width = 2131230943;
    public static final int fl_content_view = 2131230944;
    public static final int float_recycler_view = 2131230945;
    public static final int float_refresh = 2131230946;
    public static final int forever = 2131230947;
    public static final int forward_seek_button = 2131230948;
    public static final int fullscreen_button = 2131230949;
    public static final int glide_custom_view_target_tag = 2131230950;
    public static final int gone = 2131230951;
    public static final int grid_interest_content = 2131230952;
    public static final int group_divider = 2131230953;
    public static final int groups = 2131230954;
    public static final int home = 2131230955;
    public static final int homeAsUp = 2131230956;
    public static final int html = 2131230957;
    public static final int ic_https = 2131230958;
    public static final int icon = 2131230959;
    public static final int icon_group = 2131230960;
    public static final int icon_only = 2131230961;
    public static final int icon_uri = 2131230962;
    public static final int ifRoom = 2131230963;
    public static final int image = 2131230964;
    public static final int image_title = 2131230965;
    public static final int index_entity_types = 2131230966;
    public static final int info = 2131230967;
    public static final int inline = 2131230968;
    public static final int instant_message = 2131230969;
    public static final int intent_action = 2131230970;
    public static final int intent_activity = 2131230971;
    public static final int intent_data = 2131230972;
    public static final int intent_data_id = 2131230973;
    public static final int intent_extra_data = 2131230974;
    public static final int interest_title = 2131230975;
    public static final int invisible = 2131230976;
    public static final int italic = 2131230977;
    public static final int item_touch_helper_previous_elevation = 2131230978;
    /**
     * The iv_ entries take 22 consecutive values, from 2131230979 to 2131231000. The three
     * password-hide names have different values. iv_password_again_hide is 2131230993,
     * iv_password_hide is 2131230994 and iv_password_hide_now is 2131230995, so none can stand in
     * for another.
     */
    public static final int iv_book = 2131230979;
    public static final int iv_bookmark = 2131230980;
    public static final int iv_check = 2131230981;
    public static final int iv_clear_search = 2131230982;
    public static final int iv_cover = 2131230983;
    public static final int iv_float_play_list_close = 2131230984;
    public static final int iv_fold = 2131230985;
    public static final int iv_interest_bg = 2131230986;
    public static final int iv_news_bg = 2131230987;
    public static final int iv_news_bg_container = 2131230988;
    public static final int iv_news_collect = 2131230989;
    public static final int iv_news_share = 2131230990;
    public static final int iv_no_result = 2131230991;
    public static final int iv_nowifi = 2131230992;
    public static final int iv_password_again_hide = 2131230993;
    public static final int iv_password_hide = 2131230994;
    public static final int iv_password_hide_now = 2131230995;
    public static final int iv_send = 2131230996;
    public static final int iv_tip_close = 2131230997;
    public static final int iv_user_logo = 2131230998;
    public static final int iv_video_bg = 2131230999;
    public static final int iv_video_bg_container = 2131231000;
    public static final int large = 2131231001;
    public static final int large_icon_uri = 2131231002;
    public static final int layout_agent_web_view = 2131231003;
    public static final int left = 2131231004;
    public static final int light = 2131231005;
    public static final int line1 = 2131231006;
    public static final int line3 = 2131231007;
    public static final int linear = 2131231008;
    /**
     * listMode comes before list_item because upper-case M (77) sorts below the underscore (95).
     * That puts listMode at 2131231009 and list_item at 2131231010.
     */
    public static final int listMode = 2131231009;
    public static final int list_item = 2131231010;
    public static final int list_style_view = 2131231011;
    public static final int live_indicator = 2131231012;
    public static final int live_video_indicator = 2131231013;
    public static final int ll_comment_info = 2131231014;
    public static final int ll_content_view = 2131231015;
    public static final int ll_float = 2131231016;
    public static final int ll_line = 2131231017;
    public static final int ll_search_hot = 2131231018;
    public static final int ll_search_hot_items = 2131231019;
    public static final int ll_turn_on_notification = 2131231020;
    public static final int ll_watch_info = 2131231021;
    public static final int loading = 2131231022;
    public static final int login_button = 2131231023;
    public static final int login_title = 2131231024;
    /**
     * mHomeRadioGroup (2131231025) and mSwipeRefresh (2131231026) sort ahead of mainViewPage
     * (2131231027). This is because H (72) and S (83) are below a (97) in character code.
     */
    public static final int mHomeRadioGroup = 2131231025;
    public static final int mSwipeRefresh = 2131231026;
    public static final int mainViewPage = 2131231027;
    public static final int main_bottom_bar = 2131231028;
    public static final int main_content = 2131231029;
    public static final int mainframe_error_container_id = 2131231030;
    public static final int mainframe_error_viewsub_id = 2131231031;
    public static final int match_global_nicknames = 2131231032;
    public static final int media_actions = 2131231033;
    public static final int member_exclusive = 2131231034;
    public static final int menu_button = 2131231035;
    public static final int menu_root = 2131231036;
    public static final int message = 2131231037;
    public static final int mflowlayout = 2131231038;
    public static final int middle = 2131231039;
    public static final int multiply = 2131231040;
    public static final int never = 2131231041;
    public static final int never_display = 2131231042;
    public static final int news_detail = 2131231043;
    public static final int next_button = 2131231044;
    public static final int none = 2131231045;
    public static final int normal = 2131231046;
    public static final int normal_group = 2131231047;
    public static final int normal_view = 2131231048;
    public static final int notification_background = 2131231049;
    public static final int notification_main_column = 2131231050;
    public static final int notification_main_column_container = 2131231051;
    /**
     * off holds 2131231052 and on holds 2131231055. The two entries between them sort between the
     * two spellings, so on is off + 3. That gap comes only from the sort and carries no meaning.
     */
    public static final int off = 2131231052;
    public static final int omnibox_title_section = 2131231053;
    public static final int omnibox_url_section = 2131231054;
    public static final int on = 2131231055;
    public static final int one = 2131231056;
    public static final int open_graph = 2131231057;
    public static final int packed = 2131231058;
    public static final int page = 2131231059;
    public static final int panel = 2131231060;
    public static final int parent = 2131231061;
    public static final int parentPanel = 2131231062;
    public static final int pause_button = 2131231063;
    public static final int percent = 2131231064;
    public static final int plain = 2131231065;
    public static final int play_button = 2131231066;
    public static final int play_pause_button = 2131231067;
    public static final int player_container = 2131231068;
    public static final int player_list_recycler_view = 2131231069;
    public static final int player_view = 2131231070;
    public static final int post_recycleView = 2131231071;
    public static final int pressed = 2131231072;
    public static final int prev_button = 2131231073;
    public static final int prev_next_container = 2131231074;
    /**
     * progress (2131231075), progress_bar (2131231076) and progressbar (2131231081) are three
     * different ids. A lookup or comparison made with one never matches an element tagged with
     * another.
     */
    public static final int progress = 2131231075;
    public static final int progress_bar = 2131231076;
    public static final int progress_circular = 2131231077;
    public static final int progress_horizontal = 2131231078;
    public static final int progress_loading = 2131231079;
    public static final int progress_web = 2131231080;
    public static final int progressbar = 2131231081;
    public static final int publisherAdView = 2131231082;
    public static final int radio = 2131231083;
    /**
     * The five rb names take 2131231084 through 2131231088. They come before recycleView because b
     * (98) sorts below e (101).
     */
    public static final int rbCollect = 2131231084;
    public static final int rbConsume = 2131231085;
    public static final int rbHome = 2131231086;
    public static final int rbSearch = 2131231087;
    public static final int rbSetting = 2131231088;
    /**
     * recycleView (2131231089), recyclerView (2131231090) and recycler_view (2131231091) sit next
     * to each other but are separate values. Swapping one name for another changes which element
     * the number refers to.
     */
    public static final int recycleView = 2131231089;
    public static final int recyclerView = 2131231090;
    public static final int recycler_view = 2131231091;
    public static final int relatedAdView = 2131231092;
    public static final int replay_button = 2131231093;
    public static final int resultAdView = 2131231094;
    public static final int result_recycleView = 2131231095;
    public static final int rfc822 = 2131231096;
    public static final int right = 2131231097;
    public static final int right_icon = 2131231098;
    public static final int right_side = 2131231099;
    public static final int ripple = 2131231100;
    /**
     * The rl_ entries take 38 consecutive values, from 2131231101 at rl_ad to 2131231138 at
     * rl_tip_content. Adding a name inside this block would move every later value up by one,
     * through zoom at the end of the class.
     */
    public static final int rl_ad = 2131231101;
    public static final int rl_ad_view = 2131231102;
    public static final int rl_auto = 2131231103;
    public static final int rl_back = 2131231104;
    public static final int rl_bookmark = 2131231105;
    public static final int rl_bottom = 2131231106;
    public static final int rl_collect_tip = 2131231107;
    public static final int rl_comment = 2131231108;
    public static final int rl_contact_us = 2131231109;
    public static final int rl_cover = 2131231110;
    public static final int rl_empty = 2131231111;
    public static final int rl_input_comment = 2131231112;
    public static final int rl_login_view = 2131231113;
    public static final int rl_logined = 2131231114;
    public static final int rl_logout = 2131231115;
    public static final int rl_modify_name = 2131231116;
    public static final int rl_modify_pwd = 2131231117;
    public static final int rl_modify_view = 2131231118;
    public static final int rl_no_login = 2131231119;
    public static final int rl_no_net = 2131231120;
    public static final int rl_no_result = 2131231121;
    public static final int rl_password = 2131231122;
    public static final int rl_password_again = 2131231123;
    public static final int rl_password_new = 2131231124;
    public static final int rl_password_now = 2131231125;
    public static final int rl_post_comment = 2131231126;
    public static final int rl_privacy = 2131231127;
    public static final int rl_privacy_tip = 2131231128;
    public static final int rl_protocol = 2131231129;
    public static final int rl_push_notification_continue = 2131231130;
    public static final int rl_result = 2131231131;
    public static final int rl_search = 2131231132;
    public static final int rl_select_photo = 2131231133;
    public static final int rl_share = 2131231134;
    public static final int rl_swipe = 2131231135;
    public static final int rl_tags = 2131231136;
    public static final int rl_tip = 2131231137;
    public static final int rl_tip_content = 2131231138;
    public static final int screen = 2131231139;
    public static final int scrollIndicatorDown = 2131231140;
    public static final int scrollIndicatorUp = 2131231141;
    public static final int scrollView = 2131231142;
    /**
     * The search_ entries take eleven consecutive values, from 2131231143 to 2131231153. They
     * cannot be told apart from other members by number range, only by exact value.
     */
    public static final int search_badge = 2131231143;
    public static final int search_bar = 2131231144;
    public static final int search_button = 2131231145;
    public static final int search_close_btn = 2131231146;
    public static final int search_edit_frame = 2131231147;
    public static final int search_go_btn = 2131231148;
    public static final int search_mag_icon = 2131231149;
    public static final int search_plate = 2131231150;
    public static final int search_progress_loading = 2131231151;
    public static final int search_src_text = 2131231152;
    public static final int search_voice_btn = 2131231153;
    public static final int seekbar = 2131231154;
    public static final int seekbar_container = 2131231155;
    public static final int select_dialog_listview = 2131231156;
    public static final int selected = 2131231157;
    public static final int shortcut = 2131231158;
    public static final int showCustom = 2131231159;
    public static final int showHome = 2131231160;
    public static final int showTitle = 2131231161;
    public static final int side_panel = 2131231162;
    public static final int sign_in_button = 2131231163;
    public static final int skip_button = 2131231164;
    public static final int sl_search_recommend = 2131231165;
    public static final int sl_view = 2131231166;
    public static final int small = 2131231167;
    public static final int smart = 2131231168;
    public static final int social_media_container = 2131231169;
    public static final int social_media_lbl = 2131231170;
    public static final int spacer = 2131231171;
    public static final int split_action_bar = 2131231172;
    public static final int spread = 2131231173;
    public static final int spread_inside = 2131231174;
    public static final int src_atop = 2131231175;
    public static final int src_in = 2131231176;
    public static final int src_over = 2131231177;
    public static final int standard = 2131231178;
    public static final int start = 2131231179;
    public static final int status_bar = 2131231180;
    public static final int status_bar_latest_event_content = 2131231181;
    public static final int submenuarrow = 2131231182;
    public static final int submit_area = 2131231183;
    public static final int surface_view = 2131231184;
    public static final int tabMode = 2131231185;
    public static final int tab_text = 2131231186;
    /**
     * The tag_ entries take fourteen consecutive values, from 2131231187 at
     * tag_accessibility_actions to 2131231200 at tag_window_insets_animation_callback.
     */
    public static final int tag_accessibility_actions = 2131231187;
    public static final int tag_accessibility_clickable_spans = 2131231188;
    public static final int tag_accessibility_heading = 2131231189;
    public static final int tag_accessibility_pane_title = 2131231190;
    public static final int tag_on_apply_window_listener = 2131231191;
    public static final int tag_on_receive_content_listener = 2131231192;
    public static final int tag_on_receive_content_mime_types = 2131231193;
    public static final int tag_screen_reader_focusable = 2131231194;
    public static final int tag_state_description = 2131231195;
    public static final int tag_title = 2131231196;
    public static final int tag_transition_group = 2131231197;
    public static final int tag_unhandled_key_event_manager = 2131231198;
    public static final int tag_unhandled_key_listeners = 2131231199;
    public static final int tag_window_insets_animation_callback = 2131231200;
    /**
     * The melsadex_ block runs from 2131231201 to 2131231221, 21 entries in all. It sits between
     * tag_window_insets_animation_callback and text, out of name order. Its values still follow on
     * directly from the entry above it, so a value comes from position in the file, not from the
     * name. Moving this block elsewhere would renumber it and every entry it passes.
     */
    public static final int melsadex_above_zone = 2131231201;
    public static final int melsadex_actionbar = 2131231202;
    public static final int melsadex_actionbar_more = 2131231203;
    public static final int melsadex_actionbar_subtitle = 2131231204;
    public static final int melsadex_actionbar_title = 2131231205;
    public static final int melsadex_ad_content = 2131231206;
    public static final int melsadex_below_zone = 2131231207;
    public static final int melsadex_browser_webview = 2131231208;
    public static final int melsadex_center_content = 2131231209;
    public static final int melsadex_container_frameLayout = 2131231210;
    public static final int melsadex_native_advertiser = 2131231211;
    public static final int melsadex_native_call_to_action = 2131231212;
    public static final int melsadex_native_content = 2131231213;
    public static final int melsadex_native_icon = 2131231214;
    public static final int melsadex_native_media = 2131231215;
    public static final int melsadex_native_price = 2131231216;
    public static final int melsadex_native_star_rating = 2131231217;
    public static final int melsadex_native_title = 2131231218;
    public static final int melsadex_title_container = 2131231219;
    public static final int melsadex_video_surface_layout = 2131231220;
    public static final int melsadex_view = 2131231221;
    /**
     * text (2131231222), text1 (2131231223) and text2 (2131231224) are three separate values. The
     * digit suffix only changes sort order and sets up no numeric relation callers can rely on.
     */
    public static final int text = 2131231222;
    public static final int text1 = 2131231223;
    public static final int text2 = 2131231224;
    public static final int textSpacerNoButtons = 2131231225;
    public static final int textSpacerNoTitle = 2131231226;
    public static final int text_loading = 2131231227;
    public static final int texture_view = 2131231228;
    public static final int thing_proto = 2131231229;
    public static final int thumbnail = 2131231230;
    public static final int time = 2131231231;
    public static final int tip_dialog = 2131231232;
    public static final int title = 2131231233;
    public static final int titleDividerNoCustom = 2131231234;
    public static final int title_bar = 2131231235;
    public static final int title_template = 2131231236;
    public static final int title_view = 2131231237;
    public static final int top = 2131231238;
    public static final int topPanel = 2131231239;
    public static final int top_divider = 2131231240;
    public static final int track_check_image = 2131231241;
    public static final int track_divider = 2131231242;
    public static final int track_title = 2131231243;
    public static final int tracks_button = 2131231244;
    /**
     * tvMore and tvTitle come before every tv_ name because M (77) and T (84) are below the
     * underscore (95). That gives them 2131231245 and 2131231246.
     */
    public static final int tvMore = 2131231245;
    public static final int tvTitle = 2131231246;
    /**
     * The tv_ entries take 44 consecutive values, from 2131231247 at tv_agreement to 2131231290 at
     * tv_watch_info.
     */
    public static final int tv_agreement = 2131231247;
    public static final int tv_auto_title = 2131231248;
    public static final int tv_back = 2131231249;
    public static final int tv_caption = 2131231250;
    public static final int tv_check_bookmark = 2131231251;
    public static final int tv_comment = 2131231252;
    public static final int tv_content = 2131231253;
    public static final int tv_continue = 2131231254;
    public static final int tv_delete = 2131231255;
    public static final int tv_desc = 2131231256;
    public static final int tv_detail_title = 2131231257;
    public static final int tv_float_play_list_name = 2131231258;
    public static final int tv_forget_pwd = 2131231259;
    public static final int tv_headline = 2131231260;
    public static final int tv_hot = 2131231261;
    public static final int tv_interest = 2131231262;
    public static final int tv_left = 2131231263;
    public static final int tv_look_more = 2131231264;
    public static final int tv_modify = 2131231265;
    public static final int tv_name = 2131231266;
    public static final int tv_news_cat = 2131231267;
    public static final int tv_news_time = 2131231268;
    public static final int tv_news_title = 2131231269;
    public static final int tv_player_list_name = 2131231270;
    public static final int tv_pos = 2131231271;
    public static final int tv_post_comment = 2131231272;
    public static final int tv_post_comment_count = 2131231273;
    public static final int tv_post_id = 2131231274;
    public static final int tv_post_name = 2131231275;
    public static final int tv_post_time = 2131231276;
    public static final int tv_pwd_tip = 2131231277;
    public static final int tv_register = 2131231278;
    public static final int tv_reset_tip = 2131231279;
    public static final int tv_skip = 2131231280;
    public static final int tv_suggestion = 2131231281;
    public static final int tv_summary = 2131231282;
    public static final int tv_tag = 2131231283;
    public static final int tv_time = 2131231284;
    public static final int tv_tip_content = 2131231285;
    public static final int tv_title = 2131231286;
    public static final int tv_version = 2131231287;
    public static final int tv_video_info = 2131231288;
    public static final int tv_video_title = 2131231289;
    public static final int tv_watch_info = 2131231290;
    public static final int unchecked = 2131231291;
    public static final int uniform = 2131231292;
    public static final int unknown = 2131231293;
    public static final int up = 2131231294;
    public static final int url = 2131231295;
    public static final int useLogo = 2131231296;
    public static final int utvBottomIconView = 2131231297;
    public static final int utvLeftIconView = 2131231298;
    public static final int utvRightIconView = 2131231299;
    public static final int utvTopIconView = 2131231300;
    /**
     * The three vas_vast_ entries hold 2131231301, 2131231302 and 2131231303, one step each in
     * sort order.
     */
    public static final int vas_vast_adchoices_button = 2131231301;
    public static final int vas_vast_video_control_buttons = 2131231302;
    public static final int vas_vast_video_view = 2131231303;
    /**
     * vdv_btn_retry holds 2131231304 and btn_retry holds 2131230834. The shared suffix does not
     * make them equal, and they are 470 apart.
     */
    public static final int vdv_btn_retry = 2131231304;
    public static final int vdv_header = 2131231305;
    public static final int vdv_rl_ad_view = 2131231306;
    public static final int vdv_rl_no_net = 2131231307;
    public static final int videoCloseBtn = 2131231308;
    public static final int videoPlayerView = 2131231309;
    public static final int video_detail = 2131231310;
    public static final int video_indicator = 2131231311;
    public static final int video_title = 2131231312;
    public static final int viewpager = 2131231313;
    public static final int viewpagertab = 2131231314;
    public static final int vme_button = 2131231315;
    public static final int vme_image = 2131231316;
    public static final int vme_root = 2131231317;
    public static final int vp = 2131231318;
    /**
     * webView (2131231319) sorts before web_parent_layout_id (2131231320) and web_view
     * (2131231321) because V (86) is below the underscore (95). The two names that differ only in
     * form are two values apart and are not interchangeable.
     */
    public static final int webView = 2131231319;
    public static final int web_parent_layout_id = 2131231320;
    public static final int web_view = 2131231321;
    public static final int wide = 2131231322;
    public static final int withText = 2131231323;
    public static final int wrap = 2131231324;
    public static final int wrap_content = 2131231325;
    public static final int youtube_button = 2131231326;
    public static final int youtube_player_seekbar = 2131231327;
    public static final int youtube_player_view = 2131231328;
    /**
     * zoom ends the run at 2131230720 + 609 = 2131231329, the largest value here. That is still
     * 16252318 below Integer.MAX_VALUE, so every value fits in an int with no sign change.
     */
    public static final int zoom = 2131231329;
}
