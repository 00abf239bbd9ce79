/*
 * Collects the app's shared helpers: file download, zip extraction, stream and file copying,
 * recursive deletion, number formatting, device capability checks, screen-size tests, link
 * scraping and notification cleanup. Almost every method is static and stands alone, talking to
 * Android services, the default shared preferences or the file system directly. Only unzip,
 * downloadFile and copyFile need an instance, and unzip writes its working preferences and current
 * file into instance fields on each call. The static bitmap caches, debug switch and link map are
 * process-wide state that other classes read and write through this class. Every helper logs
 * through logMessage.
 */
package com.ixsavio.southsidehd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsavio.southsidehd.carparking.TimeBroadCast;
import com.ixsavio.southsidehd.model.AppTabs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * All the methods are saved in this class which are used in the project
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * Static, so one map is shared by every caller for the life of the process, keyed by string
     * and holding decoded bitmaps.
     */
    public static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    public static HashMap<String, Bitmap> myGarageCache = new HashMap<String, Bitmap>();
    public static HashMap<String, Bitmap> identityCache = new HashMap<String, Bitmap>();
    public static HashMap<String, Bitmap> specialScreenCache = new HashMap<String, Bitmap>();

    /**
     * Starts at zero and is a plain static value shared across the process.
     */
    public static long parkedScreenMillis = 0L;
    /**
     * Acts as the logging switch for logMessage: while it is non-null every message is written,
     * and setting it to null silences all logging.
     */
    public static String writeDebug = " ";
    /**
     * Set by unzip on each call from the context it is given, so it always reflects the most
     * recent unzip context.
     */
    SharedPreferences appPrefrences;
    /**
     * Holds the file unzip is currently looking at and is overwritten for every entry.
     */
    File f;
    /**
     * Starts null until some caller assigns a map.
     */
    public static HashMap<String, String> tempLinksStore;


    /**
     * Extracts the zip stream into dest, skipping entries that already exist,
     * and stores the size of the media zip file in the preferences.
     **/
    public void unzip(InputStream src, String dest, Context con, String name) {

        // Tracks the file being written so the catch block can delete a half-written file if
        // extraction fails mid-entry, and is cleared once that file is flushed and closed.
        File partial = null;
        try {
            Util.logMessage(false, TAG, "in the unzip()");
            appPrefrences = PreferenceManager
                    .getDefaultSharedPreferences(con);

            // The destination is made canonical once so each entry's resolved path can be compared
            // against it by isInsideFolder.
            String destPath = new File(dest).getCanonicalPath();
            ZipInputStream zipInputStream = new ZipInputStream(src);
            BufferedInputStream bufferedInput = new BufferedInputStream(zipInputStream);
            ZipEntry zipEntry;
            int size;
            byte[] buffer = new byte[4096];

            // getNextEntry positions the stream at the start of each entry, and reads then return
            // -1 at that entry's end, which is what ends the copy loop for one file.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String entryName = zipEntry.getName();

                // Drops the first five characters whenever the entry name begins with the given
                // name, so with name "hdpi_" the entry "hdpi_16.mp3" is written as "16.mp3".
                if (entryName.startsWith(name)) {
                    entryName = entryName.substring(5);
                }

                File target = new File(dest + '/' + entryName);
                // Entries whose resolved path falls outside the destination, such as one named
                // "../x", are logged and skipped rather than written.
                if (!isInsideFolder(destPath, target)) {
                    Util.logMessage(false, TAG, "skipping entry outside the destination: " + zipEntry.getName());
                    continue;
                }
                f = target;

                Util.logMessage(false, TAG, "the file path is :" + f.getPath());
                // Existing files and directories are left untouched, so a second unzip into the
                // same folder only adds entries that are missing.
                if (!f.exists()) {
                    if (zipEntry.isDirectory()) {
                        f.mkdirs(); //make the directory if does not exist
                    } else {
                        partial = f;
                        FileOutputStream fileOutputStream = new FileOutputStream(f);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);

                        // Reads through the buffered wrapper around the zip stream, so each read
                        // yields bytes of the current entry only until it is exhausted.
                        while ((size = bufferedInput.read(buffer, 0, 4096)) != -1) {
                            bufferedOutputStream.write(buffer, 0, size);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        partial = null;
                    }
                }
            }
            zipInputStream.close();
            /**
            Storing the length of the zip file**/
         
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Phoenix/Media/" + appPrefrences.getString("AppId", "") + "/" + "media.zip");
            // The size of media.zip under Phoenix/Media/<AppId> is saved as "zipfilesize". This is
            // reached only when every entry extracted without an exception, so a failed unzip
            // leaves the previous value in place.
            SharedPreferences.Editor edit = appPrefrences.edit();
            edit.putLong("zipfilesize", file.length());
            edit.commit();

        } catch (Exception error) {
            Util.logMessage(false, TAG, error.toString());
            if (partial != null) {
                partial.delete();
            }
        }

    }

    /**
     * Returns true when the file is the base folder itself or lies under it. The separator is
     * appended before the prefix test so that base "/a/x" does not accept "/a/xy", and the
     * canonical path resolves ".." so "/a/x/../y" becomes "/a/y" and is rejected.
     */
    private static boolean isInsideFolder(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Returns the MD5 hash of the string as lowercase hex
     **/
    public static String md5(final String s) {
        // MD5
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // Each digest byte becomes two hex digits, high nibble first, so byte 0x0A gives "0a".
            // The leading zero is kept, making the result always 32 characters. The input bytes
            // come from the platform default charset, and null is returned if MD5 is unavailable.
            digest.reset();
            digest.update(s.getBytes());
            byte[] byteArrMd5 = digest.digest();
            StringBuilder buffMd5 = new StringBuilder(byteArrMd5.length << 1);
            for (int i = 0; i < byteArrMd5.length; i++) {
                buffMd5.append(Character.forDigit((byteArrMd5[i] & 0xf0) >> 4,
                        16));
                buffMd5.append(Character.forDigit(byteArrMd5[i] & 0x0f, 16));
            }
            return buffMd5.toString();
        } catch (NoSuchAlgorithmException szEr) {
            szEr.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the URL with GET and streams the body into folder_name/file_name, returning false
     * after logging any exception and true once the copy completes.
     */
    public boolean downloadFile(String str_url, String file_name,
                                String folder_name) throws Exception {
        {
            try {
                Util.logMessage(false, TAG, "the url for downloading is :"
                        + str_url);

                // Only spaces are escaped; other characters in the URL are passed through as
                // given.
                str_url = str_url.replaceAll(" ", "%20");/** For folder name with space**/
                URL myFileUrl = new URL(str_url);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.connect();

                if (file_name.startsWith("hdpi_") || file_name.startsWith("mdpi_") || file_name.startsWith("ldpi_") || file_name.startsWith("xhdpi_")) {
                    file_name = file_name.substring(5); /**
                     * Substracting 5
                     * because initial name
                     * is like hdpi_16.mp3 will
                     * be changed to 16.mp3
                     */
                }

                File myFile = new File(folder_name, file_name);

                OutputStream output = new BufferedOutputStream(
                        new FileOutputStream(myFile));

                InputStream input = new BufferedInputStream(
                        conn.getInputStream());

                byte data[] = new byte[4096];
                int count;
                // Copies in 4096-byte chunks until read reports no more bytes.
                while ((count = input.read(data)) > 0) {

                    output.write(data, 0, count);
                }

                output.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
                Util.logMessage(false, TAG, e.toString());
                return false;
            }

            return true;
        }
    }

    /**
     * Reads the whole stream as UTF-8 text through convertStreamToString and writes it to
     * folder/file_name with FileUtils. Any exception becomes a false return, so callers only learn
     * success or failure.
     */
    public boolean copyFile(InputStream src, String folder, String file_name) {

        try {
            String str = convertStreamToString(src);
            File output = new File(folder, file_name);
            FileUtils.writeStringToFile(output, str);
        } catch (Exception e) {
            Util.logMessage(false, TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * A null stream yields an empty string. Otherwise the stream is decoded as UTF-8 in 2048-char
     * chunks and is closed in the finally block even when reading throws, so the caller must not
     * reuse it.
     */
    public static String convertStreamToString(InputStream is)
            throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the density prefix used in the names of the downloaded files
     **/
    public static String getDensityPrefix(DisplayMetrics metrics) {

        String extension;

        // Maps the standard Android densities: 120 gives "ldpi_", 160 gives "mdpi_", and 240, 320
        // and any other value such as 480 give "hdpi_".
        if (metrics.densityDpi == 160) {
            extension = "mdpi_";
        } else if (metrics.densityDpi == 240) {
            extension = "hdpi_";
        } else if (metrics.densityDpi == 320) {
            extension = "hdpi_";
        } else if (metrics.densityDpi == 120) {
            extension = "ldpi_";
        } else if (metrics.densityDpi == 160) {
            extension = "mdpi_";
        } else {
            extension = "hdpi_";
        }

        return extension;
    }

    /**
     * Any exception from building or showing the toast is swallowed, so a bad context fails
     * silently.
     */
    public static void displayMessage(String message, Context context) {
        try {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {

        }
    }

    /**
     * Returns a layout that matches its parent in both width and height, leaving orientation at
     * the LinearLayout default.
     */
    public static LinearLayout getLinearLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Deletes children depth first, because a directory can only be deleted once it is empty. A
     * missing path skips the loop, and the final delete then returns false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    public static void logMessage(boolean e, String tag, String message) {
        logMessage(e, tag, message, null);

    }

    /**
     * Writes at error level when e is true and debug level otherwise, prefixing every message with
     * a fixed marker so the app's lines can be filtered. The exception, when given, is passed on
     * so its stack trace is logged too.
     */
    public static void logMessage(boolean e, String tag, String message, Exception ex) {
        if (writeDebug != null) {
            if (e) {
                if (ex != null) {
                    Log.e(tag, "+++++CBS++++++" + message, ex);
                } else {
                    Log.e(tag, "+++++CBS++++++" + message);
                }
            } else {
                if (ex != null) {
                    Log.d(tag, "+++++CBS++++++" + message, ex);
                } else {
                    Log.d(tag, "+++++CBS++++++" + message);
                }
            }
        }

    }

    public static boolean emailValidation(String email) {
        // The whole string must match the platform email pattern, not just a part of it.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the string and formats it with grouping and no decimals, so "1234567.8" becomes
     * "1,234,568" in an English locale. Unparseable input is swallowed and returns an empty
     * string.
     */
    public static String decimalFormate(String amount) {
        String dollars = "";
        try {
            NumberFormat formatter = new DecimalFormat("#,###");

            Double d = Double.parseDouble(amount);
            dollars = formatter.format(d);

        } catch (Exception e) {

        }

        return dollars;
    }


    /**
     * Always shows two decimals and at least one integer digit, so 3.5 gives "3.50" and 0.5 gives
     * "0.50".
     */
    public static String decimalFormate(double amount) {
        NumberFormat formatter = new DecimalFormat("##0.00");
        String dollars = formatter.format(amount);
        return dollars;

    }

    public static String decimalFormate(double amount, Context con) {
        SharedPreferences appPrefrences = PreferenceManager
                .getDefaultSharedPreferences(con);
        // The stored currency prefix, defaulting to "$", becomes a literal prefix of the pattern,
        // so 1234.5 gives "$1,234.5". Trailing zero decimals are dropped.
        NumberFormat formatter = new DecimalFormat(appPrefrences.getString("currencyprefix", "$") + "#,###.##");
        String dollars = formatter.format(amount);
        return dollars;

    }

    /**
     * Scales, rounds to the nearest whole number and scales back. For Rval 3.14159 and Rpl 2, p is
     * 100, the rounded value is 314, and the result is 3.14 as a float.
     */
    public static float Round(double Rval, int Rpl) {
        float p = (float) Math.pow(10, Rpl);
        float tmp = Math.round(Rval * p);
        return tmp / p;
    }

    /**
     * returns the data in the html file to text format
     **/
    public static String html2text(String html) {
        // Parses the markup and keeps only its visible text with tags removed, so "<p>Hi
        // <b>there</b></p>" becomes "Hi there".
        return Jsoup.parse(html).text();
    }

    public static boolean isTablet(Context context) {
        boolean r = false;
        try {
            // Compute screen size
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch give physical inches on each axis. For 1080 by 1920
            // at 480 dpi that is 2.25 by 4 inches, a diagonal of about 4.6, which is not a tablet.
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2)
                    + Math.pow(screenHeight, 2));

            // Tablet devices have a screen diagonal of at least 6 inches
            if (size >= 6) {
                r = true;
            }
        } catch (Exception e) {
            // Any failure reading the metrics leaves the result false.
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Same depth-first deletion as deleteDirectory, but it returns nothing and does not check
     * whether the path exists first.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Get the device orientation.
     */
    public static int getOrientation(Activity context) {
        int retval = Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // Compares raw pixel sizes only, so a square display counts as portrait.
        if (width > height) {
            retval = Configuration.ORIENTATION_LANDSCAPE;
        }
        return retval;

    }

    /**
     * Checks whether the device has telephony support
     **/
    public static boolean checkForPhone(Context con) {
        boolean r = true;
        TelephonyManager telMgr = (TelephonyManager) con
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Devices that report no phone radio, such as Wi-Fi-only tablets, return false.
        r = (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? false
                : true);
        return r;
    }

    public static boolean checkForEMail(Context con) {
        boolean r = true;
        // Builds a sample plain-text send intent and asks the package manager which default
        // activities could handle it. An empty list means no mail app is available.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"test@me.com"});
        final List<ResolveInfo> emailers = con.getPackageManager()
                .queryIntentActivities(emailIntent,
                        PackageManager.GET_RESOLVED_FILTER
                                | PackageManager.MATCH_DEFAULT_ONLY);

        if (emailers.size() == 0) {
            r = false;
            logMessage(false, TAG, "No email program");
            // No email client installed
        }
        return r;

    }

    /**
     * Checks whether the source contains one of the supported audio formats
     **/
    public static boolean checkForAudio(String source) {
        boolean r = false;
        // Uses a substring test, so a supported format found anywhere in the source counts, not
        // only as a suffix. The loop stops at the first match.
        for (int i = 0; i < Constants.SUPPORTED_AUDIO_FORMATE.length; i++) {
            if (source.contains(Constants.SUPPORTED_AUDIO_FORMATE[i])) {
                r = true;
                break;
            }
        }
        return r;
    }

    /**
     * Same substring search as checkForAudio, run against the supported video formats.
     */
    public static boolean checkForVideo(String source) {
        boolean r = false;
        for (int i = 0; i < Constants.SUPPORTED_VIDEO_FORMATE.length; i++) {
            if (source.contains(Constants.SUPPORTED_VIDEO_FORMATE[i])) {
                r = true;
                break;
            }
        }
        return r;
    }

    /**
     * returns true if device has camera else false
     **/
    public static boolean checkForCamera(Context c) {
        boolean r = false;
        try {
            PackageManager pm = c.getPackageManager();
            // Any exception from the package manager is logged and leaves the result false.
            r = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            // cannot query the camera feature
            logMessage(false, TAG, "fail to connect Camera");

        }
        return r;
    }

    /**
     * checks if the device has a front facing camera
     **/
    @SuppressLint("NewApi")
    public static boolean findFrontFacingCamera() {
        // Search for the front facing camera
        if (Build.VERSION.SDK_INT >= 9) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * The result depends only on whether the maps MapView class can be loaded at run time. A
     * missing class returns false.
     */
    public static boolean checkForMaps() {
        String debugInfo = "Debug-infos:";
        debugInfo += "\n OS Version: " + System.getProperty("os.version")
                + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        debugInfo += "\n OS API Level: " + android.os.Build.VERSION.SDK;
        debugInfo += "\n Device: " + android.os.Build.DEVICE;
        debugInfo += "\n Model (and Product): " + android.os.Build.MODEL
                + " (" + android.os.Build.PRODUCT + ")";

        // test if MapView.class can be found at all
        try {
            Class.forName("com.google.android.maps.MapView");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static ArrayList<AppTabs> getTabData(Activity context) {
        SharedPreferences appPrefrences = PreferenceManager
                .getDefaultSharedPreferences(context);
        ArrayList<AppTabs> tab = null;
        try {
            // The manifest is read from the folder stored under "Path". "3" is passed when
            // isTablet reports a tablet and "2" otherwise. Any exception is logged and the method
            // returns null, so callers must handle a null list.
            tab = Parsing.getTabsFromCachedManifest(appPrefrences.getString("Path", "") + "/" + "cachedManifest.json", isTablet(context) ? "3" : "2", context);
            Util.logMessage(false, TAG, "The lenght of the data" + tab.size());

        } catch (Exception e) {
            e.printStackTrace();
            Util.logMessage(true, TAG, e.toString());
        }

        return tab;
    }

    /**
     * This method will accept the tag and the arraylist and look for the first occurence
     * of the passed string and return the order
     */
    public static int hasTab(String tag, ArrayList<AppTabs> array) {
        // Matching ignores case and stops at the first hit, returning its index. When no tab
        // matches, -1 is returned.
        int order = -1;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).TabText.equalsIgnoreCase(tag)) {
                order = i;
                break;
            }
        }
        return order;
    }


    /**
     * Maps the href of every anchor in the page to its target
     **/
    public static HashMap<String, String> fillLinks(String source, boolean isurl) {
        // Loads the page from the network when isurl is true, or parses a local UTF-8 file
        // otherwise. Each anchor's href is then mapped to its target attribute.
        HashMap<String, String> linksStore = new HashMap<String, String>();

        try {
            linksStore.clear();
            Document doc = null;
            if (isurl == true) {
                doc = Jsoup.connect(source).get();
            } else {
                doc = Jsoup.parse(new File(source), "UTF-8", "");
            }

            Elements links = doc.select("a");
            for (Element lnk : links) {
                String ref = lnk.attr("href");
                String target = lnk.attr("target");
                // Missing attributes come back as empty strings, and a repeated href keeps the
                // target of its last anchor.
                linksStore.put(ref, target);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        logMessage(false, TAG, linksStore.toString());


        return linksStore;
    }

    /**
     * Draws 130 random bits and writes them in base 32, giving a string of up to 26 characters.
     */
    public static String getRandomString() {
        SecureRandom random = new SecureRandom();
        logMessage(false, TAG, "Random String is :" + new BigInteger(130, random).toString(32));
        return new BigInteger(130, random).toString(32);
    }

    @SuppressLint("UseValueOf")
    public static double rand(int lo, int hi) {
        // The span hi - lo + 1 can push the value past hi. With lo 1 and hi 3 the draw falls in
        // [1, 4), so anything at or above 3 is clamped to exactly 3.0.
        Double s = Math.random() * (hi - lo + 1) + lo;
        if (s >= hi) {
            s = new Double(hi);
        }

        // Rounds to two decimals by formatting with a US locale, so the decimal point is always
        // "." when the string is parsed back into a Double.
        return new Double(String.format(Locale.US, "%.2f", s));

    }

    /**
     * Recursively delete all the files under the specified folder
     * @param dir the folder to prune
     * @return the total number of deleted files
     */
    public static int clearCacheFolder(final File dir) {
        // Directories are emptied recursively before they are deleted, and each successful delete
        // is counted, directories included. A folder holding a subfolder with two files yields 3.
        // The top folder itself is kept.
        int numFilesDeleted = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        numFilesDeleted += clearCacheFolder(child);
                    }
                    if (child.delete()) {
                        numFilesDeleted++;
                    }
                }
            }
            catch(Exception e) {
                Util.logMessage(false, TAG, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return numFilesDeleted;
    }

    /**
     * This method will try to clear all the files in the cache and files folders
     * of the application
     * @param activity The activity that takes care to clear up the cache folder
     */
    public static void clearCache(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity);
        // Both the cache folder and the files folder are emptied, and their deletion counts are
        // added together.
        int numDeletedFiles = clearCacheFolder(activity.getApplicationContext().getCacheDir());
        numDeletedFiles += clearCacheFolder(activity.getApplicationContext().getFilesDir());

        Util.logMessage(false, TAG, String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
        // A zero count shows MsgClearedData and any deletion shows MsgClearData, so the toast
        // tells the user whether anything was actually removed.
        if (numDeletedFiles == 0) {
            Util.displayMessage((activity.getApplicationContext().getResources().getString(R.string.MsgClearedData)), activity.getApplicationContext());
        }
        else {
            Util.displayMessage((activity.getApplicationContext().getResources().getString(R.string.MsgClearData)), activity.getApplicationContext());
        }
    }

    public static void CancelNotification(Context con, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) con
                .getSystemService(ns);
        nMgr.cancel(notifyId);
        // The wake lock is released only while held, since releasing an unheld wake lock throws.
        if (TimeBroadCast.wakeLock != null && TimeBroadCast.wakeLock.isHeld()) {
            TimeBroadCast.wakeLock.release();
        }
    }

    /**
     * Requests the url and returns true if the server answers with 404
     **/
    public static boolean verifyUrl(String urlValue) {
        boolean isCheck;
        try {

            URL url = new URL(urlValue);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();
            // Only a 404 response returns true. Every other status, and any connection failure,
            // returns false.
            if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                isCheck = true;
            } else {
                isCheck = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCheck = false;
        }
        return isCheck;
    }

    /**
     * @param context
     * @return true if data is available other wise return false
     */
    public static Boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network at all gives a null NetworkInfo, which is treated as offline, and a
        // connection still being set up counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        else {
            return false;
       }

    }


    /**
     * This function will use the application context to try to discern whether a resource is actually
     * existing or not
     * @param mContext  The application context
     * @param resourceName The name of the resource being queried
     * @param resourceFolder The folder in which the resource resides, either a drawable or a raw folder for audio
     * resources
     * @return boolean depending on whether the resource is found
     */
    public static boolean doesResourceExist(Context mContext, String resourceName, String resourceFolder) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        int test = mContext.getResources().getIdentifier(resourceName, resourceFolder , mContext.getPackageName());
        if (test ==0){
            return false;
        }
        else {
            return true;
        }
    }


    /**Checks whether the screen diagonal is between 6.5 and 7.5 inches**/
    public static boolean is7IncheTablet(Activity context) {

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int mWidthPixels = metrics.widthPixels;
        int mHeightPixels = metrics.heightPixels;

        float widthInch = mWidthPixels / metrics.xdpi;
        float heightInch = mHeightPixels / metrics.ydpi;

        // Compares the squared diagonal so no square root is needed: 42.25 and 56.25 are 6.5 and
        // 7.5 squared. For 600 by 1024 at 170 dpi the squared diagonal is about 48.7, so it
        // counts.
        double sizeSquareInch = (widthInch * widthInch) + (heightInch * heightInch);

        /**We need to take tolerance into account bcs of scaling and variation**/

        return ( 42.25<=sizeSquareInch &&  sizeSquareInch<=56.25);
    }


    /**
     * return the full path of a uri given its content uri
     * @param uri
     * @return
     */
    public static String getPath(Uri uri, Activity context) {
        // Queries the media provider for the DATA column and returns it from the first row. The
        // cursor is a managed query, so it is tied to the activity's lifecycle.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * This will show the function not supported dialog when a function is invoked that functionality wise is not
     * supported by a phone
     */
    public static void showFunctionNotSupportedDialog(Context mContext){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Function Not Supported");
        builder.setMessage("This function is not supported by your phone.");


        // The single Ok button just dismisses the dialog and takes no other action.
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }
}
