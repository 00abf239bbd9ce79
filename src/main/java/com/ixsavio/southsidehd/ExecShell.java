package com.ixsavio.southsidehd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Root detection, for the features a rooted device may not use.
 */
public class ExecShell {

	/** The system was built with test keys. */
	public static boolean checkRootMethod1() {
		String buildTags = android.os.Build.TAGS;
		// Build.TAGS can be null.
		return buildTags != null && buildTags.contains("test-keys");
	}

	/** A superuser app is installed. */
	public static boolean checkRootMethod2() {
		return new File("/system/app/Superuser.apk").exists();
	}

	/** An su binary is on the path. */
	public static boolean checkRootMethod3() {
		Process process = null;
		try {
			// which prints a path only when su is found, so any output line counts as found. A
			// missing which binary throws and gives false.
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return in.readLine() != null;
		} catch (Exception e) {
			return false;
		} finally {
			if (process != null) {
				// The process is ended whether or not it produced output.
				process.destroy();
			}
		}
	}
}
