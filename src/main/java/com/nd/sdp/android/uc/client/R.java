package com.nd.sdp.android.uc.client;

public final class R {
    public static final class attr {
        public static final int uc_component_titleBackground = 0x7f0102df;
        public static final int uc_component_showLeftBtn = 0x7f0102e0;
        public static final int uc_component_leftBtnBackground = 0x7f0102e1;
        public static final int uc_component_leftBtnText = 0x7f0102e2;
        public static final int uc_component_leftBtnTextColor = 0x7f0102e3;
        public static final int uc_component_leftBtnWidth = 0x7f0102e4;
        public static final int uc_component_leftBtnHeight = 0x7f0102e5;
        public static final int uc_component_titleText = 0x7f0102e6;
        public static final int uc_component_titleTextColor = 0x7f0102e7;
        public static final int uc_component_titleTextBackground = 0x7f0102e8;
        public static final int uc_component_showRightBtn = 0x7f0102e9;
        public static final int uc_component_rightBtnBackground = 0x7f0102ea;
        public static final int uc_component_rightBtnText = 0x7f0102eb;
        public static final int uc_component_rightBtnTextColor = 0x7f0102ec;
        public static final int uc_component_rightBtnWidth = 0x7f0102ed;
        public static final int uc_component_rightBtnHeight = 0x7f0102ee;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class style {
    }

    public static final class id {
        public static final int root_layout = 0x7f0c0960;
        public static final int btnTitleLeft = 0x7f0c0251;
        public static final int tvTitleText = 0x7f0c0252;
        public static final int btnTitleRight = 0x7f0c0253;
        public static final int wb_content = 0x7f0c0156;
        public static final int tv_tip = 0x7f0c0228;
        public static final int clip_title = 0x7f0c0245;
        public static final int clip_circle_view = 0x7f0c0247;
        public static final int iv_picture = 0x7f0c0246;
        public static final int lv_identity = 0x7f0c0dc8;
        public static final int layout_root = 0x7f0c0dc9;
        public static final int svContent = 0x7f0c0dca;
        public static final int input_mobile = 0x7f0c0dcc;
        public static final int input_msg_code = 0x7f0c0dcd;
        public static final int pb_avatar_loading = 0x7f0c0dc6;
        public static final int iv_big_avatar = 0x7f0c0dc5;
        public static final int tv_avatar_loading = 0x7f0c0dc7;
        public static final int layout_big_avatar = 0x7f0c0dc4;
        public static final int tv_third_login = 0x7f0c0dd0;
        public static final int third_login_title_layout = 0x7f0c0dcf;
        public static final int login_img = 0x7f0c0dd2;
        public static final int choose_org = 0x7f0c0dd3;
        public static final int input_layout = 0x7f0c0dd4;
        public static final int login_org = 0x7f0c0dd5;
        public static final int account_layout = 0x7f0c0dd6;
        public static final int login_account = 0x7f0c0dd7;
        public static final int delete_account = 0x7f0c0dd8;
        public static final int etPsw = 0x7f0c0dda;
        public static final int psw_layout = 0x7f0c0dd9;
        public static final int delete_psw = 0x7f0c0ddc;
        public static final int reg_and_forget_layout = 0x7f0c0de4;
        public static final int register_layout = 0x7f0c0de5;
        public static final int tv_no_account = 0x7f0c0de6;
        public static final int tv_register = 0x7f0c0de7;
        public static final int tv_forget_psw = 0x7f0c0de8;
        public static final int third_login_layout = 0x7f0c0de9;
        public static final int third_login_logo_layout = 0x7f0c0dea;
        public static final int btn_next = 0x7f0c0d71;
        public static final int btn_finish = 0x7f0c0b5a;
        public static final int et_nickname = 0x7f0c0dcb;
        public static final int et_old_pw = 0x7f0c0ded;
        public static final int delete_old_pw = 0x7f0c0dee;
        public static final int et_new_pw = 0x7f0c0def;
        public static final int delete_new_pw = 0x7f0c0df0;
        public static final int et_check_new_pw = 0x7f0c0df1;
        public static final int delete_check_new_pw = 0x7f0c0df2;
        public static final int btn_login = 0x7f0c0de3;
        public static final int et_input_pw = 0x7f0c0dfb;
        public static final int et_check_pw = 0x7f0c0dfc;
        public static final int iv_identity = 0x7f0c0df7;
        public static final int tv_identity = 0x7f0c0df9;
        public static final int iv_tick = 0x7f0c0df8;
        public static final int ll_role = 0x7f0c0dff;
        public static final int iv_role = 0x7f0c0e00;
        public static final int tv_role_name = 0x7f0c0e01;
        public static final int et_mobile = 0x7f0c0e04;
        public static final int et_mobile_code = 0x7f0c0e07;
        public static final int btn_clear_mobile = 0x7f0c0e05;
        public static final int layout_input_all = 0x7f0c0e06;
        public static final int layout_reg = 0x7f0c0e02;
        public static final int tvSendCode = 0x7f0c0e08;
        public static final int tvCountDown = 0x7f0c0e09;
        public static final int matchContent = 0x7f0c0079;
        public static final int wrapContent = 0x7f0c007a;
        public static final int tv_toast = 0x7f0c0171;
        public static final int pb_role = 0x7f0c0dfe;
    }

