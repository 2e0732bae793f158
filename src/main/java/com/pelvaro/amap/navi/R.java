package com.pelvaro.amap.navi;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int slide_down = 2130772050;
        public static int slide_up = 2130772051;
    }

    public static final class color {
        private color() {
        }

        public static int btn_start_navi_bg = 2131099730;
        public static int btn_start_navi_text = 2131099731;
        public static int my_background_color = 2131100659;
        public static int my_green_color = 2131100660;
        public static int my_red_color = 2131100661;
        public static int navi_window_background = 2131100664;
        public static int point_green = 2131100672;
        public static int point_red = 2131100673;
        public static int route_card_bg = 2131100685;
        public static int tab_selected = 2131100703;
        public static int tab_unselected = 2131100704;
        public static int theme_color = 2131100705;
        public static int warning_bg = 2131100709;
        public static int warning_text = 2131100710;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int btn_start_navi_bg = 2131231238;
        public static int ic_arrow_down = 2131232149;
        public static int ic_back = 2131232150;
        public static int ic_check_ontheway = 2131232157;
        public static int ic_event_reporting = 2131232160;
        public static int ic_expense_reporting = 2131232163;
        public static int ic_guide_desc = 2131232164;
        public static int ic_guide_line = 2131232165;
        public static int ic_guide_point = 2131232166;
        public static int ic_jam_evidence = 2131232167;
        public static int ic_no_pass = 2131232197;
        public static int ic_normal = 2131232198;
        public static int ic_paper_plane = 2131232199;
        public static int ic_service_area = 2131232204;
        public static int ic_vector = 2131232205;
        public static int ic_warn = 2131232206;
        public static int ic_yaw_feedback = 2131232207;
        public static int more_btn_bg = 2131232463;
        public static int more_btn_bg_dark = 2131232464;
        public static int more_btn_guide_bg = 2131232465;
        public static int navi_local_toast_background = 2131232615;
        public static int navi_more_section_background = 2131232616;
        public static int pic_guide = 2131232694;
        public static int point_bg = 2131232699;
        public static int point_green = 2131232700;
        public static int point_red = 2131232701;
        public static int rounded_green_background = 2131232710;
        public static int rounded_red_background = 2131232711;
        public static int rounded_top_white_background = 2131232712;
        public static int rounded_white_background = 2131232713;
        public static int route_card_bg = 2131232715;
        public static int service_area_card_bg = 2131232745;
        public static int service_area_tag_bg = 2131232746;
        public static int tab_selected_bg = 2131232859;
        public static int tab_unselected_bg = 2131232860;
        public static int warning_bg = 2131232874;
    }

    public static final class id {
        private id() {
        }

        public static int arrow_down = 2131361921;
        public static int btn_guide = 2131361964;
        public static int btn_show_popup = 2131361968;
        public static int btn_show_popup_guide = 2131361969;
        public static int btn_start_navi = 2131361970;
        public static int fl_service_area_tags = 2131362156;
        public static int guide_view = 2131362178;
        public static int iv_back = 2131362213;
        public static int ll_backup_warning = 2131362233;
        public static int ll_route1 = 2131362234;
        public static int ll_route2 = 2131362235;
        public static int ll_warning = 2131362236;
        public static int loading_image = 2131362238;
        public static int loading_progress = 2131362239;
        public static int loading_view = 2131362240;
        public static int lv_service_areas = 2131362241;
        public static int navi_more_fee_container = 2131362317;
        public static int navi_more_fee_text = 2131362318;
        public static int navi_more_function_container = 2131362319;
        public static int navi_more_grid = 2131362320;
        public static int navi_more_handle = 2131362321;
        public static int navi_more_item_icon = 2131362322;
        public static int navi_more_item_text = 2131362323;
        public static int navi_more_sheet = 2131362324;
        public static int navi_more_warn_container = 2131362325;
        public static int navi_more_warn_diff = 2131362326;
        public static int navi_more_warn_icon = 2131362327;
        public static int navi_more_warn_title = 2131362328;
        public static int navi_toast_container = 2131362542;
        public static int navi_toast_content = 2131362543;
        public static int navi_toast_icon = 2131362544;
        public static int navi_toast_message = 2131362545;
        public static int navi_view = 2131362547;
        public static int popup_container = 2131362636;
        public static int route_info_card = 2131362707;
        public static int service_area_container = 2131362748;
        public static int service_area_indicator = 2131362749;
        public static int tab_backup = 2131362822;
        public static int tab_layout = 2131362823;
        public static int tab_standard = 2131362824;
        public static int top_info_card = 2131362868;
        public static int tv_backup_distance = 2131362889;
        public static int tv_backup_time = 2131362890;
        public static int tv_backup_warn_text = 2131362891;
        public static int tv_end_point = 2131362892;
        public static int tv_service_area_count = 2131362893;
        public static int tv_service_area_details = 2131362894;
        public static int tv_service_area_distance = 2131362895;
        public static int tv_service_area_name = 2131362896;
        public static int tv_service_area_name_sub = 2131362897;
        public static int tv_service_area_time = 2131362898;
        public static int tv_show_popup = 2131362899;
        public static int tv_standard_distance = 2131362900;
        public static int tv_standard_time = 2131362901;
        public static int tv_start_point = 2131362902;
        public static int tv_warning = 2131362903;
        public static int v_service_area_divider = 2131362911;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_navi = 2131558429;
        public static int activity_route = 2131558430;
        public static int dialog_navi_more = 2131558495;
        public static int item_navi_more = 2131558509;
        public static int service_area_detail = 2131558605;
        public static int service_area_item = 2131558606;
        public static int view_guide = 2131558609;
        public static int view_guide1 = 2131558610;
        public static int view_loading = 2131558611;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme_PageOverlay = 2131951634;
        public static int AppTheme_Transparent = 2131951635;
    }
}
