package adult.women.hookup;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int anim_activity_bottom_exit=0x7f01000c;

    public static final int anim_activity_bottom_in=0x7f01000d;

    public static final int anim_big_photo_preview_in=0x7f01000e;

    public static final int anim_big_photo_preview_out=0x7f01000f;

    public static final int interactive_notification_enter=0x7f01002f;

    public static final int interactive_notification_exit=0x7f010030;
  }

  public static final class array {
    private array() {}

    public static final int body_type=0x7f030002;

    public static final int drinking=0x7f030003;

    public static final int education=0x7f030011;

    public static final int ethnicity=0x7f030012;

    public static final int eye_color=0x7f030013;

    public static final int gender=0x7f030014;

    public static final int hair_color=0x7f030015;

    public static final int height=0x7f030016;

    public static final int interest_gender=0x7f030017;

    public static final int month=0x7f030018;

    public static final int occ=0x7f030019;

    public static final int relationship=0x7f03001a;

    public static final int smoking=0x7f03001c;
  }

  public static final class attr {
    private attr() {}

    public static final int maxHeight=0x7f040414;

    public static final int pwv_asterisk=0x7f04049b;

    public static final int pwv_borderColor=0x7f04049c;

    public static final int pwv_borderStyle=0x7f04049d;

    public static final int pwv_haveInputBorderColor=0x7f04049e;

    public static final int pwv_maxLength=0x7f04049f;

    public static final int pwv_pwdColor=0x7f0404a0;

    public static final int pwv_pwdStyle=0x7f0404a1;

    public static final int pwv_radius=0x7f0404a2;

    public static final int pwv_spacing=0x7f0404a3;

    public static final int pwv_strokeWidth=0x7f0404a4;
  }

  public static final class color {
    private color() {}

    public static final int C_6b6b6b=0x7f060000;

    public static final int C_bfbfbf=0x7f060001;

    public static final int C_e5e5ed=0x7f060002;

    public static final int C_ff0000=0x7f060003;

    public static final int black=0x7f060025;

    public static final int c_00000000=0x7f06003f;

    public static final int c_00ffece0=0x7f060040;

    public static final int c_010101=0x7f060041;

    public static final int c_040404=0x7f060042;

    public static final int c_04de8a=0x7f060043;

    public static final int c_14e20000=0x7f060044;

    public static final int c_191919=0x7f060045;

    public static final int c_1aff55b2=0x7f060046;

    public static final int c_20d993=0x7f060047;

    public static final int c_232430=0x7f060048;

    public static final int c_261f2c=0x7f060049;

    public static final int c_262425=0x7f06004a;

    public static final int c_262626=0x7f06004b;

    public static final int c_2baaff=0x7f06004c;

    public static final int c_33262626=0x7f06004d;

    public static final int c_333333=0x7f06004e;

    public static final int c_33ffffff=0x7f06004f;

    public static final int c_39e6a0=0x7f060050;

    public static final int c_3ca2ff=0x7f060051;

    public static final int c_3f1f05=0x7f060052;

    public static final int c_474747=0x7f060053;

    public static final int c_4c4c4c=0x7f060054;

    public static final int c_512c16=0x7f060055;

    public static final int c_52b1fd=0x7f060056;

    public static final int c_5585ff=0x7f060057;

    public static final int c_595959=0x7f060058;

    public static final int c_59ffffff=0x7f060059;

    public static final int c_5ad6f1=0x7f06005a;

    public static final int c_5c5c5c=0x7f06005b;

    public static final int c_646c74=0x7f06005c;

    public static final int c_666666=0x7f06005d;

    public static final int c_6b6b6b=0x7f06005e;

    public static final int c_6e6e6e=0x7f06005f;

    public static final int c_70000000=0x7f060060;

    public static final int c_717171=0x7f060061;

    public static final int c_73261f2c=0x7f060062;

    public static final int c_737373=0x7f060063;

    public static final int c_7bf3f2=0x7f060064;

    public static final int c_7d30ff=0x7f060065;

    public static final int c_7d4b00=0x7f060066;

    public static final int c_80000000=0x7f060067;

    public static final int c_858585=0x7f060068;

    public static final int c_8c262626=0x7f060069;

    public static final int c_8f5600=0x7f06006a;

    public static final int c_8f8f8f=0x7f06006b;

    public static final int c_959399=0x7f06006c;

    public static final int c_99191919=0x7f06006d;

    public static final int c_999999=0x7f06006e;

    public static final int c_a0a5ba=0x7f06006f;

    public static final int c_a3a3a3=0x7f060070;

    public static final int c_b2b2b2=0x7f060071;

    public static final int c_b30d0c14=0x7f060072;

    public static final int c_b3b3b3=0x7f060073;

    public static final int c_b3ffffff=0x7f060074;

    public static final int c_b6710b=0x7f060075;

    public static final int c_b9b9b9=0x7f060076;

    public static final int c_bfbfbf=0x7f060077;

    public static final int c_bfffffff=0x7f060078;

    public static final int c_c2c2c2=0x7f060079;

    public static final int c_c39f65=0x7f06007a;

    public static final int c_c8c8c8=0x7f06007b;

    public static final int c_cbab78=0x7f06007c;

    public static final int c_cbcbcb=0x7f06007d;

    public static final int c_cc000000=0x7f06007e;

    public static final int c_cc6b6b6b=0x7f06007f;

    public static final int c_cccccc=0x7f060080;

    public static final int c_d7d7d7=0x7f060081;

    public static final int c_dcdcdc=0x7f060082;

    public static final int c_e0a44a=0x7f060083;

    public static final int c_e6e6e6=0x7f060084;

    public static final int c_e8e8e8=0x7f060085;

    public static final int c_ec262626=0x7f060086;

    public static final int c_ececec=0x7f060087;

    public static final int c_ededed=0x7f060088;

    public static final int c_ededf1=0x7f060089;

    public static final int c_ee4930=0x7f06008a;

    public static final int c_ef4a53=0x7f06008b;

    public static final int c_f0f5fa=0x7f06008c;

    public static final int c_f11212=0x7f06008d;

    public static final int c_f2d5f9e9=0x7f06008e;

    public static final int c_f2f2f2=0x7f06008f;

    public static final int c_f2f9ff=0x7f060090;

    public static final int c_f3d27e=0x7f060091;

    public static final int c_f3f3f3=0x7f060092;

    public static final int c_f4f4f4=0x7f060093;

    public static final int c_f4f5f7=0x7f060094;

    public static final int c_f5f5f5=0x7f060095;

    public static final int c_f6f6f6=0x7f060096;

    public static final int c_f6f7fb=0x7f060097;

    public static final int c_f74c04=0x7f060098;

    public static final int c_f7db88=0x7f060099;

    public static final int c_f7f7f7=0x7f06009a;

    public static final int c_f9fafc=0x7f06009b;

    public static final int c_fafbfd=0x7f06009c;

    public static final int c_fb9651=0x7f06009d;

    public static final int c_fb9c56=0x7f06009e;

    public static final int c_fd4f29=0x7f06009f;

    public static final int c_fd5c6f=0x7f0600a0;

    public static final int c_fdd7b4=0x7f0600a1;

    public static final int c_fdfaff=0x7f0600a2;

    public static final int c_fedabd=0x7f0600a3;

    public static final int c_fee198=0x7f0600a4;

    public static final int c_ff0000=0x7f0600a5;

    public static final int c_ff000000=0x7f0600a6;

    public static final int c_ff0061=0x7f0600a7;

    public static final int c_ff2040=0x7f0600a8;

    public static final int c_ff2626=0x7f0600a9;

    public static final int c_ff2929=0x7f0600aa;

    public static final int c_ff2994=0x7f0600ab;

    public static final int c_ff2d7f=0x7f0600ac;

    public static final int c_ff2f7e=0x7f0600ad;

    public static final int c_ff307d=0x7f0600ae;

    public static final int c_ff33aa=0x7f0600af;

    public static final int c_ff3a37=0x7f0600b0;

    public static final int c_ff55b2=0x7f0600b1;

    public static final int c_ff5757=0x7f0600b2;

    public static final int c_ff5d65=0x7f0600b3;

    public static final int c_ff7d24=0x7f0600b4;

    public static final int c_ffcea5=0x7f0600b5;

    public static final int c_ffd354=0x7f0600b6;

    public static final int c_ffd4eb=0x7f0600b7;

    public static final int c_ffece0=0x7f0600b8;

    public static final int c_fff2e7=0x7f0600b9;

    public static final int c_fffbf2=0x7f0600ba;

    public static final int c_ffffece0=0x7f0600bb;

    public static final int c_ffffff=0x7f0600bc;

    public static final int c_transparent=0x7f0600bd;

    public static final int purple_200=0x7f0601ab;

    public static final int purple_500=0x7f0601ac;

    public static final int purple_700=0x7f0601ad;

    public static final int teal_200=0x7f0601c0;

    public static final int teal_700=0x7f0601c1;

    public static final int theme_color=0x7f0601c4;

    public static final int white=0x7f0601ca;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_add_exposure_success=0x7f080169;

    public static final int ic_add_pic=0x7f08016a;

    public static final int ic_agreement_checked=0x7f08016b;

    public static final int ic_agreement_normal=0x7f08016c;

    public static final int ic_arrow_black=0x7f08016d;

    public static final int ic_avatar_add=0x7f08016e;

    public static final int ic_avatar_bg=0x7f08016f;

    public static final int ic_avatar_check_failed_mask=0x7f080170;

    public static final int ic_avatar_no=0x7f080171;

    public static final int ic_avatar_ok=0x7f080172;

    public static final int ic_avatar_simple_1=0x7f080173;

    public static final int ic_avatar_simple_2=0x7f080174;

    public static final int ic_avatar_simple_3=0x7f080175;

    public static final int ic_avatar_simple_4=0x7f080176;

    public static final int ic_avatar_simple_5=0x7f080177;

    public static final int ic_avatar_super_like_top_bg=0x7f080178;

    public static final int ic_avatar_upload_failed=0x7f080179;

    public static final int ic_back_white=0x7f08017a;

    public static final int ic_big_image_placeholder=0x7f08017b;

    public static final int ic_black_back=0x7f08017c;

    public static final int ic_blocked=0x7f08017d;

    public static final int ic_camera=0x7f08017e;

    public static final int ic_chat=0x7f08017f;

    public static final int ic_chat_item_pop_arrow=0x7f080180;

    public static final int ic_chat_now=0x7f080181;

    public static final int ic_close=0x7f080183;

    public static final int ic_close_avatar_check_failed=0x7f080184;

    public static final int ic_close_pwd=0x7f080185;

    public static final int ic_coin=0x7f080186;

    public static final int ic_comment=0x7f080187;

    public static final int ic_complete_profile_title_bg=0x7f080188;

    public static final int ic_conversation_search=0x7f080189;

    public static final int ic_conversation_search_clear=0x7f08018a;

    public static final int ic_copy_comment=0x7f08018b;

    public static final int ic_crop_rotation=0x7f08018c;

    public static final int ic_def_avatar=0x7f08018d;

    public static final int ic_delete_pic=0x7f08018e;

    public static final int ic_detail_back=0x7f08018f;

    public static final int ic_detail_gender_female=0x7f080190;

    public static final int ic_detail_gender_male=0x7f080191;

    public static final int ic_detail_kiss=0x7f080192;

    public static final int ic_detail_say_hi=0x7f080193;

    public static final int ic_detail_superlike=0x7f080194;

    public static final int ic_discover_checked=0x7f080195;

    public static final int ic_discover_normal=0x7f080196;

    public static final int ic_edit_profile=0x7f080197;

    public static final int ic_edit_profile_birthday=0x7f080198;

    public static final int ic_edit_profile_gender=0x7f080199;

    public static final int ic_edit_profile_interested=0x7f08019a;

    public static final int ic_edit_profile_interested_in=0x7f08019b;

    public static final int ic_edit_profile_location=0x7f08019c;

    public static final int ic_edit_profile_nickname=0x7f08019d;

    public static final int ic_email_confirm=0x7f08019e;

    public static final int ic_empty=0x7f08019f;

    public static final int ic_empty_matched=0x7f0801a0;

    public static final int ic_empty_visitor=0x7f0801a1;

    public static final int ic_feedback=0x7f0801a2;

    public static final int ic_feedback_add=0x7f0801a3;

    public static final int ic_filter=0x7f0801a4;

    public static final int ic_filter_close=0x7f0801a5;

    public static final int ic_filter_location_mask=0x7f0801a6;

    public static final int ic_friend_empty=0x7f0801a7;

    public static final int ic_friend_info_bg=0x7f0801a8;

    public static final int ic_gender_female=0x7f0801a9;

    public static final int ic_gender_male=0x7f0801aa;

    public static final int ic_go_chat=0x7f0801ab;

    public static final int ic_go_super_like_tag=0x7f0801ac;

    public static final int ic_got_super_like_bg=0x7f0801ad;

    public static final int ic_got_super_like_button_ic=0x7f0801ae;

    public static final int ic_got_super_like_top_bg=0x7f0801af;

    public static final int ic_guide_left=0x7f0801b0;

    public static final int ic_guide_right=0x7f0801b1;

    public static final int ic_guide_up=0x7f0801b2;

    public static final int ic_home_checked=0x7f0801b3;

    public static final int ic_home_normal=0x7f0801b4;

    public static final int ic_id_copied=0x7f0801b5;

    public static final int ic_interactive_empty=0x7f0801b6;

    public static final int ic_interactive_empty_like=0x7f0801b7;

    public static final int ic_interactive_kiss=0x7f0801b8;

    public static final int ic_interactive_like=0x7f0801b9;

    public static final int ic_interactive_superlike=0x7f0801ba;

    public static final int ic_interactive_vip_guide=0x7f0801bb;

    public static final int ic_interactive_visitors=0x7f0801bc;

    public static final int ic_kiss_record=0x7f0801be;

    public static final int ic_kissed=0x7f0801bf;

    public static final int ic_launcher_background=0x7f0801c0;

    public static final int ic_like=0x7f0801c1;

    public static final int ic_like_checked=0x7f0801c2;

    public static final int ic_like_record=0x7f0801c3;

    public static final int ic_liked=0x7f0801c4;

    public static final int ic_location=0x7f0801c5;

    public static final int ic_location_checked=0x7f0801c6;

    public static final int ic_location_close=0x7f0801c7;

    public static final int ic_locked=0x7f0801c8;

    public static final int ic_login_scroll_bg=0x7f0801c9;

    public static final int ic_logo=0x7f0801ca;

    public static final int ic_mask_guide_close=0x7f0801cb;

    public static final int ic_match_dialog_location=0x7f0801cc;

    public static final int ic_match_no_data=0x7f0801cd;

    public static final int ic_matched_banner=0x7f0801ce;

    public static final int ic_matched_top_bg=0x7f0801cf;

    public static final int ic_meet_bottom_mask=0x7f0801d0;

    public static final int ic_membership_close=0x7f0801d1;

    public static final int ic_moment_checked=0x7f0801d2;

    public static final int ic_moment_normal=0x7f0801d3;

    public static final int ic_moment_unliked=0x7f0801d4;

    public static final int ic_msg_checked=0x7f0801d5;

    public static final int ic_msg_normal=0x7f0801d6;

    public static final int ic_my_like_swipe_super_like=0x7f0801db;

    public static final int ic_my_moment=0x7f0801dc;

    public static final int ic_network_error=0x7f0801dd;

    public static final int ic_no_data_kiss=0x7f0801de;

    public static final int ic_no_data_super_like=0x7f0801df;

    public static final int ic_no_data_visitors=0x7f0801e0;

    public static final int ic_no_more_meet_data=0x7f0801e1;

    public static final int ic_no_permission=0x7f0801e2;

    public static final int ic_nope=0x7f0801e3;

    public static final int ic_nope_checked=0x7f0801e4;

    public static final int ic_notification=0x7f0801e5;

    public static final int ic_notification_alert=0x7f0801e6;

    public static final int ic_notifications=0x7f0801e7;

    public static final int ic_open=0x7f0801e8;

    public static final int ic_open_notification=0x7f0801e9;

    public static final int ic_out_of_rounds_top_bg=0x7f0801ea;

    public static final int ic_out_of_rounds_vip_tag=0x7f0801eb;

    public static final int ic_photo_warning_tag=0x7f0801ec;

    public static final int ic_position=0x7f0801ed;

    public static final int ic_post_detail_more=0x7f0801ee;

    public static final int ic_post_go_chat=0x7f0801ef;

    public static final int ic_post_more=0x7f0801f0;

    public static final int ic_praise_bg=0x7f0801f1;

    public static final int ic_private_mode=0x7f0801f2;

    public static final int ic_private_mode_title_bg=0x7f0801f3;

    public static final int ic_profile_banner_vip_guide_tag=0x7f0801f4;

    public static final int ic_profile_body=0x7f0801f5;

    public static final int ic_profile_checked=0x7f0801f6;

    public static final int ic_profile_def=0x7f0801f7;

    public static final int ic_profile_drinking=0x7f0801f8;

    public static final int ic_profile_edit=0x7f0801f9;

    public static final int ic_profile_education=0x7f0801fa;

    public static final int ic_profile_ethnicity=0x7f0801fb;

    public static final int ic_profile_eye_color=0x7f0801fc;

    public static final int ic_profile_hair_color=0x7f0801fd;

    public static final int ic_profile_height=0x7f0801fe;

    public static final int ic_profile_normal=0x7f0801ff;

    public static final int ic_profile_occupation=0x7f080200;

    public static final int ic_profile_smoking=0x7f080201;

    public static final int ic_profile_top_bg=0x7f080202;

    public static final int ic_profile_vip_tag=0x7f080203;

    public static final int ic_pwd=0x7f080204;

    public static final int ic_rating_normal=0x7f080205;

    public static final int ic_rating_pressed=0x7f080206;

    public static final int ic_receive_msg_arraw_shadow=0x7f080207;

    public static final int ic_recommend_chat=0x7f080208;

    public static final int ic_recommend_checked=0x7f080209;

    public static final int ic_recommend_normal=0x7f08020a;

    public static final int ic_register_avatar=0x7f08020b;

    public static final int ic_register_gender_female_checked=0x7f08020c;

    public static final int ic_register_gender_female_normal=0x7f08020d;

    public static final int ic_register_gender_male_checked=0x7f08020e;

    public static final int ic_register_gender_male_normal=0x7f08020f;

    public static final int ic_relationship=0x7f080210;

    public static final int ic_retake=0x7f080211;

    public static final int ic_rewind_enable=0x7f080212;

    public static final int ic_right_gray=0x7f080213;

    public static final int ic_say_hi=0x7f080214;

    public static final int ic_say_hi_unenabled=0x7f080215;

    public static final int ic_search=0x7f080216;

    public static final int ic_see_pwd=0x7f080217;

    public static final int ic_send_msg_arrow=0x7f080218;

    public static final int ic_settings=0x7f080219;

    public static final int ic_super_like=0x7f08021a;

    public static final int ic_super_like_checked=0x7f08021b;

    public static final int ic_super_like_record=0x7f08021c;

    public static final int ic_super_like_success_say_hi=0x7f08021d;

    public static final int ic_super_like_success_top_bg=0x7f08021e;

    public static final int ic_super_like_swiping=0x7f08021f;

    public static final int ic_super_like_upgrade_vip_tag=0x7f080220;

    public static final int ic_super_liked=0x7f080221;

    public static final int ic_swipe_like=0x7f080222;

    public static final int ic_swipe_menu_delete=0x7f080223;

    public static final int ic_swipe_nope=0x7f080224;

    public static final int ic_sys_notification_right=0x7f080225;

    public static final int ic_take_photo=0x7f080226;

    public static final int ic_take_photo_cancel=0x7f080227;

    public static final int ic_take_photo_change_orientation=0x7f080228;

    public static final int ic_take_photo_finish=0x7f080229;

    public static final int ic_toast_hint=0x7f08022a;

    public static final int ic_unlock_msg=0x7f08022b;

    public static final int ic_update_close=0x7f08022c;

    public static final int ic_update_title_bg=0x7f08022d;

    public static final int ic_upgradle_vip=0x7f08022e;

    public static final int ic_user_detail_more=0x7f08022f;

    public static final int ic_verification=0x7f080230;

    public static final int ic_verify_avatar_check_failed_mask=0x7f080231;

    public static final int ic_verify_card=0x7f080232;

    public static final int ic_verify_failed_tag=0x7f080233;

    public static final int ic_verify_photo_upload_finish=0x7f080234;

    public static final int ic_verify_sample_style=0x7f080235;

    public static final int ic_vip_feature_1=0x7f080236;

    public static final int ic_vip_feature_2=0x7f080237;

    public static final int ic_vip_feature_3=0x7f080238;

    public static final int ic_vip_feature_4=0x7f080239;

    public static final int ic_vip_feature_5=0x7f08023a;

    public static final int ic_vip_feature_6=0x7f08023b;

    public static final int ic_vip_guide_bg=0x7f08023c;

    public static final int ic_vip_guide_tag=0x7f08023d;

    public static final int ic_vip_state_false=0x7f08023e;

    public static final int ic_vip_state_true=0x7f08023f;

    public static final int ic_vip_tag=0x7f080240;

    public static final int ic_visitors_record=0x7f080241;

    public static final int ic_voice_msg_shadow=0x7f080242;

    public static final int ic_welcome_next=0x7f080243;

    public static final int ic_white_back=0x7f080244;

    public static final int icon_a=0x7f080245;

    public static final int icon_about_me_deny=0x7f080246;

    public static final int icon_add_avatar=0x7f080247;

    public static final int icon_avatar_deny=0x7f080248;

    public static final int icon_buy_coins=0x7f080249;

    public static final int icon_coin_top=0x7f08024a;

    public static final int icon_coins=0x7f08024b;

    public static final int icon_complete_public_photo_guide=0x7f08024c;

    public static final int icon_congratulations=0x7f08024d;

    public static final int icon_delete_account=0x7f08024e;

    public static final int icon_detail_error=0x7f08024f;

    public static final int icon_detail_like_enable=0x7f080250;

    public static final int icon_detail_like_normal=0x7f080251;

    public static final int icon_detail_nope_enable=0x7f080252;

    public static final int icon_detail_nope_normal=0x7f080253;

    public static final int icon_detail_superlike_enable=0x7f080254;

    public static final int icon_detail_superlike_normal=0x7f080255;

    public static final int icon_edit_my_profile=0x7f080256;

    public static final int icon_faq=0x7f080257;

    public static final int icon_guide_bg=0x7f080258;

    public static final int icon_guide_title=0x7f080259;

    public static final int icon_i_liked=0x7f08025a;

    public static final int icon_interactive_empty=0x7f08025b;

    public static final int icon_interactive_vip_guide_chat=0x7f08025c;

    public static final int icon_interactive_vip_guide_kiss=0x7f08025d;

    public static final int icon_interactive_vip_guide_like_me=0x7f08025e;

    public static final int icon_interactive_vip_guide_private_mode=0x7f08025f;

    public static final int icon_interactive_vip_guide_search=0x7f080260;

    public static final int icon_interactive_vip_guide_visitor=0x7f080261;

    public static final int icon_location=0x7f080262;

    public static final int icon_mail_us=0x7f080263;

    public static final int icon_match_chat_1=0x7f080264;

    public static final int icon_match_chat_2=0x7f080265;

    public static final int icon_match_chat_3=0x7f080266;

    public static final int icon_match_chat_4=0x7f080267;

    public static final int icon_matched_record=0x7f080268;

    public static final int icon_meet_exposure=0x7f080269;

    public static final int icon_meet_like_checked=0x7f08026a;

    public static final int icon_meet_like_normal=0x7f08026b;

    public static final int icon_meet_nope_checked=0x7f08026c;

    public static final int icon_meet_nope_normal=0x7f08026d;

    public static final int icon_meet_rewind_checked=0x7f08026e;

    public static final int icon_meet_rewind_normal=0x7f08026f;

    public static final int icon_meet_super_like_checked=0x7f080270;

    public static final int icon_meet_super_like_normal=0x7f080271;

    public static final int icon_msg_copy=0x7f080272;

    public static final int icon_other_feature_left=0x7f080273;

    public static final int icon_other_feature_right=0x7f080274;

    public static final int icon_out_of_rounds_bg=0x7f080275;

    public static final int icon_photo_deny=0x7f080276;

    public static final int icon_pop_recall=0x7f080277;

    public static final int icon_pop_resend=0x7f080278;

    public static final int icon_profile_bottom_bg=0x7f080279;

    public static final int icon_q=0x7f08027a;

    public static final int icon_reason_checked=0x7f08027b;

    public static final int icon_reason_normal=0x7f08027c;

    public static final int icon_recall_msg=0x7f08027d;

    public static final int icon_receive_msg_arrow=0x7f08027e;

    public static final int icon_regist_gender_woman_checked=0x7f08027f;

    public static final int icon_regist_gender_woman_normal=0x7f080280;

    public static final int icon_register_avatar=0x7f080281;

    public static final int icon_register_gender_man_checked=0x7f080282;

    public static final int icon_register_gender_man_normal=0x7f080283;

    public static final int icon_sale_time_left=0x7f080284;

    public static final int icon_slogan=0x7f080285;

    public static final int icon_small_super_like_tag=0x7f080286;

    public static final int icon_team_logo=0x7f080287;

    public static final int icon_verify_hint_tag=0x7f080288;

    public static final int icon_viewstub_search=0x7f080289;

    public static final int icon_vip_back_dialog_top_bg=0x7f08028a;

    public static final int icon_vip_feature_exposure=0x7f08028b;

    public static final int icon_vip_feature_full_search=0x7f08028c;

    public static final int icon_vip_feature_other_adv=0x7f08028d;

    public static final int icon_vip_feature_rewind=0x7f08028e;

    public static final int icon_vip_feature_see_who_like_me=0x7f08028f;

    public static final int icon_vip_feature_see_who_visitor_me=0x7f080290;

    public static final int icon_vip_feature_super_like=0x7f080291;

    public static final int icon_vip_feature_unlimit_like=0x7f080292;

    public static final int icon_vip_feature_unlock_all=0x7f080293;

    public static final int icon_vip_feature_unlock_all_msg=0x7f080294;

    public static final int icon_vip_feature_unlock_chat=0x7f080295;

    public static final int icon_vip_feature_unlock_my_like=0x7f080296;

    public static final int layer_add_exposure=0x7f080297;

    public static final int layer_feedback_pic_bg=0x7f080298;

    public static final int layer_goods_checked_empty_lab_top=0x7f080299;

    public static final int layer_goods_checked_top=0x7f08029a;

    public static final int layer_launcher_bg=0x7f08029b;

    public static final int layer_new_user_mask_guide=0x7f08029c;

    public static final int layer_take_photo_button=0x7f08029d;

    public static final int ps_ic_black_back=0x7f0802d7;

    public static final int ps_ic_default_arrow=0x7f0802d9;

    public static final int ps_image_placeholder=0x7f0802eb;

    public static final int selector_agreement_bg=0x7f08030e;

    public static final int selector_discover=0x7f08030f;

    public static final int selector_home=0x7f080310;

    public static final int selector_like=0x7f080311;

    public static final int selector_location_bg=0x7f080312;

    public static final int selector_msg=0x7f080313;

    public static final int selector_nope=0x7f080314;

    public static final int selector_private_mode=0x7f080315;

    public static final int selector_profile=0x7f080316;

    public static final int selector_reason_button=0x7f080317;

    public static final int selector_register_female=0x7f080318;

    public static final int selector_register_male=0x7f080319;

    public static final int selector_show_pwd=0x7f08031a;

    public static final int selector_super_like=0x7f08031b;

    public static final int shape_about_bg=0x7f08031c;

    public static final int shape_age_thumb=0x7f08031d;

    public static final int shape_bottom_line_checked=0x7f08031f;

    public static final int shape_bottom_line_normal=0x7f080320;

    public static final int shape_chat_content_pop_bg=0x7f080321;

    public static final int shape_delete_other_reason_edit_bg=0x7f080322;

    public static final int shape_exposure_empty=0x7f080323;

    public static final int shape_goods_bg=0x7f080324;

    public static final int shape_location_checked_bg=0x7f080325;

    public static final int shape_new_user_mask_guide_line=0x7f080326;

    public static final int shape_receive_text_msg_bg=0x7f080327;

    public static final int shape_receive_text_msg_shadow_bg=0x7f080328;

    public static final int shape_send_text_msg_bg=0x7f080329;

    public static final int shape_support_team_msg_bg=0x7f08032a;

    public static final int shape_unread_msg_bg=0x7f08032b;

    public static final int shape_unread_msg_total_bg=0x7f08032c;

    public static final int voice_from_icon=0x7f080332;

    public static final int voice_to_icon=0x7f080333;
  }

  public static final class id {
    private id() {}

    public static final int AgeTv=0x7f090001;

    public static final int ShowMeTv=0x7f090018;

    public static final int asterisk=0x7f090073;

    public static final int box=0x7f09008d;

    public static final int bubble=0x7f0900a5;

    public static final int circle=0x7f0900c4;

    public static final int image=0x7f090156;

    public static final int iv_login_bg=0x7f09016e;

    public static final int layout_bubble=0x7f090179;

    public static final int left_overlay=0x7f090181;

    public static final int line=0x7f090185;

    public static final int mATv=0x7f09019c;

    public static final int mAboutCl=0x7f09019d;

    public static final int mAboutEt=0x7f09019e;

    public static final int mAboutLl=0x7f09019f;

    public static final int mAboutMeTextContentTv=0x7f0901a0;

    public static final int mAboutMeTv=0x7f0901a1;

    public static final int mAboutNsv=0x7f0901a2;

    public static final int mAboutTv=0x7f0901a3;

    public static final int mAboutYouEt=0x7f0901a4;

    public static final int mAccountInfoCl=0x7f0901a5;

    public static final int mAccountInfoTv=0x7f0901a6;

    public static final int mAccountTv=0x7f0901a7;

    public static final int mAddExposureLav=0x7f0901a8;

    public static final int mAddExposureTv=0x7f0901a9;

    public static final int mAddIv=0x7f0901aa;

    public static final int mAddIv2=0x7f0901ab;

    public static final int mAddIv3=0x7f0901ac;

    public static final int mAddPhoto1Iv=0x7f0901ad;

    public static final int mAddPhoto2Iv=0x7f0901ae;

    public static final int mAddPhoto3Iv=0x7f0901af;

    public static final int mAddPhoto4Iv=0x7f0901b0;

    public static final int mAddPhoto5Iv=0x7f0901b1;

    public static final int mAddPhoto6Iv=0x7f0901b2;

    public static final int mAddPhotoTv=0x7f0901b3;

    public static final int mAddPhotosTv=0x7f0901b4;

    public static final int mAdvancedFilterTv=0x7f0901b5;

    public static final int mAgeSeek=0x7f0901b6;

    public static final int mAgeTv=0x7f0901b7;

    public static final int mAgeValueTv=0x7f0901b8;

    public static final int mAgreementCb=0x7f0901b9;

    public static final int mAgreementTv=0x7f0901ba;

    public static final int mAlbum=0x7f0901bb;

    public static final int mAlbumTv=0x7f0901bc;

    public static final int mAllowItTv=0x7f0901bd;

    public static final int mAnchor=0x7f0901be;

    public static final int mAnchorIv=0x7f0901bf;

    public static final int mAnswerLl=0x7f0901c0;

    public static final int mAnswerTv=0x7f0901c1;

    public static final int mAppBarLayout=0x7f0901c2;

    public static final int mArrowIv=0x7f0901c3;

    public static final int mArv=0x7f0901c4;

    public static final int mAvatarCiv=0x7f0901c5;

    public static final int mAvatarDesc=0x7f0901c6;

    public static final int mAvatarHintTv=0x7f0901c7;

    public static final int mAvatarIv=0x7f0901c8;

    public static final int mAvatarMaskIv=0x7f0901c9;

    public static final int mAvatarTv=0x7f0901ca;

    public static final int mBackIv=0x7f0901cb;

    public static final int mBalanceTitle=0x7f0901cc;

    public static final int mBalanceTv=0x7f0901cd;

    public static final int mBannerBvp=0x7f0901ce;

    public static final int mBannerIv=0x7f0901cf;

    public static final int mBaseLineIv=0x7f0901d0;

    public static final int mBeHeadCiv=0x7f0901d1;

    public static final int mBgIv=0x7f0901d2;

    public static final int mBirthdayTv=0x7f0901d3;

    public static final int mBirthdayValueTv=0x7f0901d4;

    public static final int mBlockTv=0x7f0901d5;

    public static final int mBlurFl=0x7f0901d6;

    public static final int mBodyKeyTv=0x7f0901d7;

    public static final int mBodyTypeEt=0x7f0901d8;

    public static final int mBoostTv=0x7f0901d9;

    public static final int mBuyTv=0x7f0901da;

    public static final int mCancel=0x7f0901db;

    public static final int mCancelIv=0x7f0901dc;

    public static final int mCancelTv=0x7f0901dd;

    public static final int mChangeFilterTv=0x7f0901de;

    public static final int mChatContentEt=0x7f0901df;

    public static final int mChatControllerFl=0x7f0901e0;

    public static final int mChatIv=0x7f0901e1;

    public static final int mChatNowLl=0x7f0901e2;

    public static final int mChatNowTv=0x7f0901e3;

    public static final int mCheckFailedMaskIv=0x7f0901e4;

    public static final int mCheckFailedTitleTv=0x7f0901e5;

    public static final int mCheckIv=0x7f0901e6;

    public static final int mCityTi=0x7f0901e7;

    public static final int mCiv=0x7f0901e8;

    public static final int mCiv2=0x7f0901e9;

    public static final int mCiv3=0x7f0901ea;

    public static final int mClearIv=0x7f0901eb;

    public static final int mClockIv=0x7f0901ec;

    public static final int mCloseIv=0x7f0901ed;

    public static final int mCoinCountTv=0x7f0901ee;

    public static final int mCoinIv=0x7f0901ef;

    public static final int mCoinRlv=0x7f0901f0;

    public static final int mCoinTv=0x7f0901f1;

    public static final int mCoinsLl=0x7f0901f2;

    public static final int mCommentContentTv=0x7f0901f3;

    public static final int mCompleteMyProfileTv=0x7f0901f4;

    public static final int mCompleteTv=0x7f0901f5;

    public static final int mConfirmEmailTv=0x7f0901f6;

    public static final int mConfirmIv=0x7f0901f7;

    public static final int mConfirmedEmailTv=0x7f0901f8;

    public static final int mConsumeTv=0x7f0901f9;

    public static final int mContentCl=0x7f0901fa;

    public static final int mContentEt=0x7f0901fb;

    public static final int mContentFl=0x7f0901fc;

    public static final int mContentGuideTv=0x7f0901fd;

    public static final int mContentListCl=0x7f0901fe;

    public static final int mContentLl=0x7f0901ff;

    public static final int mContentRootCl=0x7f090200;

    public static final int mContentTv=0x7f090201;

    public static final int mConversationIdTv=0x7f090202;

    public static final int mConversationRlv=0x7f090203;

    public static final int mConversationSrl=0x7f090204;

    public static final int mConversationTitleTv=0x7f090205;

    public static final int mCopyIv=0x7f090206;

    public static final int mCopyLl=0x7f090207;

    public static final int mCopyTv=0x7f090208;

    public static final int mCountDownTv=0x7f090209;

    public static final int mCountTv=0x7f09020a;

    public static final int mCountryTi=0x7f09020b;

    public static final int mCropTv=0x7f09020c;

    public static final int mCurrLocationTv=0x7f09020d;

    public static final int mCurrentLocationTv=0x7f09020e;

    public static final int mCurrentLocationValueTv=0x7f09020f;

    public static final int mDayPicker=0x7f090210;

    public static final int mDeleteAccountFinalWarningTv=0x7f090211;

    public static final int mDeleteAccountTv=0x7f090212;

    public static final int mDeleteReasonDescTv=0x7f090213;

    public static final int mDeleteReasonTv=0x7f090214;

    public static final int mDeleteTrueTv=0x7f090215;

    public static final int mDeleteTv=0x7f090216;

    public static final int mDescTv=0x7f090217;

    public static final int mDialogContentCl=0x7f090218;

    public static final int mDialogContentSv=0x7f090219;

    public static final int mDiscoverMoreTv=0x7f09021a;

    public static final int mDiscoverRb=0x7f09021b;

    public static final int mDoneTv=0x7f09021c;

    public static final int mDrinkingKeyTv=0x7f09021d;

    public static final int mDrinkingTv=0x7f09021e;

    public static final int mEditTv=0x7f09021f;

    public static final int mEducationEt=0x7f090220;

    public static final int mEducationKeyTv=0x7f090221;

    public static final int mEmailEt=0x7f090222;

    public static final int mEmailHintTv=0x7f090223;

    public static final int mEmailTv=0x7f090224;

    public static final int mEmoji1Iv=0x7f090225;

    public static final int mEmoji2Iv=0x7f090226;

    public static final int mEmoji3Iv=0x7f090227;

    public static final int mEmoji4Iv=0x7f090228;

    public static final int mEmojiLl=0x7f090229;

    public static final int mEmptyHintTv=0x7f09022a;

    public static final int mEmptyIv=0x7f09022b;

    public static final int mErrorIv=0x7f09022d;

    public static final int mErrorMaskCloseIv=0x7f09022e;

    public static final int mErrorMaskIv=0x7f09022f;

    public static final int mErrorTv=0x7f090230;

    public static final int mEthnicityKeyTv=0x7f090231;

    public static final int mEthnicityTv=0x7f090232;

    public static final int mExposureAvatarCiv=0x7f090233;

    public static final int mExposureEmptyView=0x7f090234;

    public static final int mExposureIv=0x7f090235;

    public static final int mExposureRlv=0x7f090236;

    public static final int mExposureSrl=0x7f090237;

    public static final int mEyeColorKeyTv=0x7f090238;

    public static final int mEyeColorTv=0x7f090239;

    public static final int mFAQRlv=0x7f09023a;

    public static final int mFAQTv=0x7f09023b;

    public static final int mFailedDescTv=0x7f09023c;

    public static final int mFaqIv=0x7f09023d;

    public static final int mFeatureDescTv=0x7f09023e;

    public static final int mFeatureIv=0x7f09023f;

    public static final int mFeatureSubTitle=0x7f090240;

    public static final int mFeatureTitleTv=0x7f090241;

    public static final int mFeedbackTv=0x7f090242;

    public static final int mFemaleRb=0x7f090243;

    public static final int mFilterIv=0x7f090244;

    public static final int mFilterTv=0x7f090245;

    public static final int mFindConnectionsTv=0x7f090246;

    public static final int mFirstChatWarningTv=0x7f090247;

    public static final int mFlashIv=0x7f090248;

    public static final int mFooterTv=0x7f090249;

    public static final int mForgotPwdTv=0x7f09024a;

    public static final int mFragmentControllerVp=0x7f09024b;

    public static final int mFriendCardCv=0x7f09024c;

    public static final int mGenderAndAgeLl=0x7f09024d;

    public static final int mGenderAndStatusTv=0x7f09024e;

    public static final int mGenderIv=0x7f09024f;

    public static final int mGenderRg=0x7f090250;

    public static final int mGenderTv=0x7f090251;

    public static final int mGenderValueTv=0x7f090252;

    public static final int mGetDiscountTv=0x7f090253;

    public static final int mGetFreeVipTv=0x7f090254;

    public static final int mGetVerifyTv=0x7f090255;

    public static final int mGoChatIv=0x7f090256;

    public static final int mGoToVerifyTv=0x7f090257;

    public static final int mGoodsCl=0x7f090258;

    public static final int mGoodsFl=0x7f090259;

    public static final int mGoodsRlv=0x7f09025a;

    public static final int mGoodsTitleTv=0x7f09025b;

    public static final int mGoodsUnitTv=0x7f09025c;

    public static final int mGotItTv=0x7f09025d;

    public static final int mGuideLine=0x7f09025e;

    public static final int mGuideOrTimeTv=0x7f09025f;

    public static final int mHairColorKeyTv=0x7f090260;

    public static final int mHaircolorTv=0x7f090261;

    public static final int mHeadCIv=0x7f090262;

    public static final int mHeadCiv=0x7f090263;

    public static final int mHeadIv=0x7f090264;

    public static final int mHeadSimple1Iv=0x7f090265;

    public static final int mHeadSimple2Iv=0x7f090266;

    public static final int mHeadSimple3Iv=0x7f090267;

    public static final int mHeadSimple4Iv=0x7f090268;

    public static final int mHeadSimple5Iv=0x7f090269;

    public static final int mHeadTextTv=0x7f09026a;

    public static final int mHeightEt=0x7f09026b;

    public static final int mHeightKeyTv=0x7f09026c;

    public static final int mHintTv=0x7f09026d;

    public static final int mHomeRb=0x7f09026e;

    public static final int mHomeRootCl=0x7f09026f;

    public static final int mHorizontalLineIv=0x7f090270;

    public static final int mIconIv=0x7f090271;

    public static final int mImaTv=0x7f090272;

    public static final int mImageTitleTv=0x7f090273;

    public static final int mInappropriateContentTv=0x7f090274;

    public static final int mInputAreaCl=0x7f090275;

    public static final int mInputEt=0x7f090276;

    public static final int mInteractiveCl=0x7f090277;

    public static final int mInterestedGenderTv=0x7f090278;

    public static final int mInterestedInTv=0x7f090279;

    public static final int mInterestedKeyTv=0x7f09027a;

    public static final int mInterestedValueTv=0x7f09027b;

    public static final int mIntervalTv=0x7f09027c;

    public static final int mIv=0x7f09027d;

    public static final int mLabTv=0x7f09027e;

    public static final int mLastMsgTimeTv=0x7f09027f;

    public static final int mLastMsgTv=0x7f090280;

    public static final int mLastTeamMsgTimeTv=0x7f090281;

    public static final int mLastTeamMsgTv=0x7f090282;

    public static final int mLav=0x7f090283;

    public static final int mLeftTimeDescTv=0x7f090284;

    public static final int mLegalInfoTv=0x7f090285;

    public static final int mLikeBackLl=0x7f090286;

    public static final int mLikeIv=0x7f090287;

    public static final int mLikeMeBvp=0x7f090288;

    public static final int mLikeNormalIv=0x7f090289;

    public static final int mLikeRlv=0x7f09028a;

    public static final int mLikeSrl=0x7f09028b;

    public static final int mLikesIv=0x7f09028c;

    public static final int mLikesTv=0x7f09028d;

    public static final int mLine=0x7f09028e;

    public static final int mLine0=0x7f09028f;

    public static final int mLine1=0x7f090290;

    public static final int mLine1Iv=0x7f090291;

    public static final int mLine2=0x7f090292;

    public static final int mLine2Iv=0x7f090293;

    public static final int mLine3=0x7f090294;

    public static final int mLine3Iv=0x7f090295;

    public static final int mLine4=0x7f090296;

    public static final int mLine4Iv=0x7f090297;

    public static final int mLine5Iv=0x7f090298;

    public static final int mLine6Iv=0x7f090299;

    public static final int mLine7Iv=0x7f09029a;

    public static final int mLine8Iv=0x7f09029b;

    public static final int mLineIv=0x7f09029c;

    public static final int mListDataRlv=0x7f09029d;

    public static final int mLoadingMsgTv=0x7f09029e;

    public static final int mLocationCl=0x7f09029f;

    public static final int mLocationKeyTv=0x7f0902a0;

    public static final int mLocationRlv=0x7f0902a1;

    public static final int mLocationTl=0x7f0902a2;

    public static final int mLocationTv=0x7f0902a3;

    public static final int mLocationValueTv=0x7f0902a4;

    public static final int mLockDetailDescTv=0x7f0902a5;

    public static final int mLoginTv=0x7f0902a6;

    public static final int mLogoutTv=0x7f0902a7;

    public static final int mMagicIndicator=0x7f0902a8;

    public static final int mMailUsTv=0x7f0902a9;

    public static final int mMaleRb=0x7f0902aa;

    public static final int mMaskCiv=0x7f0902ab;

    public static final int mMaskCloseIv=0x7f0902ac;

    public static final int mMaskFl=0x7f0902ad;

    public static final int mMaskIv=0x7f0902ae;

    public static final int mMatchNewFriendTv=0x7f0902af;

    public static final int mMatchTv=0x7f0902b0;

    public static final int mMatchedIv=0x7f0902b1;

    public static final int mMaybeLaterTv=0x7f0902b2;

    public static final int mMenuCl=0x7f0902b3;

    public static final int mMhnsv=0x7f0902b4;

    public static final int mMonthPicker=0x7f0902b5;

    public static final int mMoreIv=0x7f0902b6;

    public static final int mMsgAnchorLine=0x7f0902b7;

    public static final int mMsgAnchorLine2=0x7f0902b8;

    public static final int mMsgContentCl=0x7f0902b9;

    public static final int mMsgContentTv=0x7f0902ba;

    public static final int mMsgEt=0x7f0902bb;

    public static final int mMsgRb=0x7f0902bc;

    public static final int mMsgStatusIv=0x7f0902bd;

    public static final int mMsgTv=0x7f0902be;

    public static final int mMsv=0x7f0902bf;

    public static final int mMultiStateView=0x7f0902c0;

    public static final int mMyAvatarCiv=0x7f0902c1;

    public static final int mMyGenderFemaleRb=0x7f0902c2;

    public static final int mMyGenderMaleRb=0x7f0902c3;

    public static final int mMyGenderRg=0x7f0902c4;

    public static final int mMyHeadCiv=0x7f0902c5;

    public static final int mMyLike=0x7f0902c6;

    public static final int mMyPhotoCiv=0x7f0902c7;

    public static final int mMyPoseCl=0x7f0902c8;

    public static final int mMyProfileTv=0x7f0902c9;

    public static final int mNameAndAgeTv=0x7f0902ca;

    public static final int mNextTv=0x7f0902cb;

    public static final int mNickNameAndAge=0x7f0902cc;

    public static final int mNickNameTv=0x7f0902cd;

    public static final int mNickNameValueTv=0x7f0902ce;

    public static final int mNickname=0x7f0902cf;

    public static final int mNicknameAndAgeTv=0x7f0902d0;

    public static final int mNicknameLl=0x7f0902d1;

    public static final int mNicknameTV=0x7f0902d2;

    public static final int mNicknameTv=0x7f0902d3;

    public static final int mNoPermissionLl=0x7f0902d4;

    public static final int mNoThanksTv=0x7f0902d5;

    public static final int mNopeIv=0x7f0902d6;

    public static final int mNopeNormalIv=0x7f0902d7;

    public static final int mNotificationCiv=0x7f0902d8;

    public static final int mNotificationCl=0x7f0902d9;

    public static final int mNotificationContentTv=0x7f0902da;

    public static final int mNotificationRlv=0x7f0902db;

    public static final int mNotificationTv=0x7f0902dc;

    public static final int mNumTv=0x7f0902dd;

    public static final int mOccEt=0x7f0902de;

    public static final int mOccupationKeyTv=0x7f0902df;

    public static final int mOkTv=0x7f0902e0;

    public static final int mOnlineCb=0x7f0902e1;

    public static final int mOnlineStatusCiv=0x7f0902e2;

    public static final int mOnlineTv=0x7f0902e3;

    public static final int mOpenVipTv=0x7f0902e4;

    public static final int mOptionLl=0x7f0902e5;

    public static final int mOtherReasonEt=0x7f0902e6;

    public static final int mOtherReasonNsv=0x7f0902e7;

    public static final int mPageBgLl=0x7f0902e8;

    public static final int mPasteTv=0x7f0902e9;

    public static final int mPayFl=0x7f0902ea;

    public static final int mPhoto1Cl=0x7f0902eb;

    public static final int mPhoto1CloseIv=0x7f0902ec;

    public static final int mPhoto1Iv=0x7f0902ed;

    public static final int mPhoto1MaskCloseIv=0x7f0902ee;

    public static final int mPhoto1MaskIv=0x7f0902ef;

    public static final int mPhoto2Cl=0x7f0902f0;

    public static final int mPhoto2CloseIv=0x7f0902f1;

    public static final int mPhoto2Iv=0x7f0902f2;

    public static final int mPhoto2MaskCloseIv=0x7f0902f3;

    public static final int mPhoto2MaskIv=0x7f0902f4;

    public static final int mPhoto3Cl=0x7f0902f5;

    public static final int mPhoto3CloseIv=0x7f0902f6;

    public static final int mPhoto3Iv=0x7f0902f7;

    public static final int mPhoto3MaskCloseIv=0x7f0902f8;

    public static final int mPhoto3MaskIv=0x7f0902f9;

    public static final int mPhoto4Cl=0x7f0902fa;

    public static final int mPhoto4Iv=0x7f0902fb;

    public static final int mPhoto4MaskCloseIv=0x7f0902fc;

    public static final int mPhoto4MaskIv=0x7f0902fd;

    public static final int mPhoto5Cl=0x7f0902fe;

    public static final int mPhoto5Iv=0x7f0902ff;

    public static final int mPhoto5MaskCloseIv=0x7f090300;

    public static final int mPhoto5MaskIv=0x7f090301;

    public static final int mPhoto6Cl=0x7f090302;

    public static final int mPhoto6Iv=0x7f090303;

    public static final int mPhoto6MaskCloseIv=0x7f090304;

    public static final int mPhoto6MaskIv=0x7f090305;

    public static final int mPhotoCiv=0x7f090306;

    public static final int mPhotoIv=0x7f090307;

    public static final int mPhotoTv=0x7f090308;

    public static final int mPhotoVp=0x7f090309;

    public static final int mPicCl=0x7f09030a;

    public static final int mPicClose1Iv=0x7f09030b;

    public static final int mPicClose2Iv=0x7f09030c;

    public static final int mPicClose3Iv=0x7f09030d;

    public static final int mPicClose4Iv=0x7f09030e;

    public static final int mPicClose5Iv=0x7f09030f;

    public static final int mPicClose6Iv=0x7f090310;

    public static final int mPicCountTv=0x7f090311;

    public static final int mPicker=0x7f090312;

    public static final int mPickerWp=0x7f090313;

    public static final int mPlaceholderIv=0x7f090314;

    public static final int mPoseSampleCiv=0x7f090315;

    public static final int mPoseTitleTv=0x7f090316;

    public static final int mPreview=0x7f090317;

    public static final int mPriceTagTv=0x7f090318;

    public static final int mPriceTv=0x7f090319;

    public static final int mPrivacyPolicyTv=0x7f09031a;

    public static final int mPrivateModeCb=0x7f09031b;

    public static final int mPrivateModeTv=0x7f09031c;

    public static final int mProfileCsv=0x7f09031d;

    public static final int mProfileGl=0x7f09031e;

    public static final int mProfilePhotoPreviewBackIv=0x7f09031f;

    public static final int mProfilePhotoPreviewCl=0x7f090320;

    public static final int mProfilePhotoPreviewVs=0x7f090321;

    public static final int mProfileRb=0x7f090322;

    public static final int mProfileRightIv=0x7f090323;

    public static final int mProgressPb=0x7f090324;

    public static final int mProgressTv=0x7f090325;

    public static final int mProhibitedLl=0x7f090326;

    public static final int mProhibitedTv=0x7f090327;

    public static final int mPublicPic=0x7f090328;

    public static final int mPublicPicCompleteGuideLl=0x7f090329;

    public static final int mPwdEt=0x7f09032a;

    public static final int mPwdTv=0x7f09032b;

    public static final int mQuestionLl=0x7f09032c;

    public static final int mQuestionTv=0x7f09032d;

    public static final int mRateUsTv=0x7f09032e;

    public static final int mRePwdEt=0x7f09032f;

    public static final int mReShowPwdCb=0x7f090330;

    public static final int mReadStatusCiv=0x7f090331;

    public static final int mRealPriceTv=0x7f090332;

    public static final int mReason1Rb=0x7f090333;

    public static final int mReason2Rb=0x7f090334;

    public static final int mReason3Rb=0x7f090335;

    public static final int mReason4Rb=0x7f090336;

    public static final int mReason5Rb=0x7f090337;

    public static final int mReason6Rb=0x7f090338;

    public static final int mReason7Rb=0x7f090339;

    public static final int mReasonCl=0x7f09033a;

    public static final int mReasonRg=0x7f09033b;

    public static final int mReasonTitleTv=0x7f09033c;

    public static final int mReasonTv=0x7f09033d;

    public static final int mRecallTv=0x7f09033e;

    public static final int mRecommendContentRlv=0x7f09033f;

    public static final int mRecommendRlv=0x7f090340;

    public static final int mRegisterTv=0x7f090341;

    public static final int mRelationshipTv=0x7f090342;

    public static final int mRelationshipValueTv=0x7f090343;

    public static final int mReportContentTv=0x7f090344;

    public static final int mReportUserTv=0x7f090345;

    public static final int mResendTv=0x7f090346;

    public static final int mResultIv=0x7f090347;

    public static final int mResumeHintTv=0x7f090348;

    public static final int mRetakeTv=0x7f090349;

    public static final int mRetryTv=0x7f09034a;

    public static final int mRewindIv=0x7f09034b;

    public static final int mRightIv=0x7f09034c;

    public static final int mRightMenuCl=0x7f09034d;

    public static final int mRightTv=0x7f09034e;

    public static final int mRlv=0x7f09034f;

    public static final int mRootCl=0x7f090350;

    public static final int mRootLl=0x7f090351;

    public static final int mRootNsv=0x7f090352;

    public static final int mRotationIv=0x7f090353;

    public static final int mRudeTv=0x7f090354;

    public static final int mSaleGoodsNameTv=0x7f090355;

    public static final int mSalePriceTv=0x7f090356;

    public static final int mSampleIv=0x7f090357;

    public static final int mSaveTv=0x7f090358;

    public static final int mScamTv=0x7f090359;

    public static final int mScreenshotsTv=0x7f09035a;

    public static final int mSearchConversationRlv=0x7f09035b;

    public static final int mSearchEt=0x7f09035c;

    public static final int mSearchIv=0x7f09035d;

    public static final int mSearchRootCl=0x7f09035e;

    public static final int mSearchTv=0x7f09035f;

    public static final int mSearchVs=0x7f090360;

    public static final int mSendArrowIv=0x7f090361;

    public static final int mSendTv=0x7f090362;

    public static final int mSensitiveTv=0x7f090363;

    public static final int mSettingsIv=0x7f090364;

    public static final int mShowPwdCb=0x7f090365;

    public static final int mSkipTv=0x7f090366;

    public static final int mSmokingKeyTv=0x7f090367;

    public static final int mSmokingTv=0x7f090368;

    public static final int mSrl=0x7f090369;

    public static final int mStateTi=0x7f09036a;

    public static final int mStateView=0x7f09036b;

    public static final int mStatusIv=0x7f09036c;

    public static final int mStatusTv=0x7f09036d;

    public static final int mStolenPhotoTv=0x7f09036e;

    public static final int mSubTitleTv=0x7f09036f;

    public static final int mSubmitTv=0x7f090370;

    public static final int mSubtitleTv=0x7f090371;

    public static final int mSuccessIv=0x7f090372;

    public static final int mSuperLikeTv=0x7f090373;

    public static final int mSuperlikeNormalIv=0x7f090374;

    public static final int mSwipeLeftTv=0x7f090375;

    public static final int mSwipeUpTv=0x7f090376;

    public static final int mSwitchCameraIv=0x7f090377;

    public static final int mTabBgIv=0x7f090378;

    public static final int mTabCl=0x7f090379;

    public static final int mTabRg=0x7f09037a;

    public static final int mTagIv=0x7f09037b;

    public static final int mTagTv=0x7f09037c;

    public static final int mTakePhotoCiv=0x7f09037d;

    public static final int mTakePhotoTv=0x7f09037e;

    public static final int mTeamArrowTv=0x7f09037f;

    public static final int mTeamHeadCiv=0x7f090380;

    public static final int mTeamMsgRlv=0x7f090381;

    public static final int mTermsOfUseTv=0x7f090382;

    public static final int mTextTv=0x7f090383;

    public static final int mTimeCpb=0x7f090384;

    public static final int mTimeLeftTv=0x7f090385;

    public static final int mTimeTv=0x7f090386;

    public static final int mTitle=0x7f090387;

    public static final int mTitleBarCl=0x7f090388;

    public static final int mTitleDescTv=0x7f090389;

    public static final int mTitleIv=0x7f09038a;

    public static final int mTitleTv=0x7f09038b;

    public static final int mTopBarCl=0x7f09038c;

    public static final int mTopBgCl=0x7f09038d;

    public static final int mTopBgIv=0x7f09038e;

    public static final int mTopExposureCl=0x7f09038f;

    public static final int mTrialHintTv=0x7f090390;

    public static final int mTrialTv=0x7f090391;

    public static final int mTurnOffTv=0x7f090392;

    public static final int mTurnOnTv=0x7f090393;

    public static final int mTv=0x7f090394;

    public static final int mUnReadLikeTv=0x7f090395;

    public static final int mUnReadMatchedTv=0x7f090396;

    public static final int mUnReadMsgTv=0x7f090397;

    public static final int mUnReadTeamMsgTv=0x7f090398;

    public static final int mUnReadVisitorsTv=0x7f090399;

    public static final int mUnlockHintTv=0x7f09039a;

    public static final int mUnlockTv=0x7f09039b;

    public static final int mUnreadConversationTotalTv=0x7f09039c;

    public static final int mUnreadCountTv=0x7f09039d;

    public static final int mUnreadIv=0x7f09039e;

    public static final int mUpdateFilterTv=0x7f09039f;

    public static final int mUpdateStatusCiv=0x7f0903a0;

    public static final int mUpdateTv=0x7f0903a1;

    public static final int mUpgradeNowLl=0x7f0903a2;

    public static final int mUpgradeTv=0x7f0903a3;

    public static final int mUserHeadCiv=0x7f0903a4;

    public static final int mUserIdTv=0x7f0903a5;

    public static final int mUserProfileCl=0x7f0903a6;

    public static final int mUserProfileFl=0x7f0903a7;

    public static final int mVerificationTv=0x7f0903a8;

    public static final int mVerifiedCb=0x7f0903a9;

    public static final int mVerifiedIv=0x7f0903aa;

    public static final int mVerifiedTv=0x7f0903ab;

    public static final int mVerifyDetailInfoTv=0x7f0903ac;

    public static final int mVerifyFailed=0x7f0903ad;

    public static final int mVerifyFailedHintTv=0x7f0903ae;

    public static final int mVerifyFailedTitleTv=0x7f0903af;

    public static final int mVerifyHeadCiv=0x7f0903b0;

    public static final int mVerifyIv=0x7f0903b1;

    public static final int mVerifyPiv=0x7f0903b2;

    public static final int mVerifyStatusIv=0x7f0903b3;

    public static final int mVerifyStatusTv=0x7f0903b4;

    public static final int mVerifyWaitingTv=0x7f0903b5;

    public static final int mVersionNameTv=0x7f0903b6;

    public static final int mVerticalLineIv=0x7f0903b7;

    public static final int mView1=0x7f0903b8;

    public static final int mView2=0x7f0903b9;

    public static final int mView3=0x7f0903ba;

    public static final int mView4=0x7f0903bb;

    public static final int mViewAllTv=0x7f0903bc;

    public static final int mViewNowTv=0x7f0903bd;

    public static final int mVipGuideCl=0x7f0903be;

    public static final int mVipGuideDescTv=0x7f0903bf;

    public static final int mVipGuideIv=0x7f0903c0;

    public static final int mVipGuideTv=0x7f0903c1;

    public static final int mVipInterceptIv=0x7f0903c2;

    public static final int mVipIv=0x7f0903c3;

    public static final int mVipStatusIv=0x7f0903c4;

    public static final int mVipTagIv=0x7f0903c5;

    public static final int mVisitors=0x7f0903c6;

    public static final int mVisitorsTv=0x7f0903c7;

    public static final int mVoiceDurationTv=0x7f0903c8;

    public static final int mVoiceIv=0x7f0903c9;

    public static final int mVp=0x7f0903ca;

    public static final int mVp2=0x7f0903cb;

    public static final int mWaringDescTv=0x7f0903cc;

    public static final int mWaringTitleTv=0x7f0903cd;

    public static final int mWarningTv=0x7f0903ce;

    public static final int mWebView=0x7f0903cf;

    public static final int mWelcomeBackTv=0x7f0903d0;

    public static final int mYearPicker=0x7f0903d1;

    public static final int mYesTv=0x7f0903d2;

    public static final int plaintext=0x7f090442;

    public static final int right_overlay=0x7f09046d;

    public static final int timestamp=0x7f0904f7;

    public static final int top_overlay=0x7f090506;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_big_image_preview=0x7f0c001c;

    public static final int activity_camera=0x7f0c001d;

    public static final int activity_change_password=0x7f0c001e;

    public static final int activity_chat=0x7f0c001f;

    public static final int activity_coins=0x7f0c0020;

    public static final int activity_confirm_email=0x7f0c0021;

    public static final int activity_crop_photo=0x7f0c0022;

    public static final int activity_detail=0x7f0c0023;

    public static final int activity_dialog_coins=0x7f0c0024;

    public static final int activity_dialog_vip=0x7f0c0025;

    public static final int activity_exposure=0x7f0c0026;

    public static final int activity_faq=0x7f0c0027;

    public static final int activity_feedback=0x7f0c0028;

    public static final int activity_filter=0x7f0c0029;

    public static final int activity_forgot_password=0x7f0c002a;

    public static final int activity_h5=0x7f0c002b;

    public static final int activity_identity_verify=0x7f0c002c;

    public static final int activity_likes=0x7f0c002d;

    public static final int activity_login=0x7f0c002e;

    public static final int activity_main=0x7f0c002f;

    public static final int activity_match=0x7f0c0030;

    public static final int activity_multi_big_pic_preview=0x7f0c0031;

    public static final int activity_my_like=0x7f0c0032;

    public static final int activity_notification=0x7f0c0033;

    public static final int activity_profile_edit=0x7f0c0034;

    public static final int activity_profile_preview=0x7f0c0035;

    public static final int activity_public_photo=0x7f0c0036;

    public static final int activity_recommend_user=0x7f0c0037;

    public static final int activity_register=0x7f0c0038;

    public static final int activity_remove_account=0x7f0c0039;

    public static final int activity_remove_account_hint=0x7f0c003a;

    public static final int activity_settings=0x7f0c003b;

    public static final int activity_splash=0x7f0c003c;

    public static final int activity_suspended=0x7f0c003d;

    public static final int activity_team=0x7f0c003e;

    public static final int activity_vip=0x7f0c003f;

    public static final int activity_visitor=0x7f0c0040;

    public static final int activity_vpn_limit=0x7f0c0041;

    public static final int activity_welcome=0x7f0c0042;

    public static final int auto_list_item=0x7f0c0043;

    public static final int banner_item_like_me_guide=0x7f0c0044;

    public static final int dialog_add_exposure_confirm=0x7f0c0059;

    public static final int dialog_avatar_check_failed=0x7f0c005a;

    public static final int dialog_buy_coins_success=0x7f0c005b;

    public static final int dialog_chat_limit_upgrade_vip=0x7f0c005c;

    public static final int dialog_coins_enough=0x7f0c005d;

    public static final int dialog_comment_content=0x7f0c005e;

    public static final int dialog_common_picker=0x7f0c005f;

    public static final int dialog_complete_profile=0x7f0c0060;

    public static final int dialog_confirm_block=0x7f0c0061;

    public static final int dialog_confirm_email_success=0x7f0c0062;

    public static final int dialog_count_limit=0x7f0c0063;

    public static final int dialog_date_picker=0x7f0c0064;

    public static final int dialog_delete_account=0x7f0c0065;

    public static final int dialog_delete_conversation=0x7f0c0066;

    public static final int dialog_delete_photo=0x7f0c0067;

    public static final int dialog_exit_save=0x7f0c0068;

    public static final int dialog_exposure_time=0x7f0c0069;

    public static final int dialog_feedback_success=0x7f0c006a;

    public static final int dialog_first_profile_complete=0x7f0c006b;

    public static final int dialog_flash_sale=0x7f0c006c;

    public static final int dialog_friend_locked=0x7f0c006d;

    public static final int dialog_get_photo=0x7f0c006e;

    public static final int dialog_get_vip_for_free=0x7f0c006f;

    public static final int dialog_got_super_like=0x7f0c0070;

    public static final int dialog_gps_permission=0x7f0c0071;

    public static final int dialog_hookup_loading=0x7f0c0072;

    public static final int dialog_loading=0x7f0c0073;

    public static final int dialog_location_filter_picker=0x7f0c0074;

    public static final int dialog_location_picker=0x7f0c0075;

    public static final int dialog_logout=0x7f0c0076;

    public static final int dialog_mail_us=0x7f0c0077;

    public static final int dialog_mask_loading=0x7f0c0078;

    public static final int dialog_matched=0x7f0c0079;

    public static final int dialog_open_notification=0x7f0c007a;

    public static final int dialog_open_private_mode_warning=0x7f0c007b;

    public static final int dialog_photo_format_hint=0x7f0c007c;

    public static final int dialog_private_mode_hint=0x7f0c007d;

    public static final int dialog_profile_deny=0x7f0c007e;

    public static final int dialog_profile_picker=0x7f0c007f;

    public static final int dialog_rate_us_and_get_vip=0x7f0c0080;

    public static final int dialog_remove_account_input_enter=0x7f0c0081;

    public static final int dialog_remove_please_note=0x7f0c0082;

    public static final int dialog_report_block=0x7f0c0083;

    public static final int dialog_report_reason=0x7f0c0084;

    public static final int dialog_report_success=0x7f0c0085;

    public static final int dialog_resume_subs=0x7f0c0086;

    public static final int dialog_second_profile_complete=0x7f0c0087;

    public static final int dialog_super_like_by_already_matched=0x7f0c0088;

    public static final int dialog_super_like_success=0x7f0c0089;

    public static final int dialog_trial_then_renew=0x7f0c008a;

    public static final int dialog_update_app=0x7f0c008b;

    public static final int dialog_user_verify_guide=0x7f0c008c;

    public static final int dialog_verify_first_hint=0x7f0c008d;

    public static final int dialog_verify_photo_upload_finish=0x7f0c008e;

    public static final int dialog_vip_gradle=0x7f0c008f;

    public static final int dialog_vip_upgradle_success=0x7f0c0090;

    public static final int empty_view_exposure=0x7f0c00c9;

    public static final int empty_view_like_me=0x7f0c00ca;

    public static final int empty_view_nearby=0x7f0c00cb;

    public static final int fragment_discover=0x7f0c00cc;

    public static final int fragment_email_confirm_1=0x7f0c00cd;

    public static final int fragment_email_confirm_2=0x7f0c00ce;

    public static final int fragment_forgot_password_1=0x7f0c00cf;

    public static final int fragment_forgot_password_2=0x7f0c00d0;

    public static final int fragment_forgot_password_3=0x7f0c00d1;

    public static final int fragment_i_liked=0x7f0c00d2;

    public static final int fragment_im=0x7f0c00d3;

    public static final int fragment_meet=0x7f0c00d4;

    public static final int fragment_nearby=0x7f0c00d5;

    public static final int fragment_new=0x7f0c00d6;

    public static final int fragment_online=0x7f0c00d7;

    public static final int fragment_profile=0x7f0c00d8;

    public static final int fragment_register_1=0x7f0c00d9;

    public static final int fragment_register_2=0x7f0c00da;

    public static final int fragment_register_3=0x7f0c00db;

    public static final int fragment_root_discover=0x7f0c00dc;

    public static final int fragment_verified=0x7f0c00dd;

    public static final int header_all_matched=0x7f0c00de;

    public static final int item_coin_goods=0x7f0c00df;

    public static final int item_conversation=0x7f0c00e0;

    public static final int item_conversation_search=0x7f0c00e1;

    public static final int item_dating_chat_receive_row=0x7f0c00e2;

    public static final int item_dating_chat_sender_row=0x7f0c00e3;

    public static final int item_detail_photo=0x7f0c00e4;

    public static final int item_exposure=0x7f0c00e7;

    public static final int item_faq=0x7f0c00e8;

    public static final int item_filter_location=0x7f0c00e9;

    public static final int item_friend=0x7f0c00ea;

    public static final int item_friend_card=0x7f0c00eb;

    public static final int item_goods=0x7f0c00ec;

    public static final int item_likes=0x7f0c00ed;

    public static final int item_location=0x7f0c00ee;

    public static final int item_matched=0x7f0c00ef;

    public static final int item_multi_big_image=0x7f0c00f0;

    public static final int item_my_like=0x7f0c00f1;

    public static final int item_my_profile_photo=0x7f0c00f2;

    public static final int item_receive_image=0x7f0c00f3;

    public static final int item_receive_voice=0x7f0c00f4;

    public static final int item_recommend=0x7f0c00f5;

    public static final int item_recommend_chat_superlike=0x7f0c00f6;

    public static final int item_send_image=0x7f0c00f7;

    public static final int item_send_voice=0x7f0c00f8;

    public static final int item_system_notification=0x7f0c00f9;

    public static final int item_team_notification=0x7f0c00fa;

    public static final int item_top_exposure=0x7f0c00fb;

    public static final int item_vip_feature=0x7f0c00fc;

    public static final int item_visitors=0x7f0c00fd;

    public static final int layout_chat_hint=0x7f0c00fe;

    public static final int layout_msg_send_hint=0x7f0c010e;

    public static final int layout_title_bar=0x7f0c010f;

    public static final int layout_visitors_notification=0x7f0c0110;

    public static final int pop_agreement=0x7f0c0145;

    public static final int pop_chat_content_option=0x7f0c0146;

    public static final int view_conversation_head_like_me=0x7f0c0171;

    public static final int view_discover_loading=0x7f0c0172;

    public static final int view_discover_network_error=0x7f0c0173;

    public static final int view_empty=0x7f0c0174;

    public static final int view_empty_sys_notification=0x7f0c0175;

    public static final int view_filter_location_pick_footer_view=0x7f0c0176;

    public static final int view_footer_notifications=0x7f0c0177;

    public static final int view_gps_permission=0x7f0c0178;

    public static final int view_head_notifications=0x7f0c0179;

    public static final int view_like_empty_for_profile=0x7f0c017a;

    public static final int view_loading=0x7f0c017b;

    public static final int view_meet_no_more_data=0x7f0c017c;

    public static final int view_nearby_empty=0x7f0c017d;

    public static final int view_network_error=0x7f0c017e;

    public static final int view_network_error_discover=0x7f0c017f;

    public static final int view_new_empty=0x7f0c0180;

    public static final int view_new_title_bar=0x7f0c0181;

    public static final int view_new_user_bottom_swipe_guide=0x7f0c0182;

    public static final int view_new_user_mask_guide=0x7f0c0183;

    public static final int view_popular_empty=0x7f0c0184;

    public static final int view_recommend_chat_content=0x7f0c0185;

    public static final int view_stub_like_me_vip_guide=0x7f0c0186;

    public static final int view_toast=0x7f0c0187;

    public static final int view_top_swipe_guide=0x7f0c0188;

    public static final int viewstub_conversation_search_chat=0x7f0c018a;

    public static final int viewstub_head_preview=0x7f0c018b;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_logo=0x7f0e0000;
  }

  public static final class raw {
    private raw() {}

    public static final int loading=0x7f100001;
  }

  public static final class string {
    private string() {}

    public static final int The_recording_time_is_too_short=0x7f11001e;

    public static final int a_day_ago=0x7f110024;

    public static final int a_hr_ago=0x7f110025;

    public static final int a_min_ago=0x7f110026;

    public static final int about=0x7f110042;

    public static final int about_desc=0x7f110043;

    public static final int about_me=0x7f110044;

    public static final int about_me_deny=0x7f110045;

    public static final int accept_agreement=0x7f110046;

    public static final int account=0x7f110047;

    public static final int account_suspended=0x7f110048;

    public static final int add_avatar=0x7f110051;

    public static final int add_exposure=0x7f110052;

    public static final int add_exposure_desc=0x7f110053;

    public static final int add_me=0x7f110054;

    public static final int add_photo=0x7f110055;

    public static final int add_photos=0x7f110056;

    public static final int advanced_filter=0x7f110057;

    public static final int age=0x7f110058;

    public static final int agreement=0x7f110059;

    public static final int agreement_hint=0x7f11005a;

    public static final int album=0x7f11005b;

    public static final int all=0x7f11005e;

    public static final int allow_it=0x7f110060;

    public static final int already_have_account=0x7f110061;

    public static final int already_subs=0x7f110062;

    public static final int and_get_coins=0x7f110063;

    public static final int app_name=0x7f110066;

    public static final int avatar=0x7f110071;

    public static final int avatar_check_failed_title=0x7f110072;

    public static final int avatar_criterion=0x7f110073;

    public static final int avatar_criterion_hint=0x7f110074;

    public static final int avatar_is_required=0x7f110075;

    public static final int avatar_review_failed=0x7f110076;

    public static final int bad_update_url=0x7f110077;

    public static final int balance_title=0x7f110078;

    public static final int birthday=0x7f110079;

    public static final int birthday_is_required=0x7f11007a;

    public static final int block=0x7f11007b;

    public static final int block_confirm_hint=0x7f11007c;

    public static final int blocked_reason=0x7f11007d;

    public static final int blocked_time=0x7f11007e;

    public static final int body_type=0x7f11007f;

    public static final int button_pushtotalk=0x7f110086;

    public static final int button_pushtotalk_pressed=0x7f110087;

    public static final int button_send=0x7f110088;

    public static final int buy_coin_add_exposure=0x7f110089;

    public static final int buy_coins_desc=0x7f11008a;

    public static final int buy_coins_feature_title=0x7f11008b;

    public static final int buy_now=0x7f11008c;

    public static final int c_continue=0x7f11008d;

    public static final int camera_permission_denied_desc=0x7f110090;

    public static final int can_not_connect_google_play=0x7f110092;

    public static final int cancel=0x7f110094;

    public static final int cancel_stealth_mode=0x7f110095;

    public static final int cannot_be_recovered=0x7f110096;

    public static final int cannot_recall_msg=0x7f110097;

    public static final int cant_find_goods_info=0x7f110098;

    public static final int chat=0x7f11009d;

    public static final int chat_limit_upgrade_title=0x7f11009e;

    public static final int chat_now=0x7f11009f;

    public static final int chat_with_others_in_anytime=0x7f1100a0;

    public static final int check_now=0x7f1100a1;

    public static final int choose_report_reason=0x7f1100a3;

    public static final int city=0x7f1100a4;

    public static final int clear=0x7f1100a5;

    public static final int click_to_flip=0x7f1100a7;

    public static final int close_private_mode_hint=0x7f1100a8;

    public static final int close_private_mode_title=0x7f1100a9;

    public static final int coin_gift=0x7f1100aa;

    public static final int coins_balance=0x7f1100ab;

    public static final int comment=0x7f1100ac;

    public static final int comments_copied_successfully=0x7f1100ad;

    public static final int complete=0x7f1100c0;

    public static final int complete_profile=0x7f1100c1;

    public static final int complete_profile_desc=0x7f1100c2;

    public static final int complete_profile_hint=0x7f1100c3;

    public static final int complete_profile_sub_title=0x7f1100c4;

    public static final int confirm=0x7f1100c5;

    public static final int confirm_email_desc=0x7f1100c6;

    public static final int confirm_password=0x7f1100c7;

    public static final int congratulations=0x7f1100c9;

    public static final int consume_coins_hint=0x7f1100ca;

    public static final int contact_us=0x7f1100cc;

    public static final int content_is_required=0x7f1100cd;

    public static final int contents=0x7f1100ce;

    public static final int copy=0x7f1100cf;

    public static final int country=0x7f1100d0;

    public static final int crop=0x7f1100d1;

    public static final int crop_error=0x7f1100d2;

    public static final int crop_photo_error=0x7f1100db;

    public static final int current_location=0x7f1100dc;

    public static final int dating_team=0x7f1100df;

    public static final int days_ago=0x7f1100e0;

    public static final int default_web_client_id=0x7f1100e1;

    public static final int delete=0x7f1100e2;

    public static final int delete_account=0x7f1100e3;

    public static final int delete_account_failed=0x7f1100e4;

    public static final int delete_account_final_warning=0x7f1100e5;

    public static final int delete_account_hint=0x7f1100e6;

    public static final int delete_account_input_dialog_title=0x7f1100e7;

    public static final int delete_account_reason=0x7f1100e8;

    public static final int delete_account_reason_1=0x7f1100e9;

    public static final int delete_account_reason_2=0x7f1100ea;

    public static final int delete_account_reason_3=0x7f1100eb;

    public static final int delete_account_reason_4=0x7f1100ec;

    public static final int delete_account_reason_5=0x7f1100ed;

    public static final int delete_account_reason_6=0x7f1100ee;

    public static final int delete_account_title=0x7f1100ef;

    public static final int delete_account_warning=0x7f1100f0;

    public static final int delete_all_photo=0x7f1100f1;

    public static final int delete_conversation=0x7f1100f2;

    public static final int delete_photo_warning=0x7f1100f3;

    public static final int delete_reason=0x7f1100f4;

    public static final int delete_reason_desc_1=0x7f1100f5;

    public static final int delete_reason_desc_2=0x7f1100f6;

    public static final int delete_reason_title_1=0x7f1100f7;

    public static final int delete_reason_title_2=0x7f1100f8;

    public static final int delete_sure=0x7f1100f9;

    public static final int delete_waring_desc=0x7f1100fc;

    public static final int delete_waring_title=0x7f1100fd;

    public static final int detail=0x7f1100fe;

    public static final int detail_just_name=0x7f1100ff;

    public static final int detail_name_and_age=0x7f110100;

    public static final int different_password=0x7f110103;

    public static final int discover=0x7f110105;

    public static final int discover_more_people=0x7f110106;

    public static final int divorced=0x7f110107;

    public static final int done=0x7f110108;

    public static final int drinking=0x7f11010a;

    public static final int e_mail_confirm=0x7f11010c;

    public static final int edit=0x7f11011e;

    public static final int edit_profile=0x7f11011f;

    public static final int edit_profile_guide=0x7f110120;

    public static final int education=0x7f110121;

    public static final int elite_single_dating=0x7f110122;

    public static final int email=0x7f110123;

    public static final int email_confirm=0x7f110124;

    public static final int email_confirm_success=0x7f110125;

    public static final int email_confirm_title=0x7f110126;

    public static final int email_is_required=0x7f110127;

    public static final int empty=0x7f110128;

    public static final int enable_notification_permissions=0x7f110129;

    public static final int enter_content=0x7f11012a;

    public static final int enter_delete_account_reason_hint=0x7f11012b;

    public static final int enter_verification_code=0x7f11012c;

    public static final int enter_your_verify_code=0x7f11012d;

    public static final int error_email_format=0x7f11012e;

    public static final int ethnicity=0x7f110130;

    public static final int exit_app=0x7f110131;

    public static final int exit_hint=0x7f110132;

    public static final int eye_color=0x7f110134;

    public static final int failed_the_review=0x7f110137;

    public static final int faq=0x7f110138;

    public static final int feedback=0x7f11013a;

    public static final int feedback_content_hint=0x7f11013b;

    public static final int feedback_content_is_required=0x7f11013c;

    public static final int feedback_hint=0x7f11013d;

    public static final int feedback_hint_footer=0x7f11013e;

    public static final int feedback_title=0x7f11013f;

    public static final int feedback_to_us=0x7f110140;

    public static final int female=0x7f110141;

    public static final int filter=0x7f110143;

    public static final int find_connections=0x7f110144;

    public static final int find_more_connections=0x7f110145;

    public static final int find_more_desc=0x7f110146;

    public static final int firebase_notification_channel=0x7f110147;

    public static final int first_chat_warning=0x7f110148;

    public static final int flash_sale=0x7f110149;

    public static final int forgot_password=0x7f11014a;

    public static final int forgot_pwd_one_hint=0x7f11014b;

    public static final int forgot_pwd_one_title=0x7f11014c;

    public static final int forgot_pwd_subtitle=0x7f11014d;

    public static final int friend_type_new=0x7f11014e;

    public static final int from=0x7f11014f;

    public static final int from_nickname=0x7f110150;

    public static final int gcm_defaultSenderId=0x7f110151;

    public static final int gender=0x7f110152;

    public static final int gender_is_required=0x7f110153;

    public static final int get_discount=0x7f110154;

    public static final int get_for_free=0x7f110155;

    public static final int get_free_boost=0x7f110156;

    public static final int get_it=0x7f110157;

    public static final int get_more_attentions=0x7f110158;

    public static final int get_more_search=0x7f110159;

    public static final int get_started=0x7f11015a;

    public static final int get_trial=0x7f11015b;

    public static final int get_verified=0x7f11015c;

    public static final int get_vip_for_free=0x7f11015d;

    public static final int give_up_trial_title=0x7f11015e;

    public static final int go_to_verify=0x7f11015f;

    public static final int goods_for=0x7f110160;

    public static final int google_api_key=0x7f110161;

    public static final int google_app_id=0x7f110162;

    public static final int google_crash_reporting_api_key=0x7f110163;

    public static final int google_storage_bucket=0x7f110164;

    public static final int got_it=0x7f110165;

    public static final int gp_already_owned=0x7f110166;

    public static final int gp_cant_support=0x7f110167;

    public static final int gp_connect_time_out=0x7f110168;

    public static final int gp_disconnected=0x7f110169;

    public static final int gp_unavailable=0x7f11016a;

    public static final int gp_unknown_error=0x7f11016b;

    public static final int gps_permission_desc=0x7f11016c;

    public static final int gps_permission_warning=0x7f11016d;

    public static final int guide_swipe_up=0x7f11016f;

    public static final int hair_color=0x7f110170;

    public static final int handpick=0x7f110171;

    public static final int hash_id=0x7f110176;

    public static final int hash_id_copied=0x7f110177;

    public static final int have_no_account=0x7f11017a;

    public static final int have_read_photo_msg=0x7f11017b;

    public static final int have_read_voice_msg=0x7f11017c;

    public static final int head_deny=0x7f11017e;

    public static final int height=0x7f11017f;

    public static final int high_quality_user_vip_guide=0x7f110181;

    public static final int home=0x7f110182;

    public static final int hot=0x7f110183;

    public static final int hrs_ago=0x7f110184;

    public static final int i_am_a=0x7f110185;

    public static final int i_am_interested_in=0x7f110186;

    public static final int i_like_no_data_go_match=0x7f110187;

    public static final int i_liked=0x7f110188;

    public static final int i_wanna_find=0x7f110189;

    public static final int image_expired=0x7f11018c;

    public static final int image_save_failed=0x7f11018d;

    public static final int in_an_open_relationship=0x7f11018e;

    public static final int inappropriate_content=0x7f11018f;

    public static final int inconsistent_password=0x7f110190;

    public static final int interactive_channel_desc=0x7f110191;

    public static final int interactive_channel_name=0x7f110192;

    public static final int interactive_empty_hint_swipe=0x7f110193;

    public static final int interactive_sub_title=0x7f110194;

    public static final int interested_gender_is_required=0x7f110195;

    public static final int interested_in=0x7f110196;

    public static final int interesting_is_required=0x7f110197;

    public static final int introduce_is_required=0x7f110198;

    public static final int is_latest_version=0x7f11019a;

    public static final int kiss=0x7f11019c;

    public static final int kiss_me=0x7f11019d;

    public static final int kiss_no_data_go_complete_profile=0x7f11019e;

    public static final int kiss_no_data_go_match=0x7f11019f;

    public static final int least_3_photo_guide=0x7f1101a0;

    public static final int leave=0x7f1101a1;

    public static final int left_swipe_guide=0x7f1101a2;

    public static final int legal_information=0x7f1101a3;

    public static final int let_s_chat=0x7f1101a4;

    public static final int like=0x7f1101a5;

    public static final int like_back=0x7f1101a6;

    public static final int like_me_no_data_go_complete_profile=0x7f1101a7;

    public static final int like_me_no_data_go_match=0x7f1101a8;

    public static final int liked_me=0x7f1101a9;

    public static final int liked_me_sub_title=0x7f1101aa;

    public static final int likes=0x7f1101ab;

    public static final int likes_upgrade_ead=0x7f1101ac;

    public static final int likes_you=0x7f1101ad;

    public static final int loading=0x7f1101ae;

    public static final int location=0x7f1101af;

    public static final int location_is_required=0x7f1101b0;

    public static final int lock_detail_desc=0x7f1101b4;

    public static final int lock_user_desc=0x7f1101b5;

    public static final int log_in=0x7f1101b6;

    public static final int log_out=0x7f1101b7;

    public static final int log_out_failed=0x7f1101b8;

    public static final int log_out_hint=0x7f1101b9;

    public static final int loged_in_another_divices=0x7f1101ba;

    public static final int logged_in_on_another_device=0x7f1101bb;

    public static final int login_agreement=0x7f1101bc;

    public static final int login_hint=0x7f1101bd;

    public static final int mail_us=0x7f1101be;

    public static final int mail_us_and_get_free_vip=0x7f1101bf;

    public static final int mail_us_get_free_vip_title=0x7f1101c0;

    public static final int male=0x7f1101c1;

    public static final int married=0x7f1101c2;

    public static final int match=0x7f1101c3;

    public static final int match_new_friends=0x7f1101c4;

    public static final int match_no_data_go_complete_profile=0x7f1101c5;

    public static final int match_no_data_go_match=0x7f1101c6;

    public static final int match_this_pose=0x7f1101c7;

    public static final int match_with_them_instantly=0x7f1101c8;

    public static final int matched=0x7f1101c9;

    public static final int matched_end_time_desc=0x7f1101ca;

    public static final int matched_success_hint=0x7f1101cb;

    public static final int maybe_later=0x7f1101e0;

    public static final int me=0x7f1101e1;

    public static final int meet=0x7f1101e2;

    public static final int message_ext_camera=0x7f1101e3;

    public static final int message_ext_photo=0x7f1101e4;

    public static final int message_sent_successfully=0x7f1101e5;

    public static final int messages=0x7f1101e6;

    public static final int min_pic_error=0x7f1101e7;

    public static final int mine=0x7f1101e8;

    public static final int mins_ago=0x7f1101e9;

    public static final int moment=0x7f1101ea;

    public static final int moments=0x7f1101eb;

    public static final int money_unit=0x7f1101ec;

    public static final int move_up_to_cancel=0x7f1101ed;

    public static final int msg_has_been_recalled=0x7f1101ee;

    public static final int msg_rejected_from_blocked=0x7f1101f1;

    public static final int my_account_information=0x7f110216;

    public static final int my_gender=0x7f110217;

    public static final int my_like=0x7f110218;

    public static final int my_like_empty_data_guide=0x7f110219;

    public static final int my_like_title_1=0x7f11021a;

    public static final int my_like_title_2=0x7f11021b;

    public static final int my_moment=0x7f11021c;

    public static final int my_profile=0x7f11021d;

    public static final int my_super_like=0x7f11021e;

    public static final int my_super_like_no_data_go_match=0x7f11021f;

    public static final int nearby=0x7f110220;

    public static final int network_error=0x7f110221;

    public static final int network_error_hint=0x7f110222;

    public static final int network_error_toast=0x7f110223;

    public static final int new_password=0x7f110226;

    public static final int new_user_guide_like=0x7f110227;

    public static final int new_user_guide_super_like=0x7f110228;

    public static final int news=0x7f110229;

    public static final int next=0x7f11022a;

    public static final int nickname=0x7f11022b;

    public static final int nickname_is_required=0x7f11022c;

    public static final int no=0x7f11022d;

    public static final int no_any_msg=0x7f11022f;

    public static final int no_data=0x7f110231;

    public static final int no_interest=0x7f110232;

    public static final int no_more_data_hint=0x7f110233;

    public static final int no_relevant_content_found=0x7f110235;

    public static final int no_save_hint=0x7f110236;

    public static final int no_thanks=0x7f110237;

    public static final int no_vip_end_time_head=0x7f110238;

    public static final int nope=0x7f110239;

    public static final int not_enough_coins=0x7f11023c;

    public static final int not_install_email=0x7f11023d;

    public static final int not_installed_email_app=0x7f11023e;

    public static final int not_now=0x7f11023f;

    public static final int notification_unenabled_hint=0x7f110240;

    public static final int notifications=0x7f110241;

    public static final int num_month=0x7f110242;

    public static final int num_months=0x7f110243;

    public static final int occupation=0x7f110244;

    public static final int ok=0x7f110245;

    public static final int online=0x7f110246;

    public static final int oops_try_again=0x7f110247;

    public static final int open_location_permission=0x7f110248;

    public static final int open_private_mode_sub_title=0x7f110249;

    public static final int open_private_mode_title=0x7f11024a;

    public static final int other_perfect_functions=0x7f11024b;

    public static final int other_reasons=0x7f11024c;

    public static final int out_of_rounds=0x7f11024d;

    public static final int out_of_rounds_hint=0x7f11024e;

    public static final int out_of_search_today=0x7f11024f;

    public static final int password=0x7f110250;

    public static final int password_is_required=0x7f110251;

    public static final int payment_error=0x7f110257;

    public static final int payment_failed=0x7f110258;

    public static final int photo=0x7f110259;

    public static final int photo_is_required=0x7f11025a;

    public static final int photo_review_failed=0x7f11025b;

    public static final int photo_warning_1=0x7f11025c;

    public static final int photo_warning_2=0x7f11025d;

    public static final int photo_warning_3=0x7f11025e;

    public static final int photo_warning_4=0x7f11025f;

    public static final int please_accept_agreement_first=0x7f110262;

    public static final int please_choose_item=0x7f110264;

    public static final int please_choose_photo=0x7f110265;

    public static final int please_enter_delete=0x7f110266;

    public static final int please_enter_your_email=0x7f110267;

    public static final int please_enter_your_password=0x7f110268;

    public static final int please_note=0x7f110269;

    public static final int please_show_your_clear_face=0x7f11026a;

    public static final int please_upload_again=0x7f11026b;

    public static final int pls_upload_your_face_photo=0x7f11026c;

    public static final int porn=0x7f11026d;

    public static final int post=0x7f11026e;

    public static final int posts=0x7f11026f;

    public static final int privacy_policy=0x7f110270;

    public static final int privacy_settings=0x7f110271;

    public static final int private_has_been_closed=0x7f110272;

    public static final int private_mode_desc=0x7f110273;

    public static final int private_mode_hint=0x7f110274;

    public static final int private_photo_deny=0x7f110275;

    public static final int probable_reason_are=0x7f110276;

    public static final int processing=0x7f110277;

    public static final int profile=0x7f110278;

    public static final int profile_review_failedtrue=0x7f110279;

    public static final int profile_verified=0x7f11027a;

    public static final int prohibited_1=0x7f11027b;

    public static final int prohibited_2=0x7f11027c;

    public static final int prohibited_3=0x7f11027d;

    public static final int prohibited_4=0x7f11027e;

    public static final int prohibited_pictures=0x7f11027f;

    public static final int project_id=0x7f110280;

    public static final int prostitute=0x7f110282;

    public static final int public_photo_deny=0x7f1102cf;

    public static final int public_photos=0x7f1102d0;

    public static final int pwd=0x7f1102d1;

    public static final int reason_select_hint=0x7f1102d2;

    public static final int recall=0x7f1102d3;

    public static final int recently_active_match_now=0x7f1102d4;

    public static final int recommend_title=0x7f1102d6;

    public static final int registered_email_address=0x7f1102d8;

    public static final int relationship=0x7f1102d9;

    public static final int relationship_is_required=0x7f1102da;

    public static final int relationship_status=0x7f1102db;

    public static final int release_to_cancel=0x7f1102dd;

    public static final int renewal=0x7f1102de;

    public static final int report=0x7f1102df;

    public static final int report_content=0x7f1102e0;

    public static final int report_reason_desc=0x7f1102e1;

    public static final int report_reason_sub_title=0x7f1102e2;

    public static final int report_success_hint=0x7f1102e3;

    public static final int report_user=0x7f1102e4;

    public static final int resend_email=0x7f1102e6;

    public static final int reset_password=0x7f1102e7;

    public static final int restore=0x7f1102e8;

    public static final int resume_subscription_hint=0x7f1102e9;

    public static final int retake=0x7f1102ea;

    public static final int retake_my_photo=0x7f1102eb;

    public static final int retry=0x7f1102ec;

    public static final int retry_exposure=0x7f1102ed;

    public static final int review=0x7f1102ee;

    public static final int right_swipe_guide=0x7f1102ef;

    public static final int rude_or_abusive=0x7f1102f0;

    public static final int s_new=0x7f1102f1;

    public static final int sale_goods_name=0x7f1102f2;

    public static final int save=0x7f1102f3;

    public static final int save_changes=0x7f1102f4;

    public static final int say_hi=0x7f1102f5;

    public static final int say_something=0x7f1102f6;

    public static final int scam=0x7f1102f7;

    public static final int screenshots=0x7f1102f8;

    public static final int search=0x7f1102fa;

    public static final int search_nickname=0x7f1102fd;

    public static final int search_people_online_and_verified=0x7f1102fe;

    public static final int see_profile=0x7f1102ff;

    public static final int see_who_kissed_or_viewed_you=0x7f110300;

    public static final int see_who_like_you=0x7f110301;

    public static final int see_who_likes_you=0x7f110302;

    public static final int see_who_likes_you_right_now=0x7f110303;

    public static final int see_who_viewed_your_profile=0x7f110304;

    public static final int see_who_visited_me=0x7f110305;

    public static final int send=0x7f110306;

    public static final int send_code=0x7f110307;

    public static final int send_failure_please=0x7f110309;

    public static final int send_message=0x7f11030a;

    public static final int send_us_feedback=0x7f11030b;

    public static final int send_you_a_msg=0x7f11030c;

    public static final int sensitive=0x7f11030d;

    public static final int sensitive_characters=0x7f11030e;

    public static final int sensitive_words=0x7f11030f;

    public static final int separated=0x7f110310;

    public static final int service_agreement=0x7f110311;

    public static final int settings=0x7f110312;

    public static final int show_me=0x7f110313;

    public static final int sign_in=0x7f110314;

    public static final int sign_up=0x7f110315;

    public static final int sign_up_birthday_is_required=0x7f110316;

    public static final int sign_up_email_is_required=0x7f110317;

    public static final int sign_up_english_letters_and_numbers_only=0x7f110318;

    public static final int sign_up_nickname_is_required=0x7f110319;

    public static final int sign_up_nickname_is_too_short=0x7f11031a;

    public static final int sign_up_password_is_required=0x7f11031b;

    public static final int sign_up_password_is_too_short=0x7f11031c;

    public static final int sign_up_wrong_format_of_email_address=0x7f11031d;

    public static final int sign_up_wrong_format_of_nickname=0x7f11031e;

    public static final int single=0x7f11031f;

    public static final int skip=0x7f110320;

    public static final int skip_match_chat_sub_title=0x7f110321;

    public static final int skip_match_chat_title=0x7f110322;

    public static final int skip_match_send_msg=0x7f110323;

    public static final int small_card_nickname_age=0x7f110324;

    public static final int smoking=0x7f110325;

    public static final int spam=0x7f110326;

    public static final int start_match=0x7f110329;

    public static final int state=0x7f11032a;

    public static final int stealth_mode=0x7f11032c;

    public static final int stealth_mode_others_cannot_see_your_profile_when_you_turn_it_on=0x7f11032d;

    public static final int stolen_photo=0x7f11032e;

    public static final int storage_permission_denied_desc=0x7f11032f;

    public static final int submit=0x7f110330;

    public static final int submitted_for_verification=0x7f110331;

    public static final int success=0x7f110332;

    public static final int super_like=0x7f110333;

    public static final int super_like_me=0x7f110334;

    public static final int super_like_no_data_go_complete_profile=0x7f110335;

    public static final int super_like_no_data_go_match=0x7f110336;

    public static final int super_like_result=0x7f110337;

    public static final int super_likes=0x7f110338;

    public static final int support_team=0x7f110339;

    public static final int sure=0x7f11033a;

    public static final int sure_button_content=0x7f11033b;

    public static final int suspended_hint=0x7f11033c;

    public static final int swipe_guide_15=0x7f11033d;

    public static final int swipe_guide_25=0x7f11033e;

    public static final int swipe_guide_5=0x7f11033f;

    public static final int swipe_left_nope=0x7f110340;

    public static final int swipe_right_like=0x7f110341;

    public static final int swipe_to_match=0x7f110342;

    public static final int tab_name_discover=0x7f110344;

    public static final int tab_name_meet=0x7f110345;

    public static final int tab_name_message=0x7f110346;

    public static final int take_a_photo=0x7f110347;

    public static final int tap_to_unlock=0x7f110348;

    public static final int team_msg_1=0x7f110349;

    public static final int team_msg_2=0x7f11034a;

    public static final int terms_of_use=0x7f11034b;

    public static final int thank_feedback=0x7f11034e;

    public static final int time_left=0x7f11034f;

    public static final int time_left_desc=0x7f110350;

    public static final int to_paste_comments=0x7f110354;

    public static final int top_picks=0x7f110355;

    public static final int top_up=0x7f110356;

    public static final int trial_then_one_month=0x7f110357;

    public static final int trial_then_six_month=0x7f110358;

    public static final int trial_then_three_month=0x7f110359;

    public static final int try_now=0x7f11035a;

    public static final int turn_off=0x7f11035b;

    public static final int turn_on=0x7f11035c;

    public static final int uncivilized_words=0x7f11035e;

    public static final int unlock_all_features=0x7f11035f;

    public static final int unlock_messages=0x7f110360;

    public static final int unlock_my_likes=0x7f110361;

    public static final int unlock_my_likes_sub_title=0x7f110362;

    public static final int unlock_nearby=0x7f110363;

    public static final int unlock_online_users=0x7f110364;

    public static final int unlock_verified_users=0x7f110365;

    public static final int up_to=0x7f110367;

    public static final int update=0x7f110368;

    public static final int update_my_filters=0x7f110369;

    public static final int update_url_error=0x7f11036a;

    public static final int update_your_filter=0x7f11036b;

    public static final int upgrade=0x7f11036c;

    public static final int upgrade_hint=0x7f11036d;

    public static final int upgrade_membership=0x7f11036e;

    public static final int upgrade_now=0x7f11036f;

    public static final int upgrade_success_hint=0x7f110370;

    public static final int upgrade_to_see_all=0x7f110371;

    public static final int upgrade_vip_by_superlike=0x7f110372;

    public static final int upgrade_vip_coin_gift_desc=0x7f110373;

    public static final int upgraded_members=0x7f110374;

    public static final int upload=0x7f110375;

    public static final int upload_new_photo_complete=0x7f110376;

    public static final int user_has_been_locked=0x7f110377;

    public static final int users_have_been_matched=0x7f110378;

    public static final int verification=0x7f110379;

    public static final int verification_code=0x7f11037a;

    public static final int verification_code_input_hint=0x7f11037b;

    public static final int verified=0x7f11037c;

    public static final int verified_success=0x7f11037d;

    public static final int verified_successfully=0x7f11037e;

    public static final int verified_user_vip_guide=0x7f11037f;

    public static final int verify_code_error=0x7f110380;

    public static final int verify_failed=0x7f110381;

    public static final int verify_failed_hint=0x7f110382;

    public static final int verify_failed_info=0x7f110383;

    public static final int verify_failed_warning=0x7f110384;

    public static final int verify_first_hint=0x7f110385;

    public static final int verify_hint=0x7f110386;

    public static final int verify_now=0x7f110387;

    public static final int verify_success=0x7f110388;

    public static final int verify_wating_hint=0x7f110389;

    public static final int version=0x7f11038a;

    public static final int version_update=0x7f11038b;

    public static final int video=0x7f11038c;

    public static final int view=0x7f11038e;

    public static final int view_all=0x7f11038f;

    public static final int view_and_edit_profile=0x7f110390;

    public static final int view_now=0x7f110391;

    public static final int vip_end_time_head=0x7f110392;

    public static final int vip_feature_subtitle_exposure=0x7f110393;

    public static final int vip_feature_subtitle_full_search=0x7f110394;

    public static final int vip_feature_subtitle_other_adv=0x7f110395;

    public static final int vip_feature_subtitle_see_who_like_me=0x7f110396;

    public static final int vip_feature_subtitle_super_like=0x7f110397;

    public static final int vip_feature_subtitle_unlimited_likes=0x7f110398;

    public static final int vip_feature_subtitle_unlimited_rewinds=0x7f110399;

    public static final int vip_feature_subtitle_unlock_all_feature=0x7f11039a;

    public static final int vip_feature_subtitle_unlock_visitor=0x7f11039b;

    public static final int vip_feature_subtitle_view_all_msg=0x7f11039c;

    public static final int vip_feature_title_exposure=0x7f11039d;

    public static final int vip_feature_title_full_search=0x7f11039e;

    public static final int vip_feature_title_other_adv=0x7f11039f;

    public static final int vip_feature_title_see_who_like_me=0x7f1103a0;

    public static final int vip_feature_title_super_like=0x7f1103a1;

    public static final int vip_feature_title_unlimited_likes=0x7f1103a2;

    public static final int vip_feature_title_unlimited_rewinds=0x7f1103a3;

    public static final int vip_feature_title_unlock_all_feature=0x7f1103a4;

    public static final int vip_feature_title_unlock_visitor=0x7f1103a5;

    public static final int vip_feature_title_view_all_msg=0x7f1103a6;

    public static final int vip_footer=0x7f1103a7;

    public static final int vip_guide_content_like_me=0x7f1103a8;

    public static final int vip_guide_visitor_subtitle=0x7f1103a9;

    public static final int vip_valid=0x7f1103aa;

    public static final int visitor_notification_desc=0x7f1103ab;

    public static final int visitors=0x7f1103ac;

    public static final int visitors_no_data_go_complete_profile=0x7f1103ad;

    public static final int visitors_no_data_go_match=0x7f1103ae;

    public static final int vpn_limit_title=0x7f1103b2;

    public static final int wait_verification_check=0x7f1103b3;

    public static final int wating_for_verify=0x7f1103b4;

    public static final int we_have_sent_a_confirmation_code_email_to=0x7f1103b5;

    public static final int we_like_you_too=0x7f1103b6;

    public static final int welcome_back=0x7f1103b7;

    public static final int who_they_are=0x7f1103ba;

    public static final int who_visited_you=0x7f1103bb;

    public static final int windowed=0x7f1103bc;

    public static final int word_copied_hint=0x7f1103bd;

    public static final int wow_you_have_10_admirers=0x7f1103be;

    public static final int write_a_comment=0x7f1103bf;

    public static final int write_something=0x7f1103c0;

    public static final int write_something_about_you=0x7f1103c1;

    public static final int yes=0x7f1103c2;

    public static final int you_and_like_each_other=0x7f1103c3;

    public static final int you_got_a_kiss=0x7f1103c4;

    public static final int you_got_a_new_message=0x7f1103c5;

    public static final int you_got_a_super_like=0x7f1103c6;

    public static final int you_recalled_a_msg=0x7f1103c7;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme_Base=0x7f12000a;

    public static final int CoinStyle=0x7f1200eb;

    public static final int DialogActivity=0x7f1200ec;

    public static final int InsLoginStyle=0x7f1200f3;

    public static final int TabTextAppearance=0x7f12013a;

    public static final int Theme_Hookup3_1=0x7f1201b6;

    public static final int WhiteBack=0x7f12021a;

    public static final int anim_bottom_top=0x7f1202e9;
  }

  public static final class styleable {
    private styleable() {}

    public static final int MaxHeightNestedScrollView_maxHeight=0;

    public static final int PasswordInputView_pwv_asterisk=0;

    public static final int PasswordInputView_pwv_borderColor=1;

    public static final int PasswordInputView_pwv_borderStyle=2;

    public static final int PasswordInputView_pwv_haveInputBorderColor=3;

    public static final int PasswordInputView_pwv_maxLength=4;

    public static final int PasswordInputView_pwv_pwdColor=5;

    public static final int PasswordInputView_pwv_pwdStyle=6;

    public static final int PasswordInputView_pwv_radius=7;

    public static final int PasswordInputView_pwv_spacing=8;

    public static final int PasswordInputView_pwv_strokeWidth=9;

    public static final int[] MaxHeightNestedScrollView=new int[]{0x7f040414};

    public static final int[] PasswordInputView=new int[]{0x7f04049b,0x7f04049c,0x7f04049d,0x7f04049e,0x7f04049f,0x7f0404a0,0x7f0404a1,0x7f0404a2,0x7f0404a3,0x7f0404a4};
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules=0x7f140000;

    public static final int file_paths=0x7f140001;

    public static final int network_config=0x7f140002;
  }
}
