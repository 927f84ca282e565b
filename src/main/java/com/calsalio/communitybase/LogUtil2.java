/*
 * Level-filtered wrapper over android.util.Log. One static threshold is shared by every call: a
 * message prints only when the threshold is at most the method's own priority, so setLevel(WARN)
 * drops verbose, debug and info while warn, error and assertion still print. Each priority has
 * plain, format-argument and Throwable overloads.
 */
package com.calsalio.communitybase;

import android.util.Log;

public class LogUtil2 {
	public static final int VERBOSE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int ASSERT = 5;
	
	/**
	 * VERBOSE by default, so everything prints until setLevel raises it; any value above ASSERT,
	 * such as 6, silences all output.
	 */
	private static int level = VERBOSE;
	

    public static void setLevel(int level) {
        // The value is not range-checked; the comparison in each method is the only thing that
        // applies it.
        LogUtil2.level = level;
    }

    public static void error(String tag, String msg) {
		if (level > ERROR) {
			return;
		}
		Log.e(tag, msg);
	}

	public static void assertion(String tag, String msg) {
		if (level > ASSERT) {
			return;
		}
		Log.wtf(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (level > INFO) {
			return;
		}
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		if (level > VERBOSE) {
			return;
		}
		Log.v(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (level > WARN) {
			return;
		}
		Log.w(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (level > DEBUG) {
			return;
		}
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg, Object... args) {
		if (level > ERROR) {
			return;
		}

		// String.format runs only when arguments are given, so a message containing a literal %
		// and no arguments is logged unchanged.
		Log.e(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void assertion(String tag, String msg, Object... args) {
		if (level > ASSERT) {
			return;
		}

		Log.wtf(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void info(String tag, String msg, Object... args) {
		if (level > INFO) {
			return;
		}

		Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	/**
	 * When a Throwable is passed as the third argument, Java picks this overload over the varargs
	 * one, because non-varargs candidates are tried first.
	 */
	public static void verbose(String tag, String msg, Throwable e) {
		if (level > VERBOSE) {
			return;
		}

		Log.v(tag, msg, e);
	}

	public static void warn(String tag, String msg, Object... args) {
		if (level > WARN) {
			return;
		}

		Log.w(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void debug(String tag, String msg, Object... args) {
		if (level > DEBUG) {
			return;
		}

		Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void verbose(String tag, String msg, Object... args) {
		if (level > VERBOSE) {
			return;
		}

		Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		if (level > ERROR) {
			return;
		}

		Log.e(tag, msg, e);
	}

	public static void assertion(String tag, String msg, Throwable e) {
		if (level > ASSERT) {
			return;
		}

		Log.wtf(tag, msg, e);
	}

	public static void info(String tag, String msg, Throwable e) {
		if (level > INFO) {
			return;
		}

		Log.i(tag, msg, e);
	}

	public static void warn(String tag, String msg, Throwable e) {
		if (level > WARN) {
			return;
		}

		Log.w(tag, msg, e);
	}

	public static void debug(String tag, String msg, Throwable e) {
		if (level > DEBUG) {
			return;
		}

		Log.d(tag, msg, e);
	}
}
