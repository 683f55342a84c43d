package me.welretor.sifeworldcup2012;

public final class R {
    public static final class anim {
        /** Activity transation: fade in and fade out animation *
         */
        public static final int fade=0x7f040000;
        /** The animation layout by grid fade in and fade out one by one
         */
        public static final int layout_grid_fade=0x7f040001;
    }
    public static final class array {
        public static final int badges_button_visible=0x7f060010;
        public static final int categories=0x7f060002;
        public static final int feed_after_checkin_visible=0x7f060012;
        public static final int hyve_button_activity=0x7f060007;
        public static final int hyve_object_image=0x7f060006;
        public static final int hyve_object_image_present=0x7f060005;
        public static final int hyve_objects=0x7f060003;
        public static final int hyve_topic_args=0x7f060004;
        public static final int leaderboard_after_checkin_visible=0x7f060011;
        public static final int main_activity_title=0x7f06000a;
        public static final int main_button_activity=0x7f06000d;
        public static final int main_button_activity_args=0x7f06000e;
        public static final int main_button_activity_login_state=0x7f06000f;
        public static final int main_button_images_disable=0x7f06000b;
        public static final int main_button_images_enable=0x7f06000c;
        public static final int main_button_join=0x7f060008;
        public static final int main_button_texts=0x7f060009;
        public static final int ratings_visible=0x7f060013;
        public static final int survey_dialog_items=0x7f060000;
        public static final int user_filter_array=0x7f060001;
    }
    public static final class attr {
        public static final int actionbarCompatLogoStyle=0x7f010002;
        public static final int actionbarCompatTitleStyle=0x7f010005;
        /** TextViewWithAssociation specific attributes
         */
        public static final int associationTextView=0x7f010008;
        public static final int centered=0x7f01000d;
        public static final int clipPadding=0x7f010015;
        public static final int comments=0x7f010001;
        public static final int fillColor=0x7f01000e;
        public static final int footerColor=0x7f010016;
        public static final int footerIndicatorHeight=0x7f010019;
        public static final int footerIndicatorStyle=0x7f010018;
        public static final int footerIndicatorUnderlinePadding=0x7f01001a;
        public static final int footerLineHeight=0x7f010017;
        public static final int footerPadding=0x7f01001b;
        public static final int orientation=0x7f010010;
        public static final int pageColor=0x7f01000f;
        public static final int progressBarStyle=0x7f010006;
        public static final int radius=0x7f010011;
        public static final int rating=0x7f010000;
        public static final int selectedBold=0x7f01001d;
        public static final int selectedColor=0x7f01001c;
        public static final int snap=0x7f010012;
        public static final int spinnerBarStyle=0x7f010007;
        public static final int strokeColor=0x7f010013;
        public static final int strokeWidth=0x7f010014;
        public static final int textColor=0x7f01001e;
        public static final int textSize=0x7f01001f;
        public static final int titleBarButtonStyle=0x7f010004;
        public static final int titleBarLogoStyle=0x7f010003;
        public static final int titlePadding=0x7f010020;
        public static final int topPadding=0x7f010021;
        /** ViewPagerIndicaror Attributes
         */
        public static final int vpiCirclePageIndicatorStyle=0x7f010009;
        public static final int vpiTabPageIndicatorStyle=0x7f01000b;
        public static final int vpiTabTextStyle=0x7f01000c;
        public static final int vpiTitlePageIndicatorStyle=0x7f01000a;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f0d0000;
        public static final int default_circle_indicator_snap=0x7f0d0001;
        public static final int default_title_indicator_selected_bold=0x7f0d0002;
        public static final int user_groups_on=0x7f0d0003;
    }
    public static final class color {
        public static final int background_color=0x7f070000;
        public static final int black_color=0x7f070002;
        public static final int blue_text_color=0x7f070008;
        public static final int dark_blue_text_color=0x7f070009;
        public static final int dark_text_color=0x7f070001;
        public static final int default_circle_indicator_fill_color=0x7f070032;
        public static final int default_circle_indicator_page_color=0x7f070033;
        public static final int default_circle_indicator_stroke_color=0x7f070034;
        public static final int default_title_indicator_footer_color=0x7f070035;
        public static final int default_title_indicator_selected_color=0x7f070036;
        public static final int default_title_indicator_text_color=0x7f070037;
        public static final int disableButton=0x7f070038;
        public static final int feed_commment_backgroud_color=0x7f070027;
        public static final int fill_button_dark=0x7f070014;
        public static final int fill_button_focused=0x7f070017;
        public static final int fill_button_light=0x7f070015;
        public static final int fill_button_pressed=0x7f070016;
        public static final int gradient_dark=0x7f070019;
        public static final int gradient_dark_pager=0x7f070018;
        public static final int gradient_light=0x7f07001a;
        public static final int gray_text_color=0x7f07000c;
        public static final int grey_color=0x7f070003;
        public static final int grid_button_focused=0x7f07000f;
        public static final int grid_button_pressed=0x7f07000e;
        public static final int hyve_border_color=0x7f070010;
        public static final int hyve_button_end_color=0x7f070013;
        public static final int hyve_button_start_color=0x7f070012;
        public static final int hyve_text_color=0x7f070011;
        public static final int image_background_color=0x7f07000b;
        public static final int light_blue_background_color=0x7f07000a;
        public static final int light_grey_color=0x7f070004;
        public static final int new_item_title_dark=0x7f070025;
        public static final int new_item_title_light=0x7f070026;
        public static final int notification_text_color=0x7f070028;
        public static final int pager_header=0x7f07001d;
        public static final int progressbar_background_dark=0x7f070022;
        public static final int progressbar_background_light=0x7f070023;
        public static final int progressbar_gradient_dark=0x7f07001e;
        public static final int progressbar_gradient_light=0x7f07001f;
        public static final int progressbar_user_gradient_dark=0x7f070020;
        public static final int progressbar_user_gradient_light=0x7f070021;
        public static final int section_gradient_dark=0x7f07001b;
        public static final int section_gradient_light=0x7f07001c;
        public static final int shadow_text_color=0x7f070006;
        public static final int steel_background_color=0x7f070029;
        public static final int subtile_background_color=0x7f07000d;
        public static final int text_color=0x7f070007;
        public static final int transparent=0x7f070024;
        public static final int vpi__background_holo_dark=0x7f07002a;
        public static final int vpi__background_holo_light=0x7f07002b;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f07002e;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f07002f;
        public static final int vpi__bright_foreground_holo_dark=0x7f07002c;
        public static final int vpi__bright_foreground_holo_light=0x7f07002d;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f070030;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f070031;
        public static final int vpi__dark_theme=0x7f070039;
        public static final int vpi__light_theme=0x7f07003a;
        public static final int white_text_color=0x7f070005;
    }
    public static final class dimen {
        /** Action bar button height
         */
        public static final int actionbar_compat_button_height=0x7f080003;
        /** Action bar button width
         */
        public static final int actionbar_compat_button_width=0x7f080004;
        /** Action bar height
         */
        public static final int actionbar_compat_height=0x7f080002;
        /** Default for {@link CirclePageIndicator#setRadius }
         */
        public static final int default_circle_indicator_radius=0x7f08000a;
        /** Default for {@link CirclePageIndicator#setStrokeWidth } 
         */
        public static final int default_circle_indicator_stroke_width=0x7f08000b;
        /** Default for {@link TitleIndicator#setClipPadding }/
         */
        public static final int default_title_indicator_clip_padding=0x7f08000c;
        /** Default for {@link TitleIndicator#setFooterIndicatorHeight }
         */
        public static final int default_title_indicator_footer_indicator_height=0x7f08000e;
        /** Default for {@link TitleIndicator#setFooterIndicatorPadding }
         */
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f08000f;
        /** Default for {@link TitleIndicator#setFooterLineHeight }
         */
        public static final int default_title_indicator_footer_line_height=0x7f08000d;
        /** Default for {@link TitleIndicator#setFooterIndicatorPadding }
         */
        public static final int default_title_indicator_footer_padding=0x7f080010;
        /** Default for {@link TitleIndicator#setTextSize }
         */
        public static final int default_title_indicator_text_size=0x7f080011;
        /** Default for {@link TitleIndicator#setTitlePadding }
         */
        public static final int default_title_indicator_title_padding=0x7f080012;
        /** Default for {@link TitleIndicator#setTopPadding }
         */
        public static final int default_title_indicator_top_padding=0x7f080013;
        /** The detailes button for external apps social buttons width and height
         */
        public static final int detailes_button_padding=0x7f080009;
        public static final int feed_link_size=0x7f080006;
        /** The margin for pager in details
         */
        public static final int image_detail_pager_margin=0x7f080007;
        /** The header padding for pager header that has circle indicator and title indicator
         */
        public static final int pager_header_padding=0x7f080001;
        /** Default title width on athen of the title image
         */
        public static final int title_width=0x7f080000;
        public static final int title_bar_min_width=0x7f080005;
        /** The size for edit photo image
         */
        public static final int update_image_gallery_size=0x7f080008;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int action_bar_button_state=0x7f020001;
        public static final int activity_feed_places_icon=0x7f020002;
        public static final int add=0x7f020003;
        public static final int add_button_state=0x7f020004;
        public static final int add_white=0x7f020005;
        public static final int agenda=0x7f020006;
        public static final int arror_right=0x7f020007;
        public static final int badges=0x7f020008;
        public static final int badges_button=0x7f020009;
        public static final int balloon=0x7f02000a;
        public static final int btn_comment=0x7f02000b;
        public static final int btn_facebook=0x7f02000c;
        public static final int btn_facebook_d=0x7f02000d;
        public static final int btn_facebook_ds=0x7f02000e;
        public static final int btn_facebook_s=0x7f02000f;
        public static final int btn_foursquare=0x7f020010;
        public static final int btn_foursquare_d=0x7f020011;
        public static final int btn_foursquare_ds=0x7f020012;
        public static final int btn_foursquare_s=0x7f020013;
        public static final int btn_friends=0x7f020014;
        public static final int btn_friends_ds=0x7f020015;
        public static final int btn_friends_s=0x7f020016;
        public static final int btn_linkedin=0x7f020017;
        public static final int btn_linkedin_d=0x7f020018;
        public static final int btn_linkedin_ds=0x7f020019;
        public static final int btn_linkedin_s=0x7f02001a;
        public static final int btn_message=0x7f02001b;
        public static final int btn_twitter=0x7f02001c;
        public static final int btn_twitter_d=0x7f02001d;
        public static final int btn_twitter_ds=0x7f02001e;
        public static final int btn_twitter_s=0x7f02001f;
        public static final int button_colored_state=0x7f020020;
        public static final int button_left_default=0x7f020021;
        public static final int button_left_pressed=0x7f020022;
        public static final int button_left_state=0x7f020023;
        public static final int button_right_default=0x7f020024;
        public static final int button_right_pressed=0x7f020025;
        public static final int button_right_state=0x7f020026;
        public static final int calendar_button=0x7f020027;
        public static final int check=0x7f020028;
        public static final int checkmark=0x7f020029;
        public static final int comment_button=0x7f02002a;
        public static final int comment_button_down=0x7f02002b;
        public static final int comment_icon=0x7f02002c;
        public static final int comments_icon=0x7f02002d;
        public static final int connect_facebook=0x7f02002e;
        public static final int connect_linkedin=0x7f02002f;
        public static final int connect_twitter=0x7f020030;
        public static final int dd_rating_bar_full=0x7f020031;
        public static final int dd_rating_bar_full_empty=0x7f020032;
        public static final int dd_rating_bar_full_filled=0x7f020033;
        public static final int dd_rating_bar_small=0x7f020034;
        public static final int dd_rating_bar_small_empty=0x7f020035;
        public static final int dd_rating_bar_small_filled=0x7f020036;
        public static final int directions=0x7f020037;
        public static final int done_button_state=0x7f020038;
        public static final int editbox_hyfe=0x7f020039;
        public static final int email=0x7f02003a;
        public static final int empty_view=0x7f02003b;
        public static final int events_button=0x7f02003c;
        public static final int facebook_button=0x7f02003d;
        public static final int feed=0x7f02003e;
        public static final int feed_image_background=0x7f02003f;
        public static final int feed_image_colored=0x7f020040;
        public static final int feed_image_pressed=0x7f020041;
        public static final int fill_background=0x7f020042;
        public static final int fill_bar=0x7f020043;
        public static final int fill_button_colored=0x7f020044;
        public static final int fill_button_colored_focused=0x7f020045;
        public static final int fill_button_colored_pressed=0x7f020046;
        public static final int fill_button_disabled=0x7f020047;
        public static final int fill_subtitlebar=0x7f020048;
        public static final int fill_title=0x7f020049;
        public static final int friends=0x7f02004a;
        public static final int friends_big=0x7f02004b;
        public static final int friends_button=0x7f02004c;
        public static final int friends_d=0x7f02004d;
        public static final int friends_feed=0x7f02004e;
        public static final int friends_feed_d=0x7f02004f;
        public static final int gear=0x7f020050;
        public static final int grid_button_colored=0x7f020051;
        public static final int grid_button_colored_focused=0x7f020052;
        public static final int grid_button_colored_pressed=0x7f020053;
        public static final int grid_button_colored_state=0x7f020054;
        public static final int grid_button_text_state=0x7f020055;
        public static final int groups_button_state=0x7f020056;
        public static final int header_tile=0x7f020057;
        public static final int hyve_activities=0x7f020058;
        public static final int hyve_button_colored=0x7f020059;
        public static final int hyve_button_colored_pressed=0x7f02005a;
        public static final int hyve_button_colored_state=0x7f02005b;
        public static final int hyve_button_disabled=0x7f02005c;
        public static final int hyve_photo=0x7f02005d;
        public static final int hyve_places=0x7f02005e;
        public static final int icon=0x7f02005f;
        public static final int icon_add=0x7f020060;
        public static final int icon_add_pressed=0x7f020061;
        public static final int icon_done=0x7f020062;
        public static final int icon_done_pressed=0x7f020063;
        public static final int icon_groups=0x7f020064;
        public static final int icon_groups_pressed=0x7f020065;
        public static final int icon_info=0x7f020066;
        public static final int icon_like=0x7f020067;
        public static final int icon_map_feed=0x7f020068;
        public static final int icon_map_feed_pressed=0x7f020069;
        public static final int icon_post=0x7f02006a;
        public static final int icon_post_inactive=0x7f02006b;
        public static final int icon_post_pressed=0x7f02006c;
        public static final int icon_refresh=0x7f02006d;
        public static final int icon_refresh_pressed=0x7f02006e;
        public static final int icon_search=0x7f02006f;
        public static final int icon_search_pressed=0x7f020070;
        public static final int icon_settings=0x7f020071;
        public static final int icon_settings_pressed=0x7f020072;
        public static final int icon_swipe=0x7f020073;
        public static final int icon_unlike=0x7f020074;
        public static final int icon_update=0x7f020075;
        public static final int icon_update_dark=0x7f020076;
        public static final int icon_update_pressed=0x7f020077;
        public static final int indicator_left=0x7f020078;
        public static final int indicator_right=0x7f020079;
        public static final int info=0x7f02007a;
        public static final int launcher_button=0x7f02007b;
        public static final int leaderboard=0x7f02007c;
        public static final int like_icon=0x7f02007d;
        public static final int likes_icon=0x7f02007e;
        public static final int list_button=0x7f02007f;
        public static final int list_selector=0x7f020080;
        public static final int locals=0x7f020081;
        public static final int locate_icon=0x7f020082;
        public static final int logo=0x7f020083;
        public static final int map_button_state=0x7f020084;
        public static final int music=0x7f020085;
        public static final int network=0x7f020086;
        public static final int notification_bubble=0x7f020087;
        public static final int notification_bubble_active=0x7f020088;
        public static final int notifications_icon=0x7f020089;
        public static final int pdf_icon=0x7f02008a;
        public static final int photo=0x7f02008b;
        public static final int pin=0x7f02008c;
        public static final int pin_down1=0x7f02008d;
        public static final int pin_down2=0x7f02008e;
        public static final int pin_down3=0x7f02008f;
        public static final int pin_floating=0x7f020090;
        public static final int pin_shadow=0x7f020091;
        public static final int pin_small=0x7f020092;
        public static final int places=0x7f020093;
        public static final int polls=0x7f020094;
        public static final int post_button_state=0x7f020095;
        public static final int profile=0x7f020096;
        public static final int profile_d=0x7f020097;
        public static final int progressbar=0x7f020098;
        public static final int progressbar_user=0x7f020099;
        public static final int rate=0x7f02009a;
        public static final int refresh_button_state=0x7f02009b;
        public static final int review=0x7f02009c;
        public static final int review_empty=0x7f02009d;
        public static final int ribbon=0x7f02009e;
        public static final int scan=0x7f02009f;
        public static final int schedule=0x7f0200a0;
        public static final int schedule_mini=0x7f0200a1;
        public static final int search=0x7f0200a2;
        public static final int search_button_state=0x7f0200a3;
        public static final int section_bar=0x7f0200a4;
        public static final int sessions=0x7f0200a5;
        public static final int settings=0x7f0200a6;
        public static final int settings_button_state=0x7f0200a7;
        public static final int settings_d=0x7f0200a8;
        public static final int shout=0x7f0200a9;
        public static final int social_map=0x7f0200aa;
        public static final int spinner_black_26=0x7f0200ab;
        public static final int spinner_black_42=0x7f0200ac;
        public static final int spinner_error=0x7f0200ad;
        public static final int splash_screen=0x7f0200ae;
        public static final int star00=0x7f0200af;
        public static final int star01=0x7f0200b0;
        public static final int star02=0x7f0200b1;
        public static final int star03=0x7f0200b2;
        public static final int star04=0x7f0200b3;
        public static final int star05=0x7f0200b4;
        public static final int star06=0x7f0200b5;
        public static final int star07=0x7f0200b6;
        public static final int star08=0x7f0200b7;
        public static final int star09=0x7f0200b8;
        public static final int star10=0x7f0200b9;
        public static final int stardom=0x7f0200ba;
        public static final int stardom_d=0x7f0200bb;
        public static final int subtitle_widget=0x7f0200bc;
        public static final int survey=0x7f0200bd;
        public static final int tab_bg_focused=0x7f0200be;
        public static final int tab_bg_selected=0x7f0200bf;
        public static final int tab_bg_selector=0x7f0200c0;
        public static final int tab_bg_unselected=0x7f0200c1;
        public static final int tab_divider=0x7f0200c2;
        public static final int tab_text_selector=0x7f0200c3;
        public static final int table_round_corner=0x7f0200c4;
        public static final int topbar_button_color_state=0x7f0200c5;
        public static final int topbar_color_state=0x7f0200c6;
        public static final int twitter_button=0x7f0200c7;
        public static final int update=0x7f0200c8;
        public static final int update_button_state=0x7f0200c9;
        public static final int users=0x7f0200ca;
        /** Default selector for {@link TabPageIndicator} tabs
         */
        public static final int vpi__tab_indicator=0x7f0200cb;
        public static final int vpi__tab_selected_focused_holo=0x7f0200cc;
        public static final int vpi__tab_selected_holo=0x7f0200cd;
        public static final int vpi__tab_selected_pressed_holo=0x7f0200ce;
        public static final int vpi__tab_unselected_focused_holo=0x7f0200cf;
        public static final int vpi__tab_unselected_holo=0x7f0200d0;
        public static final int vpi__tab_unselected_pressed_holo=0x7f0200d1;
        public static final int wheel_bg=0x7f0200d2;
        public static final int wheel_val=0x7f0200d3;
        public static final int widgets_white_diagonal_line_tile=0x7f0200d4;
        public static final int x=0x7f0200d5;
        public static final int x_button_state=0x7f0200d6;
        public static final int x_d=0x7f0200d7;
        public static final int x_notification=0x7f0200d8;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0b00b8;
        public static final int LinearLayout_hyve_objects=0x7f0b0078;
        public static final int LinearLayout_hyve_selected_objects=0x7f0b0076;
        public static final int account_text=0x7f0b0136;
        public static final int actionbar=0x7f0b0020;
        public static final int actionbar_compat_title=0x7f0b0007;
        public static final int activit_list_action_commentBtn=0x7f0b001b;
        public static final int activit_list_action_likeBtn=0x7f0b001a;
        public static final int activityContainer=0x7f0b00f2;
        public static final int activity_association_Layout=0x7f0b0050;
        public static final int activity_association_placeNameTxt=0x7f0b0052;
        public static final int activity_association_typeImg=0x7f0b0051;
        public static final int activity_info_dateTxt=0x7f0b0011;
        public static final int activity_info_infoLayout1=0x7f0b0013;
        public static final int activity_info_nComments=0x7f0b0019;
        public static final int activity_info_nLikes=0x7f0b0018;
        public static final int activity_info_placeNameTxt=0x7f0b0014;
        public static final int activity_info_userComment=0x7f0b0012;
        public static final int activity_info_userImg=0x7f0b000f;
        public static final int activity_info_userNameTxt=0x7f0b0010;
        public static final int activity_list_item_action=0x7f0b001d;
        public static final int activity_list_item_actionStub=0x7f0b001c;
        public static final int activity_list_item_info=0x7f0b001e;
        public static final int add_friends_find_by_name=0x7f0b0029;
        public static final int add_friends_find_by_name_separator=0x7f0b0028;
        public static final int add_friends_find_facebook_friends=0x7f0b0025;
        public static final int add_friends_find_facebook_friends_separator=0x7f0b0024;
        public static final int add_friends_find_twitter_friends=0x7f0b0027;
        public static final int add_friends_find_twitter_friends_separator=0x7f0b0026;
        public static final int add_friends_invite_by_email=0x7f0b002b;
        public static final int add_friends_invite_by_email_separator=0x7f0b002a;
        public static final int add_friends_scan_my_address_book=0x7f0b0023;
        public static final int add_friends_scan_my_address_book_separator=0x7f0b0022;
        public static final int add_item_button=0x7f0b002c;
        public static final int add_review_button=0x7f0b0031;
        public static final int add_review_nameLocation=0x7f0b002f;
        public static final int add_review_nameText=0x7f0b002e;
        public static final int add_review_placeImage=0x7f0b002d;
        public static final int add_review_ratingBar=0x7f0b0030;
        public static final int address_book_canInviteTxt=0x7f0b0032;
        public static final int address_book_inviteAllBtn=0x7f0b0033;
        public static final int association_id=0x7f0b0006;
        public static final int badge_description=0x7f0b0036;
        public static final int badge_image=0x7f0b0035;
        public static final int badge_name=0x7f0b0037;
        public static final int badges_gridview=0x7f0b003a;
        public static final int badges_text=0x7f0b0038;
        public static final int badges_toggleBadges=0x7f0b0039;
        public static final int bioHeadText1=0x7f0b0088;
        public static final int bioView=0x7f0b0087;
        public static final int bioWebText=0x7f0b0089;
        public static final int btn_cancel=0x7f0b0071;
        public static final int btn_delete=0x7f0b0070;
        public static final int button=0x7f0b006e;
        public static final int check_in_feed_activityList=0x7f0b003d;
        public static final int checkedin_badge_image=0x7f0b0045;
        public static final int checkedin_badge_table=0x7f0b0040;
        public static final int checkedin_badge_text=0x7f0b0044;
        public static final int checkedin_fullLeaderboardBtn=0x7f0b0043;
        public static final int checkedin_nameText=0x7f0b0047;
        public static final int checkedin_positionText=0x7f0b0046;
        public static final int checkedin_rankText=0x7f0b0048;
        public static final int checkedin_rank_table=0x7f0b0042;
        public static final int checkedin_summaryText=0x7f0b0041;
        public static final int checkin_checkinButton=0x7f0b004d;
        public static final int checkin_description=0x7f0b004c;
        public static final int checkin_list=0x7f0b0009;
        public static final int checkin_nameLocation=0x7f0b004b;
        public static final int checkin_nameText=0x7f0b004a;
        public static final int checkin_placeImage=0x7f0b0049;
        public static final int checkin_scheduleBtn=0x7f0b004f;
        public static final int checkin_scheduleLayout=0x7f0b004e;
        public static final int checkinfeedpager=0x7f0b003c;
        public static final int cityHeadText=0x7f0b0082;
        public static final int cityRow=0x7f0b00a7;
        public static final int citySettingRow=0x7f0b012d;
        public static final int cityText=0x7f0b0083;
        public static final int cityView=0x7f0b0081;
        public static final int comments_editText=0x7f0b0054;
        public static final int comments_info=0x7f0b0056;
        public static final int comments_likeText=0x7f0b0055;
        public static final int comments_list=0x7f0b0053;
        public static final int companyRow=0x7f0b00a3;
        public static final int companySettingsRow=0x7f0b0129;
        public static final int countryRow=0x7f0b00ab;
        public static final int custom_title_text=0x7f0b005a;
        public static final int details_add_to_calendar_button=0x7f0b0096;
        public static final int details_add_to_calendar_text=0x7f0b0097;
        public static final int details_add_to_schedule_button=0x7f0b0093;
        public static final int details_add_to_schedule_text=0x7f0b0094;
        public static final int details_add_to_schedule_timings=0x7f0b0095;
        public static final int details_checkinBtn=0x7f0b008e;
        public static final int details_infoButton=0x7f0b00f1;
        public static final int details_nameLocation=0x7f0b00f0;
        public static final int details_nameText=0x7f0b008b;
        public static final int details_placeImage=0x7f0b008a;
        public static final int details_ratingBar=0x7f0b008c;
        public static final int details_ratingText=0x7f0b008d;
        public static final int details_view_on_map_button=0x7f0b0099;
        public static final int details_view_on_map_text=0x7f0b009a;
        public static final int doneButton=0x7f0b00ee;
        public static final int drawer=0x7f0b00cc;
        public static final int editText_hyfe=0x7f0b0077;
        public static final int empty=0x7f0b0065;
        public static final int emptyImage=0x7f0b003f;
        public static final int empty_list_button=0x7f0b009c;
        public static final int empty_list_view=0x7f0b003e;
        public static final int empty_view_text=0x7f0b005b;
        public static final int filter_spinner=0x7f0b0163;
        public static final int footer=0x7f0b00bc;
        public static final int forget_passwordText=0x7f0b00c3;
        public static final int frameLayout=0x7f0b007c;
        public static final int friends_add=0x7f0b0062;
        public static final int friends_backButton=0x7f0b0060;
        public static final int friends_emptyImage=0x7f0b0164;
        public static final int friends_listView=0x7f0b0064;
        public static final int friends_list_action_acceptButton=0x7f0b0066;
        public static final int friends_list_action_ignoreButton=0x7f0b0067;
        public static final int friends_list_actions=0x7f0b006d;
        public static final int friends_list_actionsStub=0x7f0b006c;
        public static final int friends_list_item_add=0x7f0b0069;
        public static final int friends_list_item_email=0x7f0b006b;
        public static final int friends_list_item_icon=0x7f0b0068;
        public static final int friends_list_item_text=0x7f0b006a;
        public static final int friends_searchTextInput=0x7f0b0063;
        public static final int friends_title=0x7f0b0061;
        public static final int friends_topBarLayout=0x7f0b005f;
        public static final int handle=0x7f0b00cd;
        public static final int horizontal=0x7f0b000a;
        public static final int hyve_backButton=0x7f0b0073;
        public static final int hyve_bar_Layout=0x7f0b0072;
        public static final int hyve_menu_image_select=0x7f0b0182;
        public static final int hyve_menu_image_take=0x7f0b0183;
        public static final int hyve_postButton=0x7f0b0075;
        public static final int hyve_title=0x7f0b0074;
        public static final int image=0x7f0b0057;
        public static final int imageButton1=0x7f0b016a;
        public static final int imageView=0x7f0b007e;
        public static final int imageView1=0x7f0b0015;
        public static final int imageView2=0x7f0b0016;
        public static final int imageView3=0x7f0b0017;
        public static final int image_button_widget=0x7f0b0169;
        public static final int indicator=0x7f0b003b;
        public static final int informationView=0x7f0b0090;
        public static final int item_information_descriptionText=0x7f0b009b;
        public static final int item_information_mapsLayout=0x7f0b0098;
        public static final int join_cityTextField=0x7f0b00a8;
        public static final int join_companyTextField=0x7f0b00a4;
        public static final int join_countryTextField=0x7f0b00ac;
        public static final int join_emailTextField=0x7f0b00a0;
        public static final int join_firstNameTextField=0x7f0b009e;
        public static final int join_gridLayout=0x7f0b009d;
        public static final int join_lastNameTextField=0x7f0b009f;
        public static final int join_passwordTextField=0x7f0b00ad;
        public static final int join_registerButton=0x7f0b00ae;
        public static final int join_stateTextField=0x7f0b00aa;
        public static final int join_titleTextField=0x7f0b00a2;
        public static final int join_zipTextField=0x7f0b00a6;
        public static final int latitude=0x7f0b010b;
        public static final int layout_hyve=0x7f0b006f;
        public static final int leaderboard_emptyView=0x7f0b00b2;
        public static final int leaderboard_item_bar=0x7f0b00b6;
        public static final int leaderboard_item_points=0x7f0b00b7;
        public static final int leaderboard_item_rankTxt=0x7f0b00b4;
        public static final int leaderboard_item_userNameTxt=0x7f0b00b5;
        public static final int leaderboard_listview=0x7f0b00b3;
        public static final int leaderboard_text=0x7f0b00b0;
        public static final int leaderboard_toggleLeaderBoard=0x7f0b00b1;
        public static final int list_checkbox=0x7f0b00b9;
        public static final int list_empty_progress=0x7f0b00bd;
        public static final int list_empty_progress_bar=0x7f0b00be;
        public static final int list_empty_progress_text=0x7f0b00bf;
        public static final int list_section_separator_text=0x7f0b00bb;
        public static final int list_text=0x7f0b00ba;
        public static final int loading_spinner=0x7f0b0165;
        public static final int local_feed_mapview=0x7f0b00d2;
        public static final int login_emailTextField=0x7f0b005d;
        public static final int login_gridLayout=0x7f0b00c0;
        public static final int login_loginButton=0x7f0b00c2;
        public static final int login_passwordTextField=0x7f0b00c1;
        public static final int login_resetButton=0x7f0b005e;
        public static final int login_resetLayout=0x7f0b005c;
        public static final int longitude=0x7f0b010c;
        public static final int mail_button=0x7f0b0119;
        public static final int mainEventButton=0x7f0b00c5;
        public static final int mainJoinButton=0x7f0b00c7;
        public static final int mainLogoImg=0x7f0b00c6;
        public static final int mainNotificationImg=0x7f0b00cf;
        public static final int main_gridView=0x7f0b00cb;
        public static final int main_searchLayout=0x7f0b00c9;
        public static final int main_searchTextInput=0x7f0b00ca;
        public static final int main_topBarLayout=0x7f0b00c4;
        public static final int mapcontainer=0x7f0b016b;
        public static final int maps_local_feed=0x7f0b00d0;
        public static final int maps_local_feed_Layout=0x7f0b00d1;
        public static final int menu_add=0x7f0b016c;
        public static final int menu_done=0x7f0b016d;
        public static final int menu_groups=0x7f0b016e;
        public static final int menu_like=0x7f0b0171;
        public static final int menu_map=0x7f0b0172;
        public static final int menu_post=0x7f0b0173;
        public static final int menu_refresh=0x7f0b0179;
        public static final int menu_refresh_progress=0x7f0b0000;
        public static final int menu_search=0x7f0b017a;
        public static final int menu_settings=0x7f0b017e;
        public static final int menu_update=0x7f0b0184;
        public static final int navigate_button=0x7f0b00f7;
        public static final int new_item_add=0x7f0b00d6;
        public static final int new_item_backButton=0x7f0b00d4;
        public static final int new_item_descriptionTxt=0x7f0b00d8;
        public static final int new_item_nameTxt=0x7f0b00d7;
        public static final int new_item_title=0x7f0b00d5;
        public static final int new_place_add=0x7f0b00db;
        public static final int new_place_backButton=0x7f0b00d9;
        public static final int new_place_categoryTxt=0x7f0b00dd;
        public static final int new_place_category_icon=0x7f0b00e1;
        public static final int new_place_category_name=0x7f0b00e2;
        public static final int new_place_category_wheel=0x7f0b00e3;
        public static final int new_place_drag=0x7f0b00df;
        public static final int new_place_infoText=0x7f0b00e0;
        public static final int new_place_map=0x7f0b00de;
        public static final int new_place_nameTxt=0x7f0b00dc;
        public static final int new_place_title=0x7f0b00da;
        public static final int new_place_topBarLayout=0x7f0b00d3;
        public static final int none=0x7f0b000c;
        public static final int notifications_clear_all=0x7f0b00e5;
        public static final int notifications_content=0x7f0b00ce;
        public static final int notifications_list=0x7f0b00e6;
        public static final int notifications_list_item_image=0x7f0b00e7;
        public static final int notifications_list_item_text=0x7f0b00e8;
        public static final int offer_desc=0x7f0b00ea;
        public static final int pager=0x7f0b007f;
        public static final int pending_view=0x7f0b0008;
        public static final int phoneHeadText=0x7f0b0085;
        public static final int phoneSettingsRow=0x7f0b012b;
        public static final int phoneText=0x7f0b0086;
        public static final int phoneView=0x7f0b0084;
        public static final int photos_container=0x7f0b0079;
        public static final int place_actions_photoBtn=0x7f0b007b;
        public static final int place_actions_rateButton=0x7f0b00fa;
        public static final int place_actions_reviewButton=0x7f0b00fb;
        public static final int place_actions_reviewText=0x7f0b0122;
        public static final int place_actions_shoutBtn=0x7f0b00fc;
        public static final int place_information_descriptionText=0x7f0b00f9;
        public static final int place_information_locationLayout=0x7f0b00f5;
        public static final int place_information_main_container=0x7f0b0091;
        public static final int place_information_mapview=0x7f0b00f6;
        public static final int place_information_scheduleLayout=0x7f0b0092;
        public static final int place_information_typeText=0x7f0b00f8;
        public static final int place_social_buttons_facebookBtn=0x7f0b00fd;
        public static final int place_social_buttons_twitterBtn=0x7f0b00fe;
        public static final int places_listView=0x7f0b0103;
        public static final int places_list_add_icon=0x7f0b0104;
        public static final int places_list_item_description=0x7f0b0106;
        public static final int places_list_item_icon=0x7f0b0107;
        public static final int places_list_item_search_description=0x7f0b010a;
        public static final int places_list_item_search_icon=0x7f0b0108;
        public static final int places_list_item_search_text=0x7f0b0109;
        public static final int places_list_item_text=0x7f0b0105;
        public static final int places_searchLayout=0x7f0b00ff;
        public static final int places_searchTextInput=0x7f0b0100;
        public static final int places_selector=0x7f0b0102;
        public static final int places_titleText=0x7f0b0101;
        public static final int privacy_policyText=0x7f0b00af;
        public static final int profile_activity_list=0x7f0b0114;
        public static final int profile_add=0x7f0b0111;
        public static final int profile_backButton=0x7f0b010f;
        public static final int profile_badgesButton=0x7f0b011a;
        public static final int profile_companyText=0x7f0b0118;
        public static final int profile_friendsButton=0x7f0b011b;
        public static final int profile_frndMenuBtn=0x7f0b0113;
        public static final int profile_image=0x7f0b0115;
        public static final int profile_invitation_approve=0x7f0b0177;
        public static final int profile_invitation_deny=0x7f0b0178;
        public static final int profile_menuBtn=0x7f0b0112;
        public static final int profile_menu_image_select=0x7f0b016f;
        public static final int profile_menu_image_take=0x7f0b0170;
        public static final int profile_menu_remove_friend=0x7f0b0174;
        public static final int profile_menu_turn_off_notifications=0x7f0b0175;
        public static final int profile_menu_turn_on_notifications=0x7f0b0176;
        public static final int profile_nameText=0x7f0b0116;
        public static final int profile_title=0x7f0b0110;
        public static final int profile_titleText=0x7f0b0117;
        public static final int profile_topBarLayout=0x7f0b00e4;
        public static final int progressBar=0x7f0b007d;
        public static final int progress_bar_title=0x7f0b0003;
        public static final int qrScanButton=0x7f0b00c8;
        public static final int ratings_view_star1Img=0x7f0b011c;
        public static final int ratings_view_star2Img=0x7f0b011d;
        public static final int ratings_view_star3Img=0x7f0b011e;
        public static final int ratings_view_star4Img=0x7f0b011f;
        public static final int ratings_view_star5Img=0x7f0b0120;
        public static final int ratings_view_text=0x7f0b0121;
        public static final int root_container=0x7f0b001f;
        public static final int scrollView1=0x7f0b00e9;
        public static final int search_cancelButton=0x7f0b0123;
        public static final int search_textInput=0x7f0b0124;
        public static final int settings_accounts_facebookBtn=0x7f0b0137;
        public static final int settings_accounts_twitterBtn=0x7f0b0138;
        public static final int settings_cityTxt=0x7f0b012e;
        public static final int settings_companyTxt=0x7f0b012a;
        public static final int settings_developerApplyBtn=0x7f0b0146;
        public static final int settings_developerApplyView=0x7f0b0144;
        public static final int settings_developerCancelBtn=0x7f0b0145;
        public static final int settings_developerModeBtn=0x7f0b013d;
        public static final int settings_developer_rowLatitude=0x7f0b013f;
        public static final int settings_developer_rowLongitude=0x7f0b0142;
        public static final int settings_developer_rowMode=0x7f0b013c;
        public static final int settings_developer_sepLatitude=0x7f0b013e;
        public static final int settings_developer_sepLongitude=0x7f0b0141;
        public static final int settings_developer_title=0x7f0b013b;
        public static final int settings_firstNameTxt=0x7f0b0125;
        public static final int settings_lastNameTxt=0x7f0b0126;
        public static final int settings_latitudeTxt=0x7f0b0140;
        public static final int settings_longitudeTxt=0x7f0b0143;
        public static final int settings_menu_facebook_dont_push=0x7f0b017d;
        public static final int settings_menu_facebook_logout=0x7f0b017b;
        public static final int settings_menu_facebook_push=0x7f0b017c;
        public static final int settings_menu_twitter_dont_push=0x7f0b0181;
        public static final int settings_menu_twitter_logout=0x7f0b017f;
        public static final int settings_menu_twitter_push=0x7f0b0180;
        public static final int settings_messageReceiveBtn=0x7f0b0135;
        public static final int settings_notificationsPushBtn=0x7f0b0134;
        public static final int settings_notificationsReceiveBtn=0x7f0b0133;
        public static final int settings_passwordChangeBtn=0x7f0b0139;
        public static final int settings_password_changeButton=0x7f0b014a;
        public static final int settings_password_currentPasswordTextField=0x7f0b0148;
        public static final int settings_password_gridLayout=0x7f0b0147;
        public static final int settings_password_newPasswordTextField=0x7f0b0149;
        public static final int settings_phoneTxt=0x7f0b012c;
        public static final int settings_supportMailBtn=0x7f0b013a;
        public static final int settings_titleTxt=0x7f0b0128;
        public static final int settings_twitterUserNameTxt=0x7f0b012f;
        public static final int settings_userDataApplyBtn=0x7f0b0132;
        public static final int settings_userDataApplyView=0x7f0b0130;
        public static final int settings_userDataCancelBtn=0x7f0b0131;
        public static final int sign_up_alternativeTxt=0x7f0b0150;
        public static final int sign_up_facebookBtn=0x7f0b014e;
        public static final int sign_up_layout=0x7f0b014b;
        public static final int sign_up_secondTxt=0x7f0b014d;
        public static final int sign_up_topTxt=0x7f0b014c;
        public static final int sign_up_twitterBtn=0x7f0b014f;
        public static final int socialButtonContainer=0x7f0b0080;
        public static final int spinner_action_bar=0x7f0b0005;
        public static final int splash_view_image=0x7f0b0151;
        public static final int stardom_activityList=0x7f0b0152;
        public static final int stardom_emptyLayout=0x7f0b0153;
        public static final int stateRow=0x7f0b00a9;
        public static final int subtitle_bar_centerText=0x7f0b0034;
        public static final int tab_label=0x7f0b0154;
        public static final int tabhost=0x7f0b008f;
        public static final int tabsLayout=0x7f0b00f3;
        public static final int tabsText=0x7f0b00f4;
        public static final int tags_listView=0x7f0b00ef;
        public static final int textMessge=0x7f0b0059;
        public static final int textTitle=0x7f0b0058;
        public static final int titleRow=0x7f0b00a1;
        public static final int titleSettingsRow=0x7f0b0127;
        public static final int title_bar=0x7f0b0001;
        public static final int title_bar_logo=0x7f0b0002;
        public static final int top_bar=0x7f0b0021;
        public static final int top_bar_actionImageButton=0x7f0b015e;
        public static final int top_bar_actionTextButton=0x7f0b015d;
        public static final int top_bar_backImageButton=0x7f0b015b;
        public static final int top_bar_backTextButton=0x7f0b015a;
        public static final int top_bar_center=0x7f0b0156;
        public static final int top_bar_centerImg=0x7f0b0158;
        public static final int top_bar_centerText=0x7f0b0157;
        public static final int top_bar_layout=0x7f0b0155;
        public static final int top_bar_left=0x7f0b0159;
        public static final int top_bar_right=0x7f0b015c;
        public static final int topic_links_listView=0x7f0b015f;
        public static final int topic_links_list_item_icon=0x7f0b0160;
        public static final int topic_links_list_item_text=0x7f0b0161;
        public static final int triangle=0x7f0b000d;
        public static final int underline=0x7f0b000e;
        public static final int update_photos=0x7f0b007a;
        public static final int user_backButton=0x7f0b00ec;
        public static final int user_group_name=0x7f0b0162;
        public static final int users_title=0x7f0b00ed;
        public static final int users_topBarLayout=0x7f0b00eb;
        public static final int vertical=0x7f0b000b;
        public static final int webOAuthView=0x7f0b0167;
        public static final int website_webView=0x7f0b0168;
        public static final int webview=0x7f0b0166;
        public static final int x=0x7f0b010d;
        public static final int x_button_notification=0x7f0b0004;
        public static final int y=0x7f0b010e;
        public static final int zipRow=0x7f0b00a5;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f090004;
        public static final int default_title_indicator_footer_indicator_style=0x7f090005;
        public static final int hyve_objects=0x7f090000;
        public static final int main_buttons_count=0x7f090003;
        /** The crop image width and hight for Hyve.
         */
        public static final int upload_image_height=0x7f090002;
        public static final int upload_image_width=0x7f090001;
    }
    public static final class layout {
        public static final int actionbar=0x7f030000;
        public static final int actionbar_indeterminate_progress=0x7f030001;
        public static final int activity_info=0x7f030002;
        public static final int activity_list_action=0x7f030003;
        public static final int activity_list_empty_item=0x7f030004;
        public static final int activity_list_item=0x7f030005;
        public static final int activity_singlepane_empty=0x7f030006;
        public static final int add_friends=0x7f030007;
        public static final int add_new_footer=0x7f030008;
        public static final int add_review=0x7f030009;
        public static final int address_book=0x7f03000a;
        public static final int address_book_header=0x7f03000b;
        public static final int badge=0x7f03000c;
        public static final int badge_single=0x7f03000d;
        public static final int badges=0x7f03000e;
        public static final int base_pager=0x7f03000f;
        public static final int check_in_feed=0x7f030010;
        public static final int check_in_feed_list=0x7f030011;
        public static final int checked_in=0x7f030012;
        public static final int checked_in_badge_list_item=0x7f030013;
        public static final int checked_in_rank_list_item=0x7f030014;
        public static final int checkin=0x7f030015;
        public static final int checkin_association=0x7f030016;
        public static final int comments=0x7f030017;
        public static final int comments_header=0x7f030018;
        public static final int custom_notification_layout=0x7f030019;
        public static final int custom_title_survey=0x7f03001a;
        public static final int empty_list_deafult=0x7f03001b;
        public static final int empty_view=0x7f03001c;
        public static final int forget_password=0x7f03001d;
        public static final int fragment_list_with_spinner=0x7f03001e;
        public static final int friends=0x7f03001f;
        public static final int friends_list=0x7f030020;
        public static final int friends_list_action=0x7f030021;
        public static final int friends_list_item=0x7f030022;
        public static final int horizontal_picker_button=0x7f030023;
        public static final int hyve_dialog=0x7f030024;
        public static final int hyve_main=0x7f030025;
        public static final int hyve_place_photo=0x7f030026;
        public static final int hyve_which_customer=0x7f030027;
        /** Image Gallery and Detail Pager layouts
         */
        public static final int image_details_fragment=0x7f030028;
        public static final int image_details_pager=0x7f030029;
        public static final int image_thumbnail=0x7f03002a;
        public static final int information=0x7f03002b;
        public static final int item_details=0x7f03002c;
        public static final int item_information=0x7f03002d;
        public static final int item_list_empty=0x7f03002e;
        public static final int join=0x7f03002f;
        public static final int leaderboard=0x7f030030;
        public static final int leaderboard_empty_list_item=0x7f030031;
        public static final int leaderboard_list_item=0x7f030032;
        public static final int list_checkbox=0x7f030033;
        public static final int list_section_separator=0x7f030034;
        public static final int loading_more=0x7f030035;
        public static final int login=0x7f030036;
        public static final int main=0x7f030037;
        public static final int maps_local_feed=0x7f030038;
        public static final int new_item=0x7f030039;
        public static final int new_place=0x7f03003a;
        public static final int new_place_category=0x7f03003b;
        public static final int new_place_category_dialog=0x7f03003c;
        public static final int notifications=0x7f03003d;
        public static final int notifications_list_item=0x7f03003e;
        public static final int offer_dialog=0x7f03003f;
        public static final int people_groups=0x7f030040;
        public static final int place_details=0x7f030041;
        public static final int place_details_info=0x7f030042;
        public static final int place_details_tabs=0x7f030043;
        public static final int place_information=0x7f030044;
        public static final int place_photo=0x7f030045;
        public static final int place_rate=0x7f030046;
        public static final int place_review=0x7f030047;
        public static final int place_shout=0x7f030048;
        public static final int place_social_buttons=0x7f030049;
        public static final int places=0x7f03004a;
        public static final int places_list_add=0x7f03004b;
        public static final int places_list_item=0x7f03004c;
        public static final int places_list_item_search=0x7f03004d;
        public static final int places_list_more=0x7f03004e;
        public static final int popup=0x7f03004f;
        public static final int profile=0x7f030050;
        public static final int profile_details=0x7f030051;
        public static final int ratings_view=0x7f030052;
        public static final int review_button=0x7f030053;
        public static final int scan=0x7f030054;
        public static final int search=0x7f030055;
        public static final int settings=0x7f030056;
        public static final int settings_password=0x7f030057;
        public static final int sign_up=0x7f030058;
        public static final int splash_screen=0x7f030059;
        public static final int stardom=0x7f03005a;
        public static final int subtitle_bar=0x7f03005b;
        public static final int tab_indicator=0x7f03005c;
        public static final int tab_widget=0x7f03005d;
        public static final int toast_swipe=0x7f03005e;
        public static final int top_bar=0x7f03005f;
        public static final int topic_links=0x7f030060;
        public static final int topic_links_list_item=0x7f030061;
        /** Layout of Groups appears in People Activity in Grid showing logo and name of the group
         */
        public static final int user_group_row=0x7f030062;
        public static final int users_list=0x7f030063;
        public static final int venue_map_webview=0x7f030064;
        public static final int vpi__tab=0x7f030065;
        public static final int web_oauth=0x7f030066;
        public static final int website=0x7f030067;
        public static final int widget_imagebutton=0x7f030068;
        public static final int daltato_map_container=0x7f030069;
    }
    public static final class menu {
        public static final int add_menu_items=0x7f0e0000;
        public static final int done_menu_items=0x7f0e0001;
        public static final int groups_menu_items=0x7f0e0002;
        public static final int image_context_menu_items=0x7f0e0003;
        public static final int like_menu_items=0x7f0e0004;
        public static final int maps_menu_items=0x7f0e0005;
        public static final int post_menu_items=0x7f0e0006;
        public static final int profile_context=0x7f0e0007;
        public static final int profile_invitation=0x7f0e0008;
        public static final int refresh_menu_items=0x7f0e0009;
        public static final int search_menu_items=0x7f0e000a;
        public static final int settings_facebook_disconnect=0x7f0e000b;
        public static final int settings_menu_items=0x7f0e000c;
        public static final int settings_twitter_disconnect=0x7f0e000d;
        public static final int update_menu_images=0x7f0e000e;
        public static final int update_menu_items=0x7f0e000f;
    }
    public static final class string {
        public static final int about=0x7f0a0147;
        public static final int about_text_p1=0x7f0a014b;
        public static final int about_title=0x7f0a014a;
        public static final int accept=0x7f0a001e;
        public static final int add_friends=0x7f0a00f3;
        public static final int add_friends_find_by_name=0x7f0a00f8;
        public static final int add_friends_find_facebook_friends=0x7f0a00f6;
        public static final int add_friends_find_twitter_friends=0x7f0a00f7;
        public static final int add_friends_invite_by_email=0x7f0a00f9;
        public static final int add_friends_invite_by_email_body=0x7f0a00fb;
        public static final int add_friends_invite_by_email_subject=0x7f0a00fa;
        public static final int add_friends_message=0x7f0a00f4;
        public static final int add_friends_result_facebook=0x7f0a00fd;
        public static final int add_friends_result_none=0x7f0a00fc;
        public static final int add_friends_result_ok=0x7f0a00ff;
        public static final int add_friends_result_twitter=0x7f0a00fe;
        public static final int add_friends_scan_my_address_book=0x7f0a00f5;
        public static final int add_new_and_checkin=0x7f0a0172;
        public static final int add_review=0x7f0a0093;
        public static final int add_review_done=0x7f0a0095;
        public static final int add_review_update=0x7f0a0094;
        public static final int address_book=0x7f0a0100;
        public static final int address_book_can_invite_many=0x7f0a0105;
        public static final int address_book_can_invite_one=0x7f0a0106;
        public static final int address_book_empty=0x7f0a0101;
        public static final int address_book_getting=0x7f0a0102;
        public static final int address_book_invitate_all=0x7f0a0104;
        public static final int address_book_sending_invitation=0x7f0a0103;
        public static final int app_name=0x7f0a0005;
        public static final int application_feed=0x7f0a00e4;
        public static final int application_feed_getting=0x7f0a00e5;
        public static final int back=0x7f0a0030;
        public static final int badges=0x7f0a010a;
        public static final int badges_getting=0x7f0a010b;
        public static final int badges_locked=0x7f0a010d;
        public static final int badges_unlocked=0x7f0a010c;
        public static final int bio_=0x7f0a016b;
        public static final int cancel=0x7f0a0168;
        public static final int cannot_fiid_it=0x7f0a0171;
        public static final int checked_in=0x7f0a0071;
        public static final int checked_in_done=0x7f0a0072;
        public static final int checked_in_posiiton=0x7f0a0158;
        public static final int checked_in_seeFullLeaderboard=0x7f0a0075;
        public static final int checked_in_successful=0x7f0a0074;
        public static final int checked_in_summary=0x7f0a0073;
        public static final int checked_in_unlocked=0x7f0a0076;
        public static final int checkin=0x7f0a006b;
        public static final int checkin_addToMySchedule=0x7f0a006f;
        public static final int checkin_checkingin=0x7f0a006e;
        public static final int checkin_details=0x7f0a006c;
        public static final int checkin_getting_info=0x7f0a006d;
        public static final int checkin_removeFromMySchedule=0x7f0a0070;
        public static final int city_=0x7f0a0169;
        public static final int comment=0x7f0a00b1;
        public static final int comments=0x7f0a00a7;
        public static final int comments_cancel=0x7f0a00b3;
        public static final int comments_deleted_like=0x7f0a00ae;
        public static final int comments_deleting_like=0x7f0a00ad;
        public static final int comments_done=0x7f0a00b4;
        public static final int comments_getting_comments=0x7f0a00aa;
        public static final int comments_like=0x7f0a00a8;
        public static final int comments_one_like=0x7f0a00b8;
        public static final int comments_posted_comment=0x7f0a00b0;
        public static final int comments_posted_like=0x7f0a00ac;
        public static final int comments_posting_comment=0x7f0a00af;
        public static final int comments_posting_like=0x7f0a00ab;
        public static final int comments_several_like=0x7f0a00b9;
        public static final int comments_title=0x7f0a00b2;
        public static final int comments_unlike=0x7f0a00a9;
        public static final int comments_you_and_one_like=0x7f0a00b6;
        public static final int comments_you_and_several_like=0x7f0a00b7;
        public static final int comments_you_like=0x7f0a00b5;
        public static final int dash=0x7f0a0159;
        public static final int delete=0x7f0a0167;
        public static final int description=0x7f0a016e;
        public static final int details=0x7f0a0077;
        public static final int details_activity=0x7f0a007d;
        public static final int details_add_to_calendar=0x7f0a008e;
        public static final int details_add_to_my_schedule=0x7f0a008c;
        public static final int details_adding_to_schedule=0x7f0a008f;
        public static final int details_challenges=0x7f0a007c;
        public static final int details_comments_cancel=0x7f0a0084;
        public static final int details_comments_comment=0x7f0a0080;
        public static final int details_comments_comments=0x7f0a0081;
        public static final int details_comments_deleted_like=0x7f0a008b;
        public static final int details_comments_deleting_like=0x7f0a008a;
        public static final int details_comments_done=0x7f0a0085;
        public static final int details_comments_person=0x7f0a007e;
        public static final int details_comments_persons=0x7f0a007f;
        public static final int details_comments_posted_comment=0x7f0a0087;
        public static final int details_comments_posted_like=0x7f0a0089;
        public static final int details_comments_posting_comment=0x7f0a0086;
        public static final int details_comments_posting_like=0x7f0a0088;
        public static final int details_comments_title=0x7f0a0083;
        public static final int details_getting_place_activity=0x7f0a0078;
        public static final int details_getting_schedule=0x7f0a0091;
        public static final int details_information=0x7f0a007a;
        public static final int details_map_contact_description=0x7f0a007b;
        public static final int details_remove_from_my_schedule=0x7f0a008d;
        public static final int details_removing_from_schedule=0x7f0a0090;
        public static final int details_reviews=0x7f0a0079;
        public static final int distance_kilometers_away=0x7f0a014c;
        public static final int distance_miles_away=0x7f0a014d;
        public static final int enable_group_prompt_after_join=0x7f0a0003;
        public static final int error_noLocationEnabled=0x7f0a0155;
        public static final int events=0x7f0a016c;
        public static final int forget_password=0x7f0a0166;
        public static final int friends=0x7f0a00e8;
        public static final int friends_empty=0x7f0a00e9;
        public static final int friends_feed=0x7f0a00e6;
        public static final int friends_feed_searching_friends_activity=0x7f0a00e7;
        public static final int friends_getting=0x7f0a00eb;
        public static final int friends_requests=0x7f0a00ed;
        public static final int friends_requests_accepting=0x7f0a00f1;
        public static final int friends_requests_empty=0x7f0a00ee;
        public static final int friends_requests_getting=0x7f0a00f0;
        public static final int friends_requests_ignoring=0x7f0a00f2;
        public static final int friends_requests_search_hint=0x7f0a00ef;
        public static final int friends_requests_title=0x7f0a00ec;
        public static final int friends_search_hint=0x7f0a00ea;
        public static final int getting_users=0x7f0a0092;
        public static final int global_feed=0x7f0a0184;
        public static final int hello=0x7f0a0004;
        public static final int hyfe_textbox_alert=0x7f0a0001;
        public static final int hyve_1=0x7f0a0185;
        public static final int hyve_2=0x7f0a0186;
        public static final int hyve_3=0x7f0a0187;
        public static final int hyve_customer=0x7f0a0157;
        public static final int hyve_dialog_text=0x7f0a015e;
        public static final int hyve_dialog_title=0x7f0a015d;
        public static final int hyve_menu_image=0x7f0a0161;
        public static final int hyve_menu_image_select=0x7f0a0162;
        public static final int hyve_menu_image_take=0x7f0a0163;
        public static final int hyve_place=0x7f0a015b;
        public static final int hyve_post=0x7f0a0160;
        public static final int hyve_project=0x7f0a015a;
        public static final int hyve_title=0x7f0a015c;
        public static final int ignore=0x7f0a001f;
        public static final int image=0x7f0a0179;
        public static final int indoor_location_enabled=0x7f0a0002;
        public static final int information=0x7f0a00c6;
        public static final int join=0x7f0a0031;
        public static final int join_city=0x7f0a003b;
        public static final int join_company=0x7f0a0037;
        public static final int join_country=0x7f0a003a;
        public static final int join_email=0x7f0a0035;
        public static final int join_failed=0x7f0a0041;
        public static final int join_first_name=0x7f0a0033;
        public static final int join_last_name=0x7f0a0034;
        public static final int join_now=0x7f0a0032;
        public static final int join_password=0x7f0a003c;
        public static final int join_register=0x7f0a003e;
        public static final int join_registering=0x7f0a003f;
        public static final int join_required=0x7f0a003d;
        public static final int join_state=0x7f0a0039;
        public static final int join_successful=0x7f0a0040;
        public static final int join_title=0x7f0a0036;
        public static final int join_zip=0x7f0a0038;
        public static final int leaderboard=0x7f0a010e;
        public static final int leaderboard_empty=0x7f0a0112;
        public static final int leaderboard_friends=0x7f0a0111;
        public static final int leaderboard_getting=0x7f0a010f;
        public static final int leaderboard_global=0x7f0a0110;
        public static final int loading=0x7f0a00ba;
        public static final int locals=0x7f0a0042;
        public static final int locals_feed=0x7f0a0044;
        public static final int locals_feed_map=0x7f0a0045;
        public static final int locals_searching_near_by_activity=0x7f0a0043;
        public static final int login=0x7f0a0046;
        public static final int login_email=0x7f0a0047;
        public static final int login_failed=0x7f0a004b;
        public static final int login_logging_in=0x7f0a004c;
        public static final int login_password=0x7f0a0048;
        public static final int login_reset_password=0x7f0a0049;
        public static final int login_resetting_password=0x7f0a004d;
        public static final int login_successful=0x7f0a004a;
        public static final int main_about=0x7f0a0029;
        public static final int main_badges=0x7f0a0023;
        public static final int main_friends=0x7f0a0022;
        public static final int main_friends_feed=0x7f0a0020;
        public static final int main_grid_1=0x7f0a017a;
        public static final int main_grid_10=0x7f0a0183;
        public static final int main_grid_2=0x7f0a017b;
        public static final int main_grid_3=0x7f0a017c;
        public static final int main_grid_4=0x7f0a017d;
        public static final int main_grid_5=0x7f0a017e;
        public static final int main_grid_6=0x7f0a017f;
        public static final int main_grid_7=0x7f0a0180;
        public static final int main_grid_8=0x7f0a0181;
        public static final int main_grid_9=0x7f0a0182;
        public static final int main_leaderboard=0x7f0a0026;
        public static final int main_locals=0x7f0a0027;
        public static final int main_news_feed=0x7f0a002c;
        public static final int main_places=0x7f0a0024;
        public static final int main_profile=0x7f0a0021;
        public static final int main_schedule=0x7f0a002b;
        public static final int main_sessions=0x7f0a002a;
        public static final int main_settings=0x7f0a0028;
        public static final int main_stardom=0x7f0a0025;
        public static final int maps_key=0x7f0a0156;
        public static final int menu_groups=0x7f0a002f;
        public static final int menu_refresh=0x7f0a002d;
        public static final int menu_search=0x7f0a002e;
        public static final int more_=0x7f0a0175;
        public static final int navigate_to_this_location_=0x7f0a0170;
        public static final int new_item=0x7f0a006a;
        public static final int new_place=0x7f0a0064;
        public static final int new_place_add=0x7f0a0067;
        public static final int new_place_category=0x7f0a0066;
        public static final int new_place_map_instructions=0x7f0a0068;
        public static final int new_place_map_instructions_with_place=0x7f0a0069;
        public static final int new_place_name=0x7f0a0065;
        public static final int no_activity=0x7f0a0063;
        public static final int not_in_the_list_=0x7f0a0173;
        public static final int notifications=0x7f0a00bb;
        public static final int notifications_blocking_user=0x7f0a00bf;
        public static final int notifications_clear_all=0x7f0a00bc;
        public static final int notifications_comment=0x7f0a00c2;
        public static final int notifications_friend_request_accepted=0x7f0a00c5;
        public static final int notifications_getting=0x7f0a00bd;
        public static final int notifications_likes=0x7f0a00c4;
        public static final int notifications_new_friend_request=0x7f0a00c1;
        public static final int notifications_new_sticker=0x7f0a00c3;
        public static final int notifications_unblocking_user=0x7f0a00c0;
        public static final int notifications_updating=0x7f0a00be;
        public static final int password_reset=0x7f0a0165;
        public static final int people_matching_done_button=0x7f0a016f;
        public static final int people_matching_selection_message=0x7f0a0164;
        public static final int phone_=0x7f0a016a;
        public static final int place_actions_add_photo=0x7f0a0097;
        public static final int place_actions_add_shout=0x7f0a0096;
        public static final int place_actions_rateThisPlace=0x7f0a0098;
        public static final int place_actions_reviewComments=0x7f0a0099;
        public static final int places=0x7f0a005d;
        public static final int places_empty=0x7f0a005e;
        public static final int places_getting_near_by_places=0x7f0a0061;
        public static final int places_getting_successful=0x7f0a0062;
        public static final int places_near_by=0x7f0a0060;
        public static final int places_search_hint=0x7f0a005f;
        public static final int profile=0x7f0a00c7;
        public static final int profile_activity=0x7f0a00c8;
        public static final int profile_friend_removed=0x7f0a00da;
        public static final int profile_getting_activity=0x7f0a00cb;
        public static final int profile_getting_friends_info=0x7f0a00ca;
        public static final int profile_getting_user_info=0x7f0a00c9;
        public static final int profile_image_change_message=0x7f0a00e3;
        public static final int profile_invitation_approve=0x7f0a00d3;
        public static final int profile_invitation_approved=0x7f0a00d6;
        public static final int profile_invitation_approving=0x7f0a00d5;
        public static final int profile_invitation_denied=0x7f0a00d8;
        public static final int profile_invitation_deny=0x7f0a00d4;
        public static final int profile_invitation_denying=0x7f0a00d7;
        public static final int profile_invitation_sending=0x7f0a00cc;
        public static final int profile_invitation_sent=0x7f0a00cd;
        public static final int profile_invitation_text=0x7f0a00d2;
        public static final int profile_mail=0x7f0a00de;
        public static final int profile_mail_sent=0x7f0a00df;
        public static final int profile_mail_shouter_cancel=0x7f0a00e2;
        public static final int profile_mail_shouter_done=0x7f0a00e1;
        public static final int profile_mail_shouter_title=0x7f0a00e0;
        public static final int profile_menu_add_to_home=0x7f0a00d1;
        public static final int profile_menu_image=0x7f0a00db;
        public static final int profile_menu_image_select=0x7f0a00dc;
        public static final int profile_menu_image_take=0x7f0a00dd;
        public static final int profile_menu_remove_friend=0x7f0a00ce;
        public static final int profile_menu_turn_off_notifications=0x7f0a00d0;
        public static final int profile_menu_turn_on_notifications=0x7f0a00cf;
        public static final int profile_removing_friend=0x7f0a00d9;
        public static final int provider_authority=0x7f0a000f;
        public static final int provider_businesses_authority=0x7f0a0011;
        public static final int provider_businesses_business_url=0x7f0a0013;
        public static final int provider_businesses_class=0x7f0a0010;
        public static final int provider_businesses_mimeType_dir=0x7f0a0015;
        public static final int provider_businesses_mimeType_item=0x7f0a0014;
        public static final int provider_businesses_path=0x7f0a0012;
        public static final int provider_checkin_mimeType_dir=0x7f0a0018;
        public static final int provider_checkin_mimeType_item=0x7f0a0019;
        public static final int provider_class=0x7f0a000c;
        public static final int provider_groups_mimeType_dir=0x7f0a001a;
        public static final int provider_groups_mimeType_item=0x7f0a001b;
        public static final int provider_topic_mimeType_dir=0x7f0a0017;
        public static final int provider_topic_mimeType_item=0x7f0a0016;
        public static final int provider_usergroups_mimeType_dir=0x7f0a001c;
        public static final int provider_usergroups_mimeType_item=0x7f0a001d;
        public static final int provider_users_authority=0x7f0a0007;
        public static final int provider_users_byid_path=0x7f0a0009;
        public static final int provider_users_class=0x7f0a0006;
        public static final int provider_users_mimeType_dir=0x7f0a000d;
        public static final int provider_users_mimeType_item=0x7f0a000e;
        public static final int provider_users_path=0x7f0a0008;
        public static final int provider_users_user_byid_url=0x7f0a000b;
        public static final int provider_users_user_url=0x7f0a000a;
        public static final int qrcode_dial=0x7f0a014f;
        public static final int qrcode_email=0x7f0a0151;
        public static final int qrcode_no=0x7f0a0154;
        public static final int qrcode_sms=0x7f0a0152;
        public static final int qrcode_title=0x7f0a014e;
        public static final int qrcode_view=0x7f0a0150;
        public static final int qrcode_yes=0x7f0a0153;
        public static final int ratings_view_reviews=0x7f0a009a;
        public static final int review=0x7f0a00a0;
        public static final int review_added=0x7f0a00a4;
        public static final int review_adding=0x7f0a00a3;
        public static final int review_cancel=0x7f0a00a1;
        public static final int review_done=0x7f0a00a2;
        public static final int review_updated=0x7f0a00a6;
        public static final int review_updating=0x7f0a00a5;
        public static final int search_cancel=0x7f0a0176;
        public static final int search_places_nearby=0x7f0a0174;
        public static final int settings=0x7f0a0113;
        public static final int settings_accounts=0x7f0a0126;
        public static final int settings_accounts_connected=0x7f0a0127;
        public static final int settings_accounts_connected_as=0x7f0a0128;
        public static final int settings_accounts_facebook=0x7f0a0129;
        public static final int settings_accounts_twitter=0x7f0a012a;
        public static final int settings_apply=0x7f0a013a;
        public static final int settings_cancel=0x7f0a013b;
        public static final int settings_city=0x7f0a0120;
        public static final int settings_company=0x7f0a011d;
        public static final int settings_developer=0x7f0a0130;
        public static final int settings_developer_latitude=0x7f0a0132;
        public static final int settings_developer_longitude=0x7f0a0133;
        public static final int settings_developer_mode=0x7f0a0131;
        public static final int settings_feedback=0x7f0a012d;
        public static final int settings_feedback_email=0x7f0a012e;
        public static final int settings_feedback_rate=0x7f0a012f;
        public static final int settings_firstName=0x7f0a011a;
        public static final int settings_getting_user_info=0x7f0a0118;
        public static final int settings_lastName=0x7f0a011b;
        public static final int settings_logout=0x7f0a0114;
        public static final int settings_logout_confirm_message=0x7f0a0115;
        public static final int settings_logout_confirm_no=0x7f0a0117;
        public static final int settings_logout_confirm_yes=0x7f0a0116;
        public static final int settings_menu_facebook_dont_push=0x7f0a0143;
        public static final int settings_menu_facebook_logout=0x7f0a0141;
        public static final int settings_menu_facebook_push=0x7f0a0142;
        public static final int settings_menu_facebook_title=0x7f0a0140;
        public static final int settings_menu_twitter_dont_push=0x7f0a013f;
        public static final int settings_menu_twitter_logout=0x7f0a013d;
        public static final int settings_menu_twitter_push=0x7f0a013e;
        public static final int settings_menu_twitter_title=0x7f0a013c;
        public static final int settings_messages=0x7f0a0144;
        public static final int settings_messages_menu=0x7f0a0145;
        public static final int settings_notifications=0x7f0a0123;
        public static final int settings_notifications_push=0x7f0a0125;
        public static final int settings_notifications_receive=0x7f0a0124;
        public static final int settings_off=0x7f0a0139;
        public static final int settings_on=0x7f0a0138;
        public static final int settings_password=0x7f0a012b;
        public static final int settings_password_change=0x7f0a012c;
        public static final int settings_password_changed=0x7f0a0137;
        public static final int settings_password_changing=0x7f0a0136;
        public static final int settings_password_current_password=0x7f0a0134;
        public static final int settings_password_new_password=0x7f0a0135;
        public static final int settings_phone=0x7f0a011e;
        public static final int settings_profile=0x7f0a0119;
        public static final int settings_title=0x7f0a011c;
        public static final int settings_twitter_user_name=0x7f0a011f;
        public static final int settings_updated_user_data=0x7f0a0122;
        public static final int settings_updating_user_data=0x7f0a0121;
        public static final int shout=0x7f0a009b;
        public static final int shout_added=0x7f0a009f;
        public static final int shout_adding=0x7f0a009e;
        public static final int shout_cancel=0x7f0a009c;
        public static final int shout_done=0x7f0a009d;
        public static final int show_social_buttons=0x7f0a0000;
        public static final int sign_up=0x7f0a004e;
        public static final int sign_up_alternative_login=0x7f0a0059;
        public static final int sign_up_alternative_or=0x7f0a0058;
        public static final int sign_up_alternative_sign_up=0x7f0a0057;
        public static final int sign_up_alternative_text=0x7f0a005a;
        public static final int sign_up_done=0x7f0a005c;
        public static final int sign_up_facebook=0x7f0a0055;
        public static final int sign_up_skip=0x7f0a005b;
        public static final int sign_up_text=0x7f0a004f;
        public static final int sign_up_text_complete=0x7f0a0054;
        public static final int sign_up_text_other=0x7f0a0053;
        public static final int sign_up_text_result_facebook=0x7f0a0051;
        public static final int sign_up_text_result_none=0x7f0a0050;
        public static final int sign_up_text_result_twitter=0x7f0a0052;
        public static final int sign_up_twitter=0x7f0a0056;
        public static final int stardom=0x7f0a0107;
        public static final int stardom_description=0x7f0a0109;
        public static final int stardom_getting=0x7f0a0108;
        public static final int status_update=0x7f0a015f;
        public static final int submit_text=0x7f0a0146;
        public static final int swipe_left_right_message=0x7f0a0177;
        public static final int title=0x7f0a016d;
        public static final int users_group_title=0x7f0a0149;
        public static final int users_list_title=0x7f0a0148;
        public static final int view_on_map=0x7f0a0178;
        public static final int write_comment=0x7f0a0082;
    }
    public static final class style {
        public static final int ActionBarCompatTitle=0x7f0c0016;
        public static final int ActionBarCompatTitleBase=0x7f0c0015;
        public static final int Activity=0x7f0c001d;
        public static final int ActivityFeedPlaceIconStyle=0x7f0c0027;
        public static final int Activity_Comment=0x7f0c0020;
        public static final int Activity_Comment_Author=0x7f0c0021;
        public static final int Activity_Comment_Content=0x7f0c0023;
        public static final int Activity_Comment_Date=0x7f0c0022;
        public static final int Activity_Text=0x7f0c001e;
        public static final int Activity_Text_Empty=0x7f0c001f;
        public static final int BigText=0x7f0c0005;
        public static final int Button=0x7f0c0003;
        public static final int ButtonText=0x7f0c0002;
        public static final int CheckinActionButton=0x7f0c0009;
        public static final int DDRatingBar=0x7f0c000e;
        public static final int DDRatingBarSmall=0x7f0c000f;
        public static final int DDTheme=0x7f0c0010;
        public static final int DetailsButtonLayoutStyle=0x7f0c0026;
        public static final int Dialog_Translucent=0x7f0c0011;
        public static final int GrayBar=0x7f0c0008;
        public static final int HyfeEditText=0x7f0c000b;
        public static final int HyveButton=0x7f0c000a;
        public static final int Item=0x7f0c0000;
        public static final int ItemLocation=0x7f0c0001;
        public static final int ProgressBarStyle=0x7f0c0014;
        public static final int SettingsFieldNameText=0x7f0c000c;
        public static final int SettingsFieldValueText=0x7f0c000d;
        public static final int SubTitleBarStyle=0x7f0c0024;
        public static final int SubtitleBarTextStyle=0x7f0c001b;
        public static final int SubtitleTextShadowStyle=0x7f0c001a;
        public static final int TextAppearance_TabPageIndicator=0x7f0c0031;
        public static final int TextShadowStyle=0x7f0c0019;
        /** Theme for the viewpagerindicator views
         */
        public static final int Theme_PageIndicatorDefaults=0x7f0c002b;
        public static final int TitleBarCompatLogo=0x7f0c0018;
        public static final int TopBarButton=0x7f0c0004;
        public static final int TopBarLayout=0x7f0c0007;
        public static final int TopBarText=0x7f0c0006;
        public static final int ViewPagerIndicator=0x7f0c0029;
        public static final int Widget=0x7f0c002c;
        public static final int Widget_CirclePageIndicator=0x7f0c002d;
        public static final int Widget_TabPageIndicator=0x7f0c002f;
        public static final int Widget_TabPageIndicator_Text=0x7f0c0030;
        public static final int Widget_TitlePageIndicator=0x7f0c002e;
        public static final int Widgets=0x7f0c0012;
        public static final int Widgets_TitleBar=0x7f0c0013;
        public static final int Widgets_TitleBar_Button=0x7f0c001c;
        public static final int activityFeedItemTextStyle=0x7f0c0028;
        public static final int infoTabHeadTextStyle=0x7f0c002a;
        public static final int measurementSubtitleStyle=0x7f0c0025;
        public static final int spinnerBarStyle=0x7f0c0017;
    }
    public static final class xml {
        public static final int searchable=0x7f050000;
    }
    public static final class styleable {
        /** Attributes that can be used with a CirclePageIndicator
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td>{@link #CirclePageIndicator_centered me.welretor.sifeworldcup2012:centered}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_fillColor me.welretor.sifeworldcup2012:fillColor}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_orientation me.welretor.sifeworldcup2012:orientation}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_pageColor me.welretor.sifeworldcup2012:pageColor}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_radius me.welretor.sifeworldcup2012:radius}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_snap me.welretor.sifeworldcup2012:snap}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_strokeColor me.welretor.sifeworldcup2012:strokeColor}</td><td></td></tr>
         <tr><td>{@link #CirclePageIndicator_strokeWidth me.welretor.sifeworldcup2012:strokeWidth}</td><td></td></tr>
         </table>
         @see #CirclePageIndicator_centered
         @see #CirclePageIndicator_fillColor
         @see #CirclePageIndicator_orientation
         @see #CirclePageIndicator_pageColor
         @see #CirclePageIndicator_radius
         @see #CirclePageIndicator_snap
         @see #CirclePageIndicator_strokeColor
         @see #CirclePageIndicator_strokeWidth
        */
        public static final int[] CirclePageIndicator = {
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
        };
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#centered}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
         