    public static final class layout {
        public static final int uc_component_activity_main = 0x7f0404da;
        public static final int uc_component_view_input_mobile = 0x7f0404e8;
        public static final int uc_component_view_input_msg_code = 0x7f0404e9;
        public static final int uc_component_activity_reg = 0x7f0404dc;
        public static final int uc_component_activity_find_pw1 = 0x7f0404d8;
        public static final int uc_component_activity_find_pw2 = 0x7f0404d9;
        public static final int uc_component_activity_choose_identity = 0x7f0404d4;
        public static final int uc_component_toast = 0x7f0404e7;
        public static final int uc_component_identity_item = 0x7f0404e1;
        public static final int uc_component_activity_title = 0x7f0404df;
        public static final int uc_component_activity_complete_user_info = 0x7f0404d7;
        public static final int uc_component_activity_modify_pw = 0x7f0404db;
        public static final int uc_component_pw_layout = 0x7f0404e4;
        public static final int uc_component_activity_big_avatar = 0x7f0404d3;
        public static final int uc_component_activity_clip_picture = 0x7f0404d6;
        public static final int uc_component_role_view = 0x7f0404e6;
    }

    public static final class styleable {
        public static final int[] UcActivityTitle = {
                0x7f0102df,
                0x7f0102e0,
                0x7f0102e1,
                0x7f0102e2,
                0x7f0102e3,
                0x7f0102e4,
                0x7f0102e5,
                0x7f0102e6,
                0x7f0102e7,
                0x7f0102e8,
                0x7f0102e9,
                0x7f0102ea,
                0x7f0102eb,
                0x7f0102ec,
                0x7f0102ed,
                0x7f0102ee
        };
        public static final int UcActivityTitle_uc_component_titleBackground = 0;
        public static final int UcActivityTitle_uc_component_showLeftBtn = 1;
        public static final int UcActivityTitle_uc_component_leftBtnBackground = 2;
        public static final int UcActivityTitle_uc_component_leftBtnText = 3;
        public static final int UcActivityTitle_uc_component_leftBtnTextColor = 4;
        public static final int UcActivityTitle_uc_component_leftBtnWidth = 5;
        public static final int UcActivityTitle_uc_component_leftBtnHeight = 6;
        public static final int UcActivityTitle_uc_component_titleText = 7;
        public static final int UcActivityTitle_uc_component_titleTextColor = 8;
        public static final int UcActivityTitle_uc_component_titleTextBackground = 9;
        public static final int UcActivityTitle_uc_component_showRightBtn = 10;
        public static final int UcActivityTitle_uc_component_rightBtnBackground = 11;
        public static final int UcActivityTitle_uc_component_rightBtnText = 12;
        public static final int UcActivityTitle_uc_component_rightBtnTextColor = 13;
        public static final int UcActivityTitle_uc_component_rightBtnWidth = 14;
        public static final int UcActivityTitle_uc_component_rightBtnHeight = 15;
    }

