package com.bradedex.privacy.agreement;

public final class R {
	private R() {
	}

	public static final class style {
		public static final int Jk_Agreement_Transparent = 2131689646;

		private style() {
		}
	}

	public static final class color {
		public static final int Jk_AgreementcolorTransparent = 2131034112;

		private color() {
		}
	}

	public static final class layout {
		public static final int activity_first = 2131361821;
		public static final int jk_agreement_layout = 2131361855;

		public static final int the_law_webviewa = 2131361871;

		private layout() {
		}
	}

	public static final class id {
		public static final int LawWebView = 2131230723;
		public static final int LawWebView_PhoneBangHeight = 2131230724;
		public static final int WebViewClose = 2131230729;
		public static final int WebViewLoading = 2131230730;
		public static final int jk_agreement_accept = 2131230885;
		public static final int jk_agreement_details = 2131230886;
		public static final int jk_agreement_refused_to = 2131230887;

		public static final int jk_agreement_title_layout = 2131230888;
		public static final int jk_agreement_top = 2131230889;

		private id() {
		}
	}

	public static final class string {
		public static final int app_name = 2131623979;

		private string() {
		}
	}

	public static final class dimen {
		public static final int jk_agreement_close = 2131099845;
		public static final int jk_agreement_title = 2131099846;
		public static final int jk_agreement_title_layout = 2131099847;

		private dimen() {
		}
	}

	public static final class mipmap {
		public static final int jk_agreement_accept = 2131427329;
		public static final int jk_agreement_background_bottom = 2131427330;
		public static final int jk_agreement_background_top = 2131427331;
		public static final int jk_agreement_close = 2131427332;
		public static final int jk_agreement_refused_to = 2131427333;
		public static final int webview_close = 2131427334;

		private mipmap() {
		}
	}
	
	public static final class drawable {

		public static final int jk_privacy_agreement_bg_1 = 2131165352;
		public static final int jk_privacy_agreement_bg_2 = 2131165353;

		private drawable() {
		}
	}
}
