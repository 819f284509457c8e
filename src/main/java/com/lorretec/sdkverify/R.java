package com.lorretec.sdkverify;

public final class R {
	private R() {
	}

	public static final class id {
		public static final int txc_webview = 0x7f0700a3;

		private id() {
		}
	}

	public static final class layout {
		public static final int activity_verify = 0x7f09001c;

		private layout() {
		}
	}

	public static final class style {
		public static final int Theme_VerifyNotFullActivity = 0x7f0b0114;
		public static final int Theme_VerifyNotFullActivity_a = 0x7f0b0115;

		private style() {
		}
	}

}
