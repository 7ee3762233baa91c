package com.galmevel.beachbody;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int default_color=0x7f040002;
        public static final int focused=0x7f040001;
        public static final int pressed=0x7f040000;
    }
    public static final class drawable {
        public static final int cellshade=0x7f020000;
        public static final int cellshade_active=0x7f020001;
        public static final int font_down_64=0x7f020002;
        public static final int font_up_64=0x7f020003;
        public static final int home_icon=0x7f020004;
        public static final int home_icon_enabled=0x7f020005;
        public static final int home_icon_original=0x7f020006;
        public static final int home_icon_original2=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int icon_appbg=0x7f020009;
        public static final int logo=0x7f02000a;
        public static final int menu_state=0x7f02000b;
        public static final int qrcode=0x7f02000c;
        public static final int splash=0x7f02000d;
        public static final int star=0x7f02000e;
        public static final int star_gray=0x7f02000f;
        public static final int sync_logo=0x7f020010;
        public static final int white=0x7f020011;
    }
    public static final class id {
        public static final int EditText01=0x7f070007;
        public static final int actionBarPanel=0x7f070001;
        public static final int banner=0x7f07000f;
        public static final int bannerImageView=0x7f070022;
        public static final int bottomActionBarPanel=0x7f070026;
        public static final int expandableListView=0x7f070012;
        public static final int fontDownImageView=0x7f070028;
        public static final int fontUpImageView=0x7f070027;
        public static final int font_down=0x7f07002e;
        public static final int font_up=0x7f07002d;
        public static final int groupHeaderPanel=0x7f070011;
        public static final int homeImageView=0x7f070002;
        public static final int iconImageView=0x7f070018;
        public static final int imageIcon=0x7f07000c;
        public static final int linkTextView=0x7f070024;
        public static final int ll_hr=0x7f070006;
        public static final int ll_hr2=0x7f070009;
        public static final int ll_top=0x7f070004;
        public static final int menuButton1=0x7f070017;
        public static final int menuButton2=0x7f07001a;
        public static final int menuButton3=0x7f07001b;
        public static final int menuButton4=0x7f07001c;
        public static final int menuButton5=0x7f07001d;
        public static final int menuButton6=0x7f07001e;
        public static final int menuButton7=0x7f07001f;
        public static final int menuButton8=0x7f070020;
        public static final int menuButton9=0x7f070021;
        public static final int menuPager=0x7f070013;
        public static final int nameTextView=0x7f070019;
        public static final int noContentTextView=0x7f070008;
        public static final int pageIndexTextView=0x7f070014;
        public static final int progressBar=0x7f070010;
        public static final int progressBar1=0x7f070023;
        public static final int qr=0x7f07002b;
        public static final int register=0x7f07002c;
        public static final int rootContainer=0x7f070000;
        public static final int rootCustomContainer=0x7f07000a;
        public static final int starIcon=0x7f07000b;
        public static final int subscriptionlist=0x7f070015;
        public static final int sync=0x7f070029;
        public static final int syncall=0x7f07002a;
        public static final int titleTextView=0x7f070003;
        public static final int toplogo=0x7f070005;
        public static final int txtDesc=0x7f07000e;
        public static final int txtempty=0x7f070016;
        public static final int txtname=0x7f07000d;
        public static final int webview=0x7f070025;
    }
    public static final class layout {
        public static final int article_list=0x7f030000;
        public static final int custom_row_layout=0x7f030001;
        public static final int extracting_content_notification=0x7f030002;
        public static final int favorite_group_header=0x7f030003;
        public static final int favorites_list_screen=0x7f030004;
        public static final int home_b=0x7f030005;
        public static final int home_layout=0x7f030006;
        public static final int main=0x7f030007;
        public static final int menu_page=0x7f030008;
        public static final int simple_menu_page=0x7f030009;
        public static final int splash_layout=0x7f03000a;
        public static final int update_message=0x7f03000b;
        public static final int webcontent_layout=0x7f03000c;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
        public static final int menu_register=0x7f060001;
        public static final int webcontent_menu=0x7f060002;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
