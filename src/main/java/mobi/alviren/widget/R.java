package mobi.alviren.widget;

public final class R {
	public static final class attr {
		public static final int separator=0x7f01015d;
		public static final int disableClear=0x7f01015e;
		public static final int clearDrawable=0x7f01015f;
		public static final int showPwdDrawable=0x7f010160;
		public static final int hidePwdDrawable=0x7f010161;
		public static final int disableEmoji=0x7f010162;
		public static final int disableTogglePwdDrawable=0x7f010163;
	}
	public static final class drawable {
		public static final int x_et_svg_ic_clear_24dp=0x7f020215;
		public static final int x_et_svg_ic_hide_password_24dp=0x7f020216;
		public static final int x_et_svg_ic_show_password_24dp=0x7f020217;
	}
	public static final class string {
		public static final int app_name=0x7f0a004a;
	}
	public static final class styleable {
		/** Attributes that can be used with a ExEditText. */
		public static final int[] ExEditText={
			0x7f01015d, 0x7f01015e, 0x7f01015f, 0x7f010160,
			0x7f010161, 0x7f010162, 0x7f010163
		};
		public static final int ExEditText_separator=0;
		public static final int ExEditText_disableClear=1;
		public static final int ExEditText_clearDrawable=2;
		public static final int ExEditText_showPwdDrawable=3;
		public static final int ExEditText_hidePwdDrawable=4;
		public static final int ExEditText_disableEmoji=5;
		public static final int ExEditText_disableTogglePwdDrawable=6;
	};
}