          @attr name me.welretor.sifeworldcup2012:centered
        */
        public static final int CirclePageIndicator_centered = 0;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#fillColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:fillColor
        */
        public static final int CirclePageIndicator_fillColor = 1;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#orientation}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          @attr name me.welretor.sifeworldcup2012:orientation
        */
        public static final int CirclePageIndicator_orientation = 3;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#pageColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:pageColor
        */
        public static final int CirclePageIndicator_pageColor = 2;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#radius}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:radius
        */
        public static final int CirclePageIndicator_radius = 4;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#snap}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
         
          @attr name me.welretor.sifeworldcup2012:snap
        */
        public static final int CirclePageIndicator_snap = 5;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#strokeColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:strokeColor
        */
        public static final int CirclePageIndicator_strokeColor = 6;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#strokeWidth}
          attribute's value can be found in the {@link #CirclePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:strokeWidth
        */
        public static final int CirclePageIndicator_strokeWidth = 7;
        /** Attributes that can be used with a Gallery.
         These attributes can be used with a Gallery XML tag
         (or it's ImageGallery sub class).
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td>{@link #ImageGallery_android_galleryItemBackground android:galleryItemBackground}</td><td>Background drawable to use for the individual items.</td></tr>
         </table>
         @see #ImageGallery_android_galleryItemBackground
        */
        public static final int[] ImageGallery = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #ImageGallery} array.
         
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
         