    public static final class string {
        public static final int app_name = 0x7f0e0264;
        public static final int plt_elg_china_mobile = 0x7f0e1204;
        public static final int plt_elg_china_telecom = 0x7f0e1205;
        public static final int plt_elg_china_unicom = 0x7f0e1206;
        public static final int app_name_ucmaincomlan = 0x7f0e0266;
        public static final int maincomponent_download_file_failed = 0x7f0e111d;
        public static final int maincomponent_cancel = 0x7f0e1111;
        public static final int maincomponent_confirm = 0x7f0e111a;
        public static final int maincomponent_update = 0x7f0e112e;
        public static final int maincomponent_retry = 0x7f0e112a;
        public static final int maincomponent_download_content = 0x7f0e111b;
        public static final int maincomponent_install = 0x7f0e1121;
        public static final int maincomponent_turn_on_download_manager = 0x7f0e112d;
        public static final int maincomponent_apk_changed = 0x7f0e110f;
        public static final int maincomponent_updating = 0x7f0e1130;
        public static final int maincomponent_file_error = 0x7f0e1120;
        public static final int maincomponent_more = 0x7f0e1127;
        public static final int maincomponent_set_tabs = 0x7f0e112b;
        public static final int maincomponent_log_out_error = 0x7f0e1123;
        public static final int maincomponent_logout_fail_chinese = 0x7f0e1125;
        public static final int maincomponent_logout_success_chinese = 0x7f0e1126;
        public static final int maincomponent_network_unavailable = 0x7f0e1128;
        public static final int maincomponent_SDCard_unavailable = 0x7f0e110e;
        public static final int maincomponent_exist_app = 0x7f0e111e;
        public static final int maincomponent_click_to_move_tag = 0x7f0e1118;
        public static final int maincomponent_can_not_move_to_more = 0x7f0e1110;
        public static final int maincomponent_not_wifi_download_tip = 0x7f0e1129;
        public static final int maincomponent_download_content_without_name = 0x7f0e111c;
        public static final int maincomponent_update_now = 0x7f0e112f;
        public static final int maincomponent_check_update_error_downloading = 0x7f0e1112;
        public static final int maincomponent_check_update_error_json = 0x7f0e1113;
        public static final int maincomponent_check_update_error_network = 0x7f0e1115;
        public static final int maincomponent_check_update_error_others = 0x7f0e1116;
        public static final int maincomponent_login_again = 0x7f0e1124;
        public static final int maincomponent_check_update_error_latest_version = 0x7f0e1114;
        public static final int maincomponent_check_update_error_request = 0x7f0e1117;
        public static final int maincomponent_last_tag_must_to_keep = 0x7f0e1122;
        public static final int maincomponent_common_quit_hint = 0x7f0e1119;
        public static final int uc_component_login_psw_title = 0x7f0e133b;
        public static final int uc_component_nickname = 0x7f0e1356;
        public static final int uc_component_no_account = 0x7f0e1357;
        public static final int uc_component_change_avatar = 0x7f0e130c;
        public static final int uc_component_old_pw = 0x7f0e1358;
        public static final int uc_component_logout = 0x7f0e133d;
        public static final int uc_component_view_big_avatar = 0x7f0e1380;
        public static final int uc_component_choose_identity_fail = 0x7f0e1311;
        public static final int uc_component_submit = 0x7f0e1372;
        public static final int uc_component_login_fail_org_no_surport = 0x7f0e1335;
        public static final int uc_component_third_login_qq = 0x7f0e1376;
        public static final int uc_component_sms_tip = 0x7f0e1370;
        public static final int uc_component_sms_invalid = 0x7f0e136e;
        public static final int uc_component_user_not_exist = 0x7f0e137f;
        public static final int uc_component_apk_not_installed = 0x7f0e1307;
        public static final int uc_component_app_name = 0x7f0e1308;
        public static final int uc_component_sms_send_failure = 0x7f0e136f;
        public static final int uc_component_take_from_camera = 0x7f0e1373;
        public static final int uc_component_mobile_has_register = 0x7f0e1347;
        public static final int uc_component_clip_file_save_fail = 0x7f0e1315;
        public static final int uc_component_reg_fail = 0x7f0e1362;
        public static final int uc_component_setting_identity = 0x7f0e136c;
        public static final int uc_component_forget_password = 0x7f0e1322;
        public static final int uc_component_login_fail_chs = 0x7f0e1334;
        public static final int uc_component_login_name_title = 0x7f0e133a;
        public static final int uc_component_third_login_weibo = 0x7f0e1379;
        public static final int uc_component_empty_nickname = 0x7f0e131e;
        public static final int uc_component_account_restrict = 0x7f0e1306;
        public static final int uc_component_new_pw_hint = 0x7f0e1354;
        public static final int uc_component_finish = 0x7f0e1321;
        public static final int uc_component_third_login = 0x7f0e1374;
        public static final int uc_component_get_user_info_fail = 0x7f0e1325;
        public static final int uc_component_logout_fail_chs = 0x7f0e133e;
        public static final int uc_component_org_not_exist = 0x7f0e135a;
        public static final int uc_component_pw_same = 0x7f0e135e;
        public static final int uc_component_choose_organization = 0x7f0e1312;
        public static final int uc_component_login_hint_account = 0x7f0e1337;
        public static final int uc_component_password_not_correct = 0x7f0e135b;
        public static final int uc_component_get_user_info = 0x7f0e1324;
        public static final int uc_component_clip = 0x7f0e1314;
        public static final int uc_component_input_mobile = 0x7f0e1329;
        public static final int uc_component_next_step = 0x7f0e1355;
        public static final int uc_component_sdp_img_description = 0x7f0e1369;
        public static final int uc_component_reg_ok = 0x7f0e1363;
        public static final int uc_component_complete_info = 0x7f0e1316;
        public static final int uc_component_account_not_exist = 0x7f0e1305;
        public static final int uc_component_check_password = 0x7f0e130d;
        public static final int uc_component_mod_init_pw_hint = 0x7f0e134c;
        public static final int uc_component_reg = 0x7f0e1361;
        public static final int uc_component_get_msg_code = 0x7f0e1323;
        public static final int uc_component_invalid_argument = 0x7f0e132e;
        public static final int uc_component_logging_out = 0x7f0e132f;
        public static final int uc_component_sms_type_invalid = 0x7f0e1371;
        public static final int uc_component_cancel = 0x7f0e130b;
        public static final int uc_component_mod_pw = 0x7f0e134d;
        public static final int uc_component_mod_pw_fail = 0x7f0e134e;
        public static final int uc_component_mod_pw_success = 0x7f0e134f;
        public static final int uc_component_login_hint_psw = 0x7f0e1338;
        public static final int uc_component_login_login = 0x7f0e1339;
        public static final int uc_component_complete_info_ok = 0x7f0e1317;
        public static final int uc_component_network_error = 0x7f0e1352;
        public static final int uc_component_logout_success_chs = 0x7f0e1340;
        public static final int uc_component_uploading_avatar = 0x7f0e137c;
        public static final int uc_component_input_nickname = 0x7f0e132b;
        public static final int uc_component_copyright = 0x7f0e131b;
        public static final int uc_component_confirm_pw_hint = 0x7f0e1319;
        public static final int uc_component_choose_from_gallery = 0x7f0e130f;
        public static final int uc_component_input_password = 0x7f0e132c;
        public static final int uc_component_mobile = 0x7f0e1341;
        public static final int uc_component_getting_identity = 0x7f0e1326;
        public static final int uc_component_set_password = 0x7f0e136b;
        public static final int uc_component_sms_expired = 0x7f0e136d;
        public static final int uc_component_reset_pw_fail = 0x7f0e1367;
        public static final int uc_component_choose_identity = 0x7f0e1310;
        public static final int uc_component_upload_avatar_fail = 0x7f0e137b;
        public static final int uc_component_login_fail = 0x7f0e1333;
        public static final int uc_component_reset_pw_ok = 0x7f0e1368;
        public static final int uc_component_confirm_pw = 0x7f0e1318;
        public static final int uc_component_network_unavailable = 0x7f0e1353;
        public static final int uc_component_pw_not_match = 0x7f0e135c;
        public static final int uc_component_input_msg_code = 0x7f0e132a;
        public static final int uc_component_find_password = 0x7f0e131f;
        public static final int uc_component_find_password_input_mobile_tip = 0x7f0e1320;
        public static final int uc_component_pw_restrict = 0x7f0e135d;
        public static final int uc_component_mobile_incorrect = 0x7f0e1348;
        public static final int uc_component_login_empty_name = 0x7f0e1331;
        public static final int uc_component_logout_hint = 0x7f0e133f;
        public static final int uc_component_input_password_again = 0x7f0e132d;
        public static final int uc_component_register = 0x7f0e1364;
        public static final int uc_component_mod_user_info_ok = 0x7f0e1351;
        public static final int uc_component_yes = 0x7f0e1381;
        public static final int uc_component_resend_msg_code = 0x7f0e1365;
        public static final int uc_component_mod_init_pw = 0x7f0e134b;
        public static final int uc_component_old_pw_not_correct = 0x7f0e1359;
        public static final int uc_component_send_msg_fail = 0x7f0e136a;
        public static final int uc_component_mod_user_info = 0x7f0e1350;
        public static final int uc_component_login_success_chs = 0x7f0e133c;
        public static final int uc_component_unknown_error = 0x7f0e137a;
        public static final int uc_component_login_empty_psw = 0x7f0e1332;
        public static final int uc_component_login = 0x7f0e1330;
        public static final int uc_component_third_login_wechat = 0x7f0e1378;
    }
}
