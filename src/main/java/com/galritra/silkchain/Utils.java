/*
 * Handles APK files: passes one to the system installer through a FileProvider URI, finds an
 * installed package's APK path, and reads the first signing certificate of an APK file or of an
 * installed package. Both certificates come back as Signature.toCharsString text, so the two can
 * be compared as strings.
 */
package com.galritra.silkchain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class Utils {

	public static void installApk(Context context, String path) {
		File apk = new File(path);
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setFlags replaces every flag, so the read grant has to be added after it; NEW_TASK lets
		// a context that is not an Activity start the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
		// is declared and its paths cover the file.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/** The path of the installed APK of the package, or null. */
	public static String getSourceApkPath(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The signing certificate of the APK file, as Signature.toCharsString gives it, or null. */
	public static String getUnInstalledApkSignature(String apkPath) {
		try (java.util.jar.JarFile jar = new java.util.jar.JarFile(apkPath)) {
			java.util.jar.JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
			java.io.InputStream in = jar.getInputStream(entry);
			byte[] buffer = new byte[8192];
			// JarEntry.getCertificates stays null until the entry's data has been read to the end,
			// which is why the loop drains it.
			while (in.read(buffer) != -1) {
				// the certificates are known once the entry is read through
			}
			in.close();
			java.security.cert.Certificate[] certs = entry.getCertificates();
			// Only the first certificate counts; an unsigned entry gives null.
			return certs == null ? null : new android.content.pm.Signature(certs[0].getEncoded()).toCharsString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The signing certificate of the installed package, as Signature.toCharsString gives it, or null. */
	public static String getInstalledApkSignature(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName,
					android.content.pm.PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
		} catch (Exception e) {
			return null;
		}
	}
}
