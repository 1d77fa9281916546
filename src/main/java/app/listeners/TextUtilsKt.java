package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belmerio.passenger.ui.activities.PendingOffersActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small string, arithmetic and logging helpers; none of them checks its arguments for null.
 */
public final class TextUtilsKt {

    public static int mulDivAdd(int i, int i2, int i3, int i4) {
        // Integer arithmetic with truncating division, for example 7*3/2+1 gives 11; i3 of zero
        // throws ArithmeticException and i*i2 may overflow first.
        return ((i * i2) / i3) + i4;
    }

    public static int hashPlusTimes(String str, int i, int i2) {
        // The sum and product wrap silently on int overflow; str must not be null.
        return (str.hashCode() + i) * i2;
    }

    public static String concatUri(String str, Uri uri) {
        return str + uri;
    }

    public static String concatFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatType(String str, Type type) {
        return str + type;
    }

    public static String appendIntAndBuild(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String appendAllAndBuild(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb.toString();
    }

    public static String appendPositionAndBuild(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder builderOf(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder builderOfParts(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder().append(str).append(i).append(str2).append(i2).append(str3);
    }

    /**
     * Stores arrayList under key i, then starts a fresh list of capacity i2 holding str, so
     * callers can build grouped lists.
     */
    public static ArrayList putAndNewList(int i, HashMap hashMap, ArrayList arrayList, int i2, String str) {
        hashMap.put(i, arrayList);
        ArrayList arrayList2 = new ArrayList<>(i2);
        arrayList2.add(str);
        return arrayList2;
    }

    public static Map unmodifiableCopy(HashMap hashMap) {
        // Copies first so later changes to hashMap do not show through the read-only view.
        return Collections.unmodifiableMap(new HashMap<>(hashMap));
    }

    public static void drawAndCheck(Bitmap bitmap, Drawable drawable, Bitmap bitmap2, String str) {
        drawable.draw(new Canvas(bitmap));
        // Draws into bitmap but checks bitmap2 against the message str; the two may be different
        // bitmaps.
        Objects.requireNonNull(bitmap2, str);
    }

    /**
     * The string is resolved from the first activity, while the toast is shown on the second; i2
     * is the toast duration and i3 to i5 its gravity and offsets.
     */
    public static void showToast(PendingOffersActivity pendingOffersActivity, int i, String str, PendingOffersActivity pendingOffersActivity2, int i2, int i3, int i4, int i5) {
        String string = pendingOffersActivity.getString(i);
        Intrinsics.checkNotNullExpressionValue(string, str);
        Toast makeText = Toast.makeText(pendingOffersActivity2, string, i2);
        makeText.setGravity(i3, i4, i5);
        makeText.show();
    }

    public static void logDebug(String str, int i, String str2) {
        Log.d(str2, str + i);
    }

    public static void appendAll(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static int subtractAndDivide(int i, int i2, int i3, int i4) {
        // For example (100 - 3*20)/8 gives 5; i4 of zero throws ArithmeticException.
        return (i3 - (i * i2)) / i4;
    }

    /**
     * str4 is the log tag and only the first three strings are appended; sb keeps the appended
     * text after logging.
     */
    public static void appendAndWarn(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        Log.w(str4, sb.toString());
    }
}