          @attr name android:galleryItemBackground
        */
        public static final int ImageGallery_android_galleryItemBackground = 0;
        /** Attributes for the RatingsView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td>{@link #RatingsView_comments me.welretor.sifeworldcup2012:comments}</td><td></td></tr>
         <tr><td>{@link #RatingsView_rating me.welretor.sifeworldcup2012:rating}</td><td></td></tr>
         </table>
         @see #RatingsView_comments
         @see #RatingsView_rating
        */
        public static final int[] RatingsView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#comments}
          attribute's value can be found in the {@link #RatingsView} array.
         
          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
         
          @attr name me.welretor.sifeworldcup2012:comments
        */
        public static final int RatingsView_comments = 1;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#rating}
          attribute's value can be found in the {@link #RatingsView} array.
         
          
          @attr name me.welretor.sifeworldcup2012:rating
        */
        public static final int RatingsView_rating = 0;
        /** Attributes that can be used with a TitlePageIndicator.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td>{@link #TitlePageIndicator_clipPadding me.welretor.sifeworldcup2012:clipPadding}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_footerColor me.welretor.sifeworldcup2012:footerColor}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_footerIndicatorHeight me.welretor.sifeworldcup2012:footerIndicatorHeight}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_footerIndicatorStyle me.welretor.sifeworldcup2012:footerIndicatorStyle}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_footerIndicatorUnderlinePadding me.welretor.sifeworldcup2012:footerIndicatorUnderlinePadding}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_footerLineHeight me.welretor.sifeworldcup2012:footerLineHeight}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_footerPadding me.welretor.sifeworldcup2012:footerPadding}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_selectedBold me.welretor.sifeworldcup2012:selectedBold}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_selectedColor me.welretor.sifeworldcup2012:selectedColor}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_textColor me.welretor.sifeworldcup2012:textColor}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_textSize me.welretor.sifeworldcup2012:textSize}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_titlePadding me.welretor.sifeworldcup2012:titlePadding}</td><td></td></tr>
         <tr><td>{@link #TitlePageIndicator_topPadding me.welretor.sifeworldcup2012:topPadding}</td><td></td></tr>
         </table>
         @see #TitlePageIndicator_clipPadding
         @see #TitlePageIndicator_footerColor
         @see #TitlePageIndicator_footerIndicatorHeight
         @see #TitlePageIndicator_footerIndicatorStyle
         @see #TitlePageIndicator_footerIndicatorUnderlinePadding
         @see #TitlePageIndicator_footerLineHeight
         @see #TitlePageIndicator_footerPadding
         @see #TitlePageIndicator_selectedBold
         @see #TitlePageIndicator_selectedColor
         @see #TitlePageIndicator_textColor
         @see #TitlePageIndicator_textSize
         @see #TitlePageIndicator_titlePadding
         @see #TitlePageIndicator_topPadding
        */
        public static final int[] TitlePageIndicator = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021
        };
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#clipPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:clipPadding
        */
        public static final int TitlePageIndicator_clipPadding = 0;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#footerColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:footerColor
        */
        public static final int TitlePageIndicator_footerColor = 1;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#footerIndicatorHeight}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:footerIndicatorHeight
        */
        public static final int TitlePageIndicator_footerIndicatorHeight = 4;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#footerIndicatorStyle}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          <p>May be an integer value, such as "<code>100</code>".
         
