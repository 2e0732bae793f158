package com.bramevia.sjapp;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background=0x7f0600b9;
  }

  public static final class drawable {
    private drawable() {}

    public static int bootsplash_background=0x7f0801f0;
    public static int bootsplash_transparent=0x7f0801f1;
    public static int node_modules_reactnativebouncycheckbox_build_dist_check=0x7f080778;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backicon=0x7f080779;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backiconmask=0x7f08077a;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_clearicon=0x7f08077b;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_closeicon=0x7f08077c;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_searchicon=0x7f08077d;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon=0x7f08077e;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask=0x7f08077f;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon=0x7f080780;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon=0x7f080781;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon=0x7f080782;
    public static int node_modules_uiw_reactnative_lib_actionbar_assets_gradientoverlay=0x7f080783;
    public static int node_modules_uiw_reactnative_lib_avatar_assets_user=0x7f080784;
    public static int screen=0x7f0807e4;
    public static int src_assets_images_addoil=0x7f0807ff;
    public static int src_assets_images_anelogo=0x7f080800;
    public static int src_assets_images_appname=0x7f080801;
    public static int src_assets_images_attendance=0x7f080802;
    public static int src_assets_images_attendanceactiveicon=0x7f080803;
    public static int src_assets_images_bill=0x7f080804;
    public static int src_assets_images_businesstripactiveicon=0x7f080805;
    public static int src_assets_images_businesstripicon=0x7f080806;
    public static int src_assets_images_carinsurance=0x7f080807;
    public static int src_assets_images_clockin_btnbg=0x7f080808;
    public static int src_assets_images_clockin_btnbg_dis=0x7f080809;
    public static int src_assets_images_em_pic=0x7f08080a;
    public static int src_assets_images_em_pic1=0x7f08080b;
    public static int src_assets_images_em_pic2=0x7f08080c;
    public static int src_assets_images_em_pic3=0x7f08080d;
    public static int src_assets_images_em_pic4=0x7f08080e;
    public static int src_assets_images_em_pic5=0x7f08080f;
    public static int src_assets_images_emerge=0x7f080810;
    public static int src_assets_images_faq=0x7f080811;
    public static int src_assets_images_fine=0x7f080812;
    public static int src_assets_images_flashoff=0x7f080813;
    public static int src_assets_images_flashon=0x7f080814;
    public static int src_assets_images_fraudreportbanner=0x7f080815;
    public static int src_assets_images_fraudreportlogo=0x7f080816;
    public static int src_assets_images_holidayactiveicon=0x7f080817;
    public static int src_assets_images_holidayicon=0x7f080818;
    public static int src_assets_images_ic_car_head=0x7f080819;
    public static int src_assets_images_ic_check_ontheway=0x7f08081a;
    public static int src_assets_images_ic_event_reporting=0x7f08081b;
    public static int src_assets_images_ic_expense_reporting=0x7f08081c;
    public static int src_assets_images_ic_jam_evidence=0x7f08081d;
    public static int src_assets_images_ic_navi_day=0x7f08081e;
    public static int src_assets_images_ic_navi_night=0x7f08081f;
    public static int src_assets_images_ic_normal=0x7f080820;
    public static int src_assets_images_ic_success_large=0x7f080821;
    public static int src_assets_images_ic_trailer=0x7f080822;
    public static int src_assets_images_ic_user_vatar=0x7f080823;
    public static int src_assets_images_ic_warn=0x7f080824;
    public static int src_assets_images_imagerecognition=0x7f080825;
    public static int src_assets_images_industrialinjuryactiveicon=0x7f080826;
    public static int src_assets_images_industrialinjuryicon=0x7f080827;
    public static int src_assets_images_inventory=0x7f080828;
    public static int src_assets_images_maintenance=0x7f080829;
    public static int src_assets_images_map_line=0x7f08082a;
    public static int src_assets_images_movehangactiveicon=0x7f08082b;
    public static int src_assets_images_movehangicon=0x7f08082c;
    public static int src_assets_images_movetrailertask=0x7f08082d;
    public static int src_assets_images_news=0x7f08082e;
    public static int src_assets_images_plate=0x7f08082f;
    public static int src_assets_images_qrcode=0x7f080830;
    public static int src_assets_images_qrcoderecognition=0x7f080831;
    public static int src_assets_images_record=0x7f080832;
    public static int src_assets_images_repair=0x7f080833;
    public static int src_assets_images_report=0x7f080834;
    public static int src_assets_images_sawtooth=0x7f080835;
    public static int src_assets_images_scan_torch_off=0x7f080836;
    public static int src_assets_images_scan_torch_on=0x7f080837;
    public static int src_assets_images_supplement=0x7f080838;
    public static int src_assets_images_swiper=0x7f080839;
    public static int src_assets_images_system_maintenance_bg=0x7f08083a;
    public static int src_assets_images_task=0x7f08083b;
    public static int src_assets_images_trailer_example=0x7f08083c;
    public static int src_assets_images_uploadcost=0x7f08083d;
    public static int src_assets_images_urea=0x7f08083e;
    public static int src_assets_images_violation=0x7f08083f;
    public static int src_assets_images_wages=0x7f080840;
    public static int src_newcomponents_searchselectlist_image_search=0x7f080841;
    public static int src_newcomponents_searchselectlist_image_selected=0x7f080842;
    public static int src_newcomponents_searchselectlist_image_unselect=0x7f080843;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0b0048;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen=0x7f0d0074;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0f0000;
  }

  public static final class raw {
    private raw() {}

    public static int keep=0x7f110000;
  }

  public static final class string {
    private string() {}

    public static int ANDROID_APP_BUILD_VERSION=0x7f120000;
    public static int ANDROID_APP_BUNDLE_ID=0x7f120001;
    public static int ANDROID_APP_VERSION=0x7f120002;
    public static int APP_BASE_API=0x7f120003;
    public static int APP_ENVIRONMENT=0x7f120004;
    public static int APP_NAME=0x7f120005;
    public static int IOS_APP_BUILD_VERSION=0x7f120006;
    public static int IOS_APP_BUNDLE_ID=0x7f120007;
    public static int IOS_APP_VERSION=0x7f120008;
    public static int SENTRY_DSN=0x7f120009;
    public static int app_name=0x7f12003a;
    public static int app_name_beta=0x7f12003b;
    public static int app_name_debug=0x7f12003c;
    public static int app_name_release=0x7f12003d;
    public static int app_update_background_downloading=0x7f12003e;
    public static int app_update_click_hint=0x7f12003f;
    public static int app_update_continue_downloading=0x7f120040;
    public static int app_update_download_completed=0x7f120041;
    public static int app_update_download_error=0x7f120042;
    public static int app_update_latest_version=0x7f120043;
    public static int app_update_start_download=0x7f120044;
    public static int app_update_start_download_hint=0x7f120045;
    public static int app_update_start_downloading=0x7f120046;
    public static int build_config_package=0x7f12004d;
    public static int react_native_dev_server_ip=0x7f12016c;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f130011;
    public static int BootTheme=0x7f13012d;
  }

  public static final class xml {
    private xml() {}

    public static int app_update_file=0x7f150000;
    public static int network_security_config=0x7f150007;
  }
}
