package com.mc.thikrwatasbihfree;

public final class R {
    public static final class array {
        public static final int lang_array=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bell=0x7f020000;
        public static final int bg_tasbih=0x7f020001;
        public static final int bkg_about=0x7f020002;
        public static final int bkg_choice=0x7f020003;
        public static final int bkg_tasbih=0x7f020004;
        public static final int bkg_thikr=0x7f020005;
        public static final int btn_abm=0x7f020006;
        public static final int btn_back=0x7f020007;
        public static final int btn_config=0x7f020008;
        public static final int btn_help=0x7f020009;
        public static final int btn_info=0x7f02000a;
        public static final int btn_pause=0x7f02000b;
        public static final int btn_sphere=0x7f02000c;
        public static final int btn_stop=0x7f02000d;
        public static final int btn_tasbih=0x7f02000e;
        public static final int btn_thikr=0x7f02000f;
        public static final int ic_beep=0x7f020010;
        public static final int ic_end=0x7f020011;
        public static final int ic_melody=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int popup_frame=0x7f020014;
        public static final int splash=0x7f020015;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f070004;
        public static final int alertModeDefaultLayout=0x7f07003d;
        public static final int alertModeLayout=0x7f07003b;
        public static final int alertModeTitle=0x7f07003c;
        public static final int alertMode_beep=0x7f070015;
        public static final int alertMode_end=0x7f070016;
        public static final int alertMode_rg=0x7f07003e;
        public static final int alertMode_vibration=0x7f070013;
        public static final int btnTasbih=0x7f070007;
        public static final int btnThikr=0x7f070006;
        public static final int btn_abm=0x7f070008;
        public static final int btn_back=0x7f070003;
        public static final int btn_ball=0x7f070029;
        public static final int btn_cancel=0x7f07001a;
        public static final int btn_config=0x7f070020;
        public static final int btn_end=0x7f07001f;
        public static final int btn_help=0x7f070021;
        public static final int btn_info=0x7f07000b;
        public static final int btn_info_thikr=0x7f07003f;
        public static final int btn_pause=0x7f070023;
        public static final int btn_save=0x7f070019;
        public static final int btn_stop=0x7f070024;
        public static final int count_cycle=0x7f07000e;
        public static final int endTimeTP=0x7f07003a;
        public static final int h_name=0x7f07001d;
        public static final int help_layout=0x7f07001b;
        public static final int imageView1=0x7f07001e;
        public static final int lang_picker=0x7f07000a;
        public static final int linearLayout1=0x7f070000;
        public static final int linearLayout2=0x7f070009;
        public static final int linearLayout3=0x7f070005;
        public static final int linearLayout4=0x7f07000c;
        public static final int linearLayout5=0x7f070022;
        public static final int rb_100=0x7f070010;
        public static final int rb_1000=0x7f070011;
        public static final int rb_33=0x7f07000f;
        public static final int reminder1DefaultLayout=0x7f070035;
        public static final int reminder1Title=0x7f070036;
        public static final int reminder2DefaultLayout=0x7f070038;
        public static final int reminder2Title=0x7f070039;
        public static final int rg_alertMode=0x7f070014;
        public static final int scrollView1=0x7f07002a;
        public static final int startTimeTP=0x7f070037;
        public static final int t_120=0x7f070034;
        public static final int t_30=0x7f070031;
        public static final int t_60=0x7f070032;
        public static final int t_90=0x7f070033;
        public static final int t_choser=0x7f07002f;
        public static final int textView1=0x7f070002;
        public static final int textView2=0x7f070001;
        public static final int time_cycle=0x7f070030;
        public static final int timerDefaultLayout=0x7f07002c;
        public static final int timerLayout=0x7f07002b;
        public static final int timerTitle=0x7f07002d;
        public static final int timerToggleButton=0x7f07002e;
        public static final int tv_alert_mode=0x7f070012;
        public static final int tv_current=0x7f070025;
        public static final int tv_cycle_count=0x7f07000d;
        public static final int tv_toast=0x7f070040;
        public static final int tv_today=0x7f070027;
        public static final int tv_vibrate_on_tap=0x7f070017;
        public static final int txt_help=0x7f07001c;
        public static final int val_current=0x7f070026;
        public static final int val_today=0x7f070028;
        public static final int vibrate=0x7f070018;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int choice_screen=0x7f030001;
        public static final int config_dialog=0x7f030002;
        public static final int help_layout=0x7f030003;
        public static final int reminder_panel=0x7f030004;
        public static final int splash_screen=0x7f030005;
        public static final int tasbih=0x7f030006;
        public static final int thikr=0x7f030007;
        public static final int toast=0x7f030008;
    }
    public static final class raw {
        public static final int end=0x7f040000;
    }
    public static final class string {
        public static final int about=0x7f05001e;
        public static final int alert_beep=0x7f050008;
        public static final int alert_end=0x7f05000a;
        public static final int alert_melody=0x7f050009;
        public static final int alert_mode=0x7f050006;
        public static final int alert_vibration=0x7f050007;
        public static final int app_name=0x7f050000;
        public static final int cancel=0x7f050015;
        public static final int cancel_confirm_message=0x7f05001a;
        public static final int cancel_save=0x7f050017;
        public static final int config_dialog_title=0x7f050013;
        public static final int confirm_save=0x7f050016;
        public static final int count_current=0x7f05000c;
        public static final int count_today=0x7f05000d;
        public static final int cycle_count=0x7f050002;
        public static final int explain=0x7f05001f;
        public static final int full_feature=0x7f050025;
        public static final int help=0x7f050022;
        public static final int help_abm=0x7f050026;
        public static final int help_tasbih=0x7f050023;
        public static final int help_thikr=0x7f050024;
        public static final int lang_notif=0x7f050020;
        public static final int lang_prompt=0x7f05001d;
        public static final int msg_alarm_off=0x7f05001c;
        public static final int msg_alarm_on=0x7f05001b;
        public static final int msg_notification=0x7f050021;
        public static final int pause_confirm_message=0x7f050018;
        public static final int reminder_1=0x7f050004;
        public static final int reminder_2=0x7f050005;
        public static final int reset_confirm_message=0x7f050019;
        public static final int save=0x7f050014;
        public static final int textOff=0x7f05000f;
        public static final int textOn=0x7f05000e;
        public static final int timer_dsc=0x7f050003;
        public static final int timer_title=0x7f050001;
        public static final int txt_go=0x7f050012;
        public static final int txt_no=0x7f050011;
        public static final int txt_yes=0x7f050010;
        public static final int vibrate=0x7f05000b;
    }
}
