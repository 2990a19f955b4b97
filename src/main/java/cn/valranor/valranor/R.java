package cn.valranor.valranor;

// Resource ID constants, grouped by resource type.
public final class R {
    public static final class anim {
        /** 顶部进入动画
        
         此资源使用的公共标识符为：
         <p>
         <b>Type:</b> anim
         </p>
         */
        public static final int act_bottom_to_top=0x7f040000;
        /** 顶部离开动画
        
         此资源使用的公共标识符为：
         <p>
         <b>Type:</b> anim
         </p>
         */
        public static final int act_top_to_bottom=0x7f040001;
        public static final int activity_alpha_in=0x7f040002;
        public static final int activity_alpha_out=0x7f040003;
        public static final int alpha_in=0x7f040004;
        public static final int alpha_out=0x7f040005;
        public static final int anim_enter=0x7f040006;
        public static final int anim_out=0x7f040007;
        public static final int back_enter=0x7f040008;
        public static final int back_out=0x7f040009;
        public static final int coach_time_left_in=0x7f04000a;
        public static final int coach_time_left_out=0x7f04000b;
        public static final int cycle_7=0x7f04000c;
        public static final int exp_bar2=0x7f04000d;
        public static final int floating_action_button_hide=0x7f04000e;
        public static final int floating_action_button_show=0x7f04000f;
        public static final int guidetranslate=0x7f040010;
        public static final int home_top_grid_bg_ani=0x7f040011;
        public static final int job_in=0x7f040012;
        public static final int job_out=0x7f040013;
        public static final int pop_alpha_out=0x7f040014;
        public static final int pop_scale_in=0x7f040015;
        public static final int popovershootinterpolator=0x7f040016;
        public static final int push_bottom_in=0x7f040017;
        public static final int push_bottom_in_all=0x7f040018;
        public static final int push_bottom_out=0x7f040019;
        public static final int push_bottom_out_all=0x7f04001a;
        public static final int push_left_in=0x7f04001b;
        public static final int push_left_out=0x7f04001c;
        public static final int shake_animote=0x7f04001d;
        public static final int training_done_result_anim=0x7f04001e;
        public static final int training_done_result_item_slide_right=0x7f04001f;
        public static final int translate_alpha_four=0x7f040020;
        public static final int translate_alpha_one=0x7f040021;
        public static final int translate_alpha_three=0x7f040022;
        public static final int translate_alpha_two=0x7f040023;
        public static final int umeng_socialize_fade_in=0x7f040024;
        public static final int umeng_socialize_fade_out=0x7f040025;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040026;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040027;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040028;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040029;
        public static final int user_time_right_in=0x7f04002a;
        public static final int user_time_right_out=0x7f04002b;
        public static final int wheel_push_in=0x7f04002c;
    }
    public static final class array {
        public static final int date=0x7f060000;
    }
    public static final class attr {
        //手势滑动，触发区域大小
        public static final int EdgeFlag = 0x7f010001;
        //手势滑动，边缘尺寸
        public static final int EdgeSize = 0x7f010000;
        //自定义尺寸
        public static final int ProgramtextSize = 0x7f01003f;
        //手势滑动，底部阴影
        public static final int ShadowBottom = 0x7f010004;
        //手势滑动，左侧阴影
        public static final int ShadowLeft = 0x7f010002;
        //手势滑动，右侧阴影
        public static final int ShadowRight = 0x7f010003;
        public static final int SwipeBackLayoutStyle = 0x7f01000a;
        public static final int actionDistance = 0x7f010033;
        public static final int animAlphaStart = 0x7f010007;
        //展开/折叠动画的时间
        public static final int animDuration = 0x7f010006;
        public static final int apbLineWith = 0x7f010029;
        public static final int apbPadding = 0x7f010028;
        public static final int borderColor = 0x7f01004f;
        public static final int borderRadius = 0x7f010050;
        public static final int borderWidth = 0x7f01004e;
        public static final int border_color = 0x7f01000c;
        public static final int border_width = 0x7f01000b;
        public static final int canDrag = 0x7f01003d;
        public static final int canRotate = 0x7f01003e;
        public static final int centerColor = 0x7f01000d;
        public static final int centertextSize = 0x7f010014;
        public static final int childSize = 0x7f01002c;
        public static final int collapseDrawable = 0x7f010009;
        public static final int deftextColor = 0x7f01001b;
        public static final int deftextSize = 0x7f01001a;
        public static final int drawMask = 0x7f010027;
        public static final int expandDrawable = 0x7f010008;
        //float button 背景色
        public static final int floatingActionButtonColor = 0x7f010055;
        public static final int floatingActionButtonImplicitElevation = 0x7f010057;
        //float button 阴影效果
        public static final int floatingActionButtonShadow = 0x7f010058;
        //float button 大小
        public static final int floatingActionButtonSize = 0x7f010056;
        //float button 大小样式
        public static final int floatingActionButtonStyle = 0x7f010040;
        public static final int footerColor = 0x7f01004d;
        public static final int footerLineHeight = 0x7f01004c;
        public static final int fromDegrees = 0x7f01002a;
        public static final int grayColor = 0x7f01000f;
        //view的高度
        public static final int height = 0x7f01004b;
        public static final int isSameWith = 0x7f010034;
        public static final int is_open_camera = 0x7f010048;
        public static final int leftHolderWidth = 0x7f01002d;
        public static final int lineColor = 0x7f010035;
        public static final int max = 0x7f010016;
        public static final int maxCollapsedLines = 0x7f010005;
        public static final int maxRotation = 0x7f010031;
        //自定义尺寸
        public static final int maxTextSize = 0x7f010039;
        //自定义尺寸
        public static final int maxWidth = 0x7f010015;
        public static final int menuStart = 0x7f01003c;
        //自定义尺寸
        public static final int minTextSize = 0x7f010038;
        public static final int myTextColor = 0x7f010037;
        public static final int mytextbottomcolor = 0x7f01003a;
        public static final int mytextbottomconten = 0x7f01003b;
        public static final int needAnim = 0x7f010018;
        //自定义尺寸
        public static final int paddingBottom = 0x7f010024;
        //指定控价内部元素的距离
        public static final int paddingLeft = 0x7f010021;
        //指定控价内部元素的距离
        public static final int paddingRight = 0x7f010022;
        //指定控价内部元素的距离
        public static final int paddingTop = 0x7f010023;
        public static final int passwordColor = 0x7f010053;
        public static final int passwordLength = 0x7f010051;
        public static final int passwordRadius = 0x7f010054;
        public static final int passwordWidth = 0x7f010052;
        public static final int picColor = 0x7f010036;
        public static final int progressColor = 0x7f010011;
        //录制视频最大所给时间
        public static final int record_max_time = 0x7f010049;
        public static final int roundAngleHeight = 0x7f010026;
        //圆角：尺寸
        public static final int roundAngleWidth = 0x7f010025;
        public static final int roundColor = 0x7f01000e;
        public static final int roundProgressColor = 0x7f010010;
        //圆环的宽度
        public static final int roundWidth = 0x7f010012;
        public static final int scaleDownGravity = 0x7f010032;
        public static final int selectedColor = 0x7f01001d;
        public static final int selectedHeight = 0x7f01001e;
        public static final int sriv_border_color = 0x7f010046;
        public static final int sriv_border_width = 0x7f010045;
        public static final int sriv_left_bottom_corner_radius = 0x7f010043;
        public static final int sriv_left_top_corner_radius = 0x7f010041;
        public static final int sriv_oval = 0x7f010047;
        public static final int sriv_right_bottom_corner_radius = 0x7f010044;
        public static final int sriv_right_top_corner_radius = 0x7f010042;
        public static final int style = 0x7f010019;
        public static final int textColor = 0x7f010013;
        public static final int textColorindicator = 0x7f01001c;
        public static final int textIsDisplayable = 0x7f010017;
        public static final int toDegrees = 0x7f01002b;
        public static final int unSelectedHeight = 0x7f01001f;
        public static final int unselectedAlpha = 0x7f01002e;
        public static final int unselectedColor = 0x7f010020;
        public static final int unselectedSaturation = 0x7f01002f;
        public static final int unselectedScale = 0x7f010030;
        //view的宽度
        public static final int width = 0x7f01004a;
    }
    public static final class color {
        public static final int Calendar_DayBgColor=0x7f070031;
        public static final int Calendar_WeekBgColor=0x7f07002f;
        public static final int Calendar_WeekFontColor=0x7f070030;
        public static final int androidColorA=0x7f070000;
        public static final int androidColorB=0x7f070001;
        public static final int androidColorC=0x7f070002;
        public static final int androidColorD=0x7f070003;
        public static final int androidColorE=0x7f070004;
        public static final int bgcolor=0x7f07002c;
        public static final int bggray=0x7f070040;
        public static final int black=0x7f07002b;
        public static final int border_color=0x7f07001f;
        public static final int calendar_background=0x7f07001d;
        public static final int colorBGblack=0x7f07003a;
        public static final int commonReminder=0x7f070037;
        public static final int current_day_color=0x7f070025;
        public static final int day_color=0x7f070021;
        public static final int default_tab_indicator_selected_color=0x7f070043;
        public static final int default_tab_indicator_unselected_color=0x7f070042;
        public static final int fengexian=0x7f070009;
        public static final int fengexiantop_bottom=0x7f07000a;
        public static final int gray=0x7f070038;
        public static final int hometop_colorBGblack=0x7f07003b;
        public static final int valranor_attention_color=0x7f070018;
        public static final int valranor_blue=0x7f07000c;
        public static final int valranor_bottomcolor=0x7f07000d;
        public static final int valranor_frontcolor=0x7f07000f;
        public static final int valranor_green=0x7f070019;
        public static final int valranor_guidbottomcolor=0x7f07000e;
        public static final int valranor_mylessons_analysis_fengexian=0x7f07001b;
        public static final int valranor_orange=0x7f07001a;
        public static final int valranor_redcorlor=0x7f070013;
        public static final int valranor_sendprivatebackcolor=0x7f070015;
        public static final int valranor_sendprivatebottom=0x7f070014;
        public static final int valranor_tag_green_color=0x7f07001c;
        public static final int valranor_textcolor=0x7f070011;
        public static final int valranor_timecolor=0x7f070012;
        public static final int valranor_topbarcolor=0x7f070010;
        public static final int valranor_translucent=0x7f070016;
        public static final int valranor_translucent_white=0x7f070017;
        public static final int valranor_yellow=0x7f07000b;
        public static final int inner_grid_color=0x7f070022;
        public static final int isHoliday_BgColor=0x7f070032;
        public static final int isPresentMonth_FontColor=0x7f070034;
        public static final int isToday_BgColor=0x7f070035;
        public static final int light_gray=0x7f07003d;
        public static final int pop_bg_color=0x7f07003c;
        public static final int pop_bg_deepgray=0x7f07003e;
        public static final int possible_result_points=0x7f070007;
        public static final int prev_next_month_day_color=0x7f070023;
        public static final int recordremind_background=0x7f07001e;
        public static final int recordremindtext_color=0x7f070024;
        public static final int red=0x7f07002e;
        public static final int result_view=0x7f070005;
        public static final int specialReminder=0x7f070036;
        public static final int sunday_saturday_color=0x7f070028;
        public static final int sunday_saturday_prev_next_month_day_color=0x7f070029;
        public static final int textblue=0x7f070039;
        public static final int today_background_color=0x7f070026;
        public static final int today_color=0x7f070027;
        public static final int trainingred=0x7f07003f;
        public static final int transparent=0x7f070008;
        public static final int txtcolor=0x7f07002d;
        public static final int umeng_socialize_color_group=0x7f070045;
        public static final int umeng_socialize_comments_bg=0x7f070044;
        public static final int umeng_socialize_divider=0x7f070048;
        public static final int umeng_socialize_edit_bg=0x7f07004f;
        public static final int umeng_socialize_grid_divider_line=0x7f070050;
        public static final int umeng_socialize_list_item_bgcolor=0x7f070047;
        public static final int umeng_socialize_list_item_textcolor=0x7f070046;
        public static final int umeng_socialize_text_friends_list=0x7f07004b;
        public static final int umeng_socialize_text_share_content=0x7f07004c;
        public static final int umeng_socialize_text_time=0x7f070049;
        public static final int umeng_socialize_text_title=0x7f07004a;
        public static final int umeng_socialize_text_ucenter=0x7f07004e;
        public static final int umeng_socialize_ucenter_bg=0x7f07004d;
        public static final int unPresentMonth_FontColor=0x7f070033;
        public static final int viewfinder_mask=0x7f070006;
        public static final int w4yred=0x7f070041;
        public static final int weekname_color=0x7f070020;
        public static final int white=0x7f07002a;
    }
    public static final class dimen {
        public static final int DohiitRoundTextsize=0x7f080062;
        public static final int activity_horizontal_margin=0x7f080047;
        public static final int activity_vertical_margin=0x7f080048;
        public static final int alphabet_size=0x7f080065;
        public static final int awardimgwidth=0x7f080064;
        public static final int back_bnt_size=0x7f08000d;
        public static final int badge_big=0x7f080018;
        public static final int badge_center=0x7f080019;
        public static final int badge_small=0x7f08001a;
        public static final int barrageicon=0x7f080051;
        //底部标签的字体
        public static final int bottom_tab_font_size=0x7f080007;
        public static final int bottom_tab_padding_drawable=0x7f080035;
        //底部按钮自身的位移
        public static final int bottom_tab_padding_up=0x7f080034;
        public static final int button_mid_height=0x7f08001c;
        public static final int button_small_height=0x7f08001b;
        //按钮自身的宽度
        public static final int button_width_bigest=0x7f08001f;
        //按钮自身的宽度
        public static final int button_width_mid=0x7f08001e;
        //按钮自身的宽度
        public static final int button_width_small=0x7f08001d;
        public static final int circlebottommax=0x7f080052;
        public static final int common_margin=0x7f080049;
        public static final int default_tab_indicator_paddingbottom=0x7f080003;
        public static final int default_tab_indicator_paddingleft=0x7f080000;
        public static final int default_tab_indicator_paddingright=0x7f080001;
        public static final int default_tab_indicator_paddingtop=0x7f080002;
        public static final int default_tab_indicator_selected_height=0x7f080005;
        public static final int default_tab_indicator_textsize=0x7f080004;
        public static final int default_tab_indicator_unselected_height=0x7f080006;
        public static final int dohiitrestmargin=0x7f080050;
        public static final int dohitnoew_training_num_section=0x7f080032;
        public static final int emotion_item_view_height=0x7f080041;
        public static final int floating_action_button_elevation=0x7f080055;
        public static final int floating_action_button_margin_mini=0x7f080059;
        public static final int floating_action_button_margin_mini_minus=0x7f08005a;
        public static final int floating_action_button_margin_normal=0x7f080057;
        public static final int floating_action_button_margin_normal_minus=0x7f080058;
        public static final int floating_action_button_shadow_radius=0x7f080056;
        public static final int floating_action_button_size_mini=0x7f080054;
        public static final int floating_action_button_size_normal=0x7f080053;
        public static final int header_big=0x7f080012;
        public static final int header_biger=0x7f080011;
        public static final int header_bigest=0x7f080010;
        public static final int header_mid=0x7f080013;
        public static final int header_shadow=0x7f08000f;
        public static final int header_small=0x7f080014;
        public static final int header_smaller=0x7f080015;
        public static final int header_smallest=0x7f080016;
        public static final int hiititemicon=0x7f08004f;
        public static final int hiititemiconbgheight=0x7f08004e;
        public static final int hiititemiconbgwidth=0x7f08004d;
        public static final int home_timetable_bottommargin=0x7f08005c;
        public static final int large_padding_length=0x7f080039;
        public static final int linespace_big=0x7f08005f;
        public static final int linespace_small=0x7f08005e;
        //列表头部图片的高度
        public static final int list_header_img_height=0x7f08005b;
        public static final int margin_five=0x7f08002d;
        public static final int margin_mid=0x7f08002b;
        public static final int margin_small=0x7f08002c;
        public static final int marginbetweentext=0x7f08005d;
        public static final int marginbetweentext_mid=0x7f080060;
        public static final int maxDohiitRound=0x7f080061;
        public static final int menuChildSize=0x7f08004c;
        public static final int menuFromDegrees=0x7f08004a;
        public static final int menuToDegrees=0x7f08004b;
        public static final int new_blog_size=0x7f080040;
        public static final int no_result_padding_length=0x7f080046;
        public static final int normal_padding_length=0x7f080045;
        public static final int notifycation_red=0x7f080020;
        public static final int padding_eight=0x7f080017;
        public static final int right_wenzi_bnt_size=0x7f08000e;
        public static final int section_big_height=0x7f080031;
        public static final int section_height=0x7f08002f;
        public static final int section_height_small=0x7f08002e;
        public static final int section_mid_height=0x7f080030;
        public static final int splash_test_center_margin_right=0x7f080043;
        public static final int splash_test_top_margin_top=0x7f080042;
        public static final int splitLineHeight=0x7f08000c;
        public static final int sta_height=0x7f080038;
        public static final int strokehight=0x7f08000b;
        public static final int switch_logo_bottom_padding=0x7f080036;
        public static final int textsize_big=0x7f080023;
        public static final int textsize_biger=0x7f080022;
        public static final int textsize_bigest=0x7f080021;
        public static final int textsize_mid=0x7f080024;
        public static final int textsize_small=0x7f080025;
        public static final int textsize_smaller=0x7f080026;
        public static final int textsize_smallest=0x7f080027;
        public static final int textsize_smallestfinal=0x7f080028;
        public static final int textsize_surperbig=0x7f080029;
        public static final int textsize_surperbiger=0x7f08002a;
        public static final int timeline_pic_content_margin=0x7f080033;
        public static final int title_height=0x7f08003f;
        public static final int title_text_size=0x7f080044;
        public static final int top_bar=0x7f080008;
        public static final int top_margin=0x7f080009;
        public static final int umeng_socialize_pad_window_height=0x7f080066;
        public static final int umeng_socialize_pad_window_width=0x7f080067;
        public static final int w4ytextsize=0x7f080063;
        public static final int widget_content_margin_left=0x7f08003d;
        public static final int widget_content_margin_top=0x7f08003c;
        public static final int widget_height=0x7f080037;
        public static final int widget_logo_size=0x7f08003e;
        public static final int widget_write_margin_left=0x7f08003b;
        public static final int widget_write_margin_top=0x7f08003a;
        public static final int youjiantou_size=0x7f08000a;
    }
    public static final class drawable {
        public static final int abattery=0x7f020000;
        public static final int add=0x7f020001;
        public static final int add_program_btn=0x7f020002;
        public static final int addnewfeed_icon=0x7f020003;
        public static final int addnewprogram=0x7f020004;
        public static final int address_item_radio_off=0x7f020005;
        public static final int address_item_radio_on=0x7f020006;
        public static final int addtask_icon=0x7f020007;
        public static final int addtasktojob_grayicon=0x7f020008;
        public static final int addtasktojob_icon=0x7f020009;
        public static final int aerobic_progress_bar_drawable=0x7f02000a;
        public static final int alert=0x7f02000b;
        public static final int ask_big_icon=0x7f02000c;
        public static final int ask_icon=0x7f02000d;
        public static final int atme=0x7f02000e;
        public static final int atmebold=0x7f02000f;
        public static final int axinlv=0x7f020010;
        public static final int back=0x7f020011;
        public static final int back_white=0x7f020012;
        public static final int badge_calorie=0x7f020013;
        public static final int badge_energy=0x7f020014;
        public static final int badge_experience=0x7f020015;
        public static final int badge_time=0x7f020016;
        public static final int badge_weight=0x7f020017;
        public static final int bantouming=0x7f020018;
        public static final int barrage_item_bg=0x7f020019;
        public static final int bd_icon=0x7f02001a;
        public static final int bell=0x7f02001b;
        public static final int bg=0x7f02001c;
        public static final int big_addcircle=0x7f02001d;
        public static final int big_addcirclesucess=0x7f02001e;
        public static final int big_circleicon=0x7f02001f;
        public static final int bind_club_dialog_bg=0x7f020020;
        public static final int black=0x7f02031b;
        public static final int blood_bg=0x7f020021;
        public static final int blood_empty=0x7f020022;
        public static final int blood_full=0x7f020023;
        public static final int blood_gray=0x7f020024;
        public static final int blood_mid=0x7f020025;
        public static final int blood_rating_bar=0x7f020026;
        public static final int blood_red=0x7f020027;
        public static final int blood_time_bg=0x7f020028;
        public static final int blue_mid_corn_bnt=0x7f020029;
        public static final int bonus_coins=0x7f02002a;
        public static final int bottomlogo=0x7f02002b;
        public static final int boy_def=0x7f02002c;
        public static final int boy_icon=0x7f02002d;
        public static final int boy_sel=0x7f02002e;
        public static final int button_more=0x7f02002f;
        public static final int buy_back_red=0x7f020030;
        public static final int buyprogrambg=0x7f020031;
        public static final int cai=0x7f020032;
        public static final int camera_change=0x7f020033;
        public static final int camera_scan=0x7f020034;
        public static final int cameraframe=0x7f020035;
        public static final int cameraheader=0x7f020036;
        public static final int cancel_land=0x7f020037;
        public static final int center_btn=0x7f020038;
        public static final int centerbottom=0x7f020039;
        public static final int centerbottom_small=0x7f02003a;
        public static final int centertop=0x7f02003b;
        public static final int centertop_small=0x7f02003c;
        public static final int chaetosema=0x7f02003d;
        public static final int chatting_left_bg_normal=0x7f02003e;
        public static final int chatting_right_bg_normal=0x7f02003f;
        public static final int choose=0x7f020040;
        public static final int choose_select_bg=0x7f020041;
        public static final int choosepic=0x7f020042;
        public static final int chooser_pic_normal=0x7f020043;
        public static final int chooser_pic_pre=0x7f020044;
        public static final int chooserace_sel_green_bg=0x7f020045;
        public static final int chooserpic1=0x7f020046;
        public static final int circle_btn=0x7f020047;
        public static final int circle_buy=0x7f020048;
        public static final int circle_friend=0x7f020049;
        public static final int circle_icon=0x7f02004a;
        public static final int circle_icon_gray=0x7f02004b;
        public static final int circle_white_btn=0x7f02004c;
        public static final int circlebg=0x7f02004d;
        public static final int circlegreen=0x7f02004e;
        public static final int clock=0x7f02004f;
        public static final int clockleft=0x7f020050;
        public static final int clockright=0x7f020051;
        public static final int close=0x7f020052;
        public static final int close_list=0x7f020053;
        public static final int close_white=0x7f020054;
        public static final int closex=0x7f020055;
        public static final int club=0x7f020056;
        public static final int club_icon=0x7f020057;
        public static final int coach_cai=0x7f020058;
        public static final int coach_renzheng=0x7f020059;
        public static final int coach_tag=0x7f02005a;
        public static final int coach_zan=0x7f02005b;
        public static final int colliction_xinlv_icon=0x7f02005c;
        public static final int com_shamanland_fab_circle_mini=0x7f02005d;
        public static final int com_shamanland_fab_circle_normal=0x7f02005e;
        public static final int com_shamanland_fab_mini=0x7f02005f;
        public static final int com_shamanland_fab_normal=0x7f020060;
        public static final int com_shamanland_fab_shadow=0x7f020061;
        public static final int coner_bg_deepgray=0x7f020062;
        public static final int coner_bg_gray=0x7f020063;
        public static final int coner_bg_strok_gray=0x7f020064;
        public static final int coner_bg_textcolor=0x7f020065;
        public static final int coner_bg_white=0x7f020066;
        public static final int coner_gray_bg_down=0x7f020067;
        public static final int contraspbone=0x7f020068;
        public static final int contraspbtwo=0x7f020069;
        public static final int corner_blue=0x7f02006a;
        public static final int corner_close=0x7f02006b;
        public static final int coupon_icon=0x7f02006c;
        public static final int cource=0x7f02006d;
        public static final int course_list=0x7f02006e;
        public static final int creat_group_nopass=0x7f02006f;
        public static final int creat_group_pass=0x7f020070;
        public static final int creatcircleicon=0x7f020071;
        public static final int cricle_device=0x7f020072;
        public static final int cshop=0x7f020073;
        public static final int deep_gray_corner=0x7f020074;
        public static final int default_cover_chang=0x7f020075;
        public static final int default_cover_zheng=0x7f020076;
        public static final int default_image=0x7f020077;
        public static final int default_program_icon=0x7f020078;
        public static final int del=0x7f020079;
        public static final int del_box=0x7f02007a;
        public static final int del_icon_normal=0x7f02007b;
    }
}
