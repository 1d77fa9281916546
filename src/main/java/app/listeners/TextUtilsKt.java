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

    public static int mulDivAdd(int a, int b, int divisor, int addend) {
        // Integer arithmetic with truncating division, for example 7*3/2+1 gives 11; divisor of zero
        // throws ArithmeticException and a*b may overflow first.
        return ((a * b) / divisor) + addend;
    }

    public static int hashPlusTimes(String text, int addend, int factor) {
        // The sum and product wrap silently on int overflow; text must not be null.
        return (text.hashCode() + addend) * factor;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatType(String prefix, Type type) {
        return prefix + type;
    }

    public static String appendIntAndBuild(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendAllAndBuild(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        return sb.toString();
    }

    public static String appendPositionAndBuild(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder builderOf(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder builderOfParts(String first, int firstNumber, String second, int secondNumber, String third) {
        return new StringBuilder().append(first).append(firstNumber).append(second).append(secondNumber).append(third);
    }

    /**
     * Stores groupList under key groupKey, then starts a fresh list of capacity initialCapacity holding firstItem, so
     * callers can build grouped lists.
     */
    public static ArrayList putAndNewList(int groupKey, HashMap map, ArrayList groupList, int initialCapacity, String firstItem) {
        map.put(groupKey, groupList);
        ArrayList newList = new ArrayList<>(initialCapacity);
        newList.add(firstItem);
        return newList;
    }

    public static Map unmodifiableCopy(HashMap map) {
        // Copies first so later changes to map do not show through the read-only view.
        return Collections.unmodifiableMap(new HashMap<>(map));
    }

    public static void drawAndCheck(Bitmap bitmap, Drawable drawable, Bitmap checkedBitmap, String nullMessage) {
        drawable.draw(new Canvas(bitmap));
        // Draws into bitmap but checks checkedBitmap against the message nullMessage; the two may be different
        // bitmaps.
        Objects.requireNonNull(checkedBitmap, nullMessage);
    }

    /**
     * The string is resolved from the first activity, while the toast is shown on the second; duration
     * is the toast duration and toastGravity to yOffset its gravity and offsets.
     */
    public static void showToast(PendingOffersActivity activity, int stringRes, String debugName, PendingOffersActivity context, int duration, int toastGravity, int xOffset, int yOffset) {
        String message = activity.getString(stringRes);
        Intrinsics.checkNotNullExpressionValue(message, debugName);
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(toastGravity, xOffset, yOffset);
        toast.show();
    }

    public static void logDebug(String message, int value, String tag) {
        Log.d(tag, message + value);
    }

    public static void appendAll(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    public static int subtractAndDivide(int a, int b, int minuend, int divisor) {
        // For example (100 - 3*20)/8 gives 5; divisor of zero throws ArithmeticException.
        return (minuend - (a * b)) / divisor;
    }

    /**
     * logTag is the log tag and only the first three strings are appended; sb keeps the appended
     * text after logging.
     */
    public static void appendAndWarn(StringBuilder sb, String first, String second, String third, String logTag) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        Log.w(logTag, sb.toString());
    }
}
