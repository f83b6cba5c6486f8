package com.android.devlib;

public final class R {

	public static final class anim {
		public static final int enteranim = 0x7f040000;
		public static final int exitanim = 0x7f040001;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0a0005;
		public static final int activity_vertical_margin = 0x7f0a0006;
		public static final int list_padding = 0x7f0a0008;
		public static final int shadow_width = 0x7f0a0009;
		public static final int slidingmenu_offset = 2131361799;
		public static final int title_hight = 0x7f0a000b;
		public static final int titlebg_hight = 0x7f0a000a;
		public static final int title_height_1 = 0x7f0a000c;
		public static final int title_height_2 = 0x7f0a000d;
		public static final int title_height_3 = 0x7f0a000e;

	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02003e;
	}

	public static final class string {
        public static final int app_name = 0x7f070053;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230721;
		public static final int AppTheme = 2131230720;
	}

}