          @attr name me.welretor.sifeworldcup2012:footerIndicatorStyle
        */
        public static final int TitlePageIndicator_footerIndicatorStyle = 3;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#footerIndicatorUnderlinePadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:footerIndicatorUnderlinePadding
        */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#footerLineHeight}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:footerLineHeight
        */
        public static final int TitlePageIndicator_footerLineHeight = 2;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#footerPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:footerPadding
        */
        public static final int TitlePageIndicator_footerPadding = 6;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#selectedBold}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
         
          @attr name me.welretor.sifeworldcup2012:selectedBold
        */
        public static final int TitlePageIndicator_selectedBold = 8;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#selectedColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:selectedColor
        */
        public static final int TitlePageIndicator_selectedColor = 7;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#textColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:textColor
        */
        public static final int TitlePageIndicator_textColor = 9;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#textSize}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:textSize
        */
        public static final int TitlePageIndicator_textSize = 10;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#titlePadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:titlePadding
        */
        public static final int TitlePageIndicator_titlePadding = 11;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#topPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:topPadding
        */
        public static final int TitlePageIndicator_topPadding = 12;
        /**
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td>{@link #ViewPagerIndicator_vpiCirclePageIndicatorStyle me.welretor.sifeworldcup2012:vpiCirclePageIndicatorStyle}</td><td></td></tr>
         <tr><td>{@link #ViewPagerIndicator_vpiTabPageIndicatorStyle me.welretor.sifeworldcup2012:vpiTabPageIndicatorStyle}</td><td></td></tr>
         <tr><td>{@link #ViewPagerIndicator_vpiTabTextStyle me.welretor.sifeworldcup2012:vpiTabTextStyle}</td><td></td></tr>
         <tr><td>{@link #ViewPagerIndicator_vpiTitlePageIndicatorStyle me.welretor.sifeworldcup2012:vpiTitlePageIndicatorStyle}</td><td></td></tr>
         </table>
         @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
         @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
         @see #ViewPagerIndicator_vpiTabTextStyle
         @see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
        */
        public static final int[] ViewPagerIndicator = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#vpiCirclePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.
         
          <p>May be a reference to another resource, in the form
          "<code>@[<i>package</i>:]<i>type</i>/<i>name</i></code>".
         
          @attr name me.welretor.sifeworldcup2012:vpiCirclePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#vpiTabPageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:vpiTabPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#vpiTabTextStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:vpiTabTextStyle
        */
        public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
        /**
          <p>This symbol is the offset where the {@link me.welretor.sifeworldcup2012.R.attr#vpiTitlePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.
         
          
          @attr name me.welretor.sifeworldcup2012:vpiTitlePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
    }
}
