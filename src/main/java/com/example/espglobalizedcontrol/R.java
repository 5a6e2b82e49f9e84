package com.example.espglobalizedcontrol;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int style_shape = 0x7f020001;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f040000;
		public static final int activity_vertical_margin = 0x7f040001;
	}

	public static final class id {
		public static final int TextView01 = 0x7f080011;
		public static final int about_us = 0x7f080029;
		public static final int abt_us = 0x7f080022;
		public static final int access = 0x7f080024;
		public static final int admin = 0x7f080025;
		public static final int button1 = 0x7f080008;
		public static final int editText1 = 0x7f08000e;
		public static final int editText2 = 0x7f080010;
		public static final int editText3 = 0x7f080018;
		public static final int editText4 = 0x7f08001b;
		public static final int editText5 = 0x7f08001e;
		public static final int global = 0x7f080020;
		public static final int gn_config = 0x7f080026;
		public static final int help = 0x7f080023;
		public static final int linearLayout1 = 0x7f080000;
		public static final int local = 0x7f080021;
		public static final int nw_config = 0x7f080027;
		public static final int nw_info = 0x7f080028;
		public static final int settings = 0x7f08001f;
		public static final int switch1 = 0x7f080003;
		public static final int switch2 = 0x7f080004;
		public static final int switch3 = 0x7f080005;
		public static final int switch4 = 0x7f080006;
		public static final int switch5 = 0x7f080007;
		public static final int tableLayout1 = 0x7f08000c;
		public static final int tableRow1 = 0x7f08000d;
		public static final int tableRow2 = 0x7f08000f;
		public static final int tableRow3 = 0x7f080015;
		public static final int tableRow4 = 0x7f080019;
		public static final int tableRow5 = 0x7f08001c;
		public static final int textView1 = 0x7f080002;
		public static final int textView10 = 0x7f08000a;
		public static final int textView11 = 0x7f08000b;
		public static final int textView12 = 0x7f08001d;
		public static final int textView2 = 0x7f080001;
		public static final int textView3 = 0x7f080009;
		public static final int textView4 = 0x7f080012;
		public static final int textView5 = 0x7f080013;
		public static final int textView6 = 0x7f080014;
		public static final int textView7 = 0x7f080016;
		public static final int textView8 = 0x7f080017;
		public static final int textView9 = 0x7f08001a;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int gen_config_activity_main = 0x7f030001;
		public static final int network_config_activity_main = 0x7f030002;
		public static final int network_info_activity_main = 0x7f030003;
	}

	public static final class menu {
		public static final int another_main = 0x7f070000;
		public static final int main = 0x7f070001;
	}

	public static final class string {
		public static final int about_us = 0x7f050007;
		public static final int admin = 0x7f050002;
		public static final int app_name = 0x7f050000;
		public static final int gn_config = 0x7f050003;
		public static final int hello_world = 0x7f050001;
		public static final int help = 0x7f050008;
		public static final int nw_config = 0x7f050004;
		public static final int nw_info = 0x7f050005;
		public static final int settings = 0x7f050006;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060001;
	}
}
