/*
 * Groups fixed configuration values in a nested holder class. These are a preference name, a
 * timeout passed to startTimeout by the gallery screen, tracking and cookie identifiers, a
 * broadcast action name and remote endpoint addresses. Every value is a compile-time constant, and
 * nothing here is computed or changed at runtime.
 */
package it.fw.mktg.web.fwwidget;

public final class FW {

	public static final class settings {

		/** The Constant PREF_NAME. */
		public static final String PREF_NAME = "fwwidget";

		/** The Constant COMMON_OPERATION_TIMEOUT. */
		public static final int COMMON_OPERATION_TIMEOUT = 30;

		/** The Constant UA_NUMBER. */
		public static final String UA_NUMBER = "UA-00000000-0";

		/** The Constant FW_SID_COOKIE. */
		public static final String FW_SID_COOKIE = "fw_sid";

		/** The Constant WEB_IDLE_TIME. */
		public static final int WEB_IDLE_TIME = 180;

		/** The ACTION_TAB_CHANGED. */
		public static final String ACTION_TAB_CHANGED = "it.fw.mktg.web.fwwidget.TAB_CHANGED";

		/** The Constant ZAPSTER_ADS_URL. */
		public static final String ZAPSTER_ADS_URL = "http://static.zapster.it/resources/provider/mobile_banner.xml";

		/** The Constant REMOTE_TRACE_URL. */
		public static final String REMOTE_TRACE_URL = "http://android-trace.tracehost.example/gettrace/";

		/** The Constant MYBOX_LOGIN_URL. The email and password go in the POST body. */
		public static final String MYBOX_LOGIN_URL = "http://m.provider.example/mybox/api/login/?callback_url=/widget/";

		/** The Constant MYBOX_COOKIE_DOMAIN. */
		public static final String MYBOX_COOKIE_DOMAIN = "provider.example";
	}
}
