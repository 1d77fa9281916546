/*
 * Static helpers with no state kept between calls, each doing one small step: integer and float
 * arithmetic, drawable bounds, logging before a list lookup, filling collections, building or
 * formatting strings, showing a toast, or writing one shared preference. Helpers that take a
 * StringBuilder append to it and return its whole content, including anything it already held.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerio.passenger.ui.activities.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.status.StatusEnum;
import app.transport.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class CommonHelpersKt {
    // === Math & UI Helpers ===
    public static int sumInts(int a, int b, int c, int d) { return a + b + c + d; }
    /**
     * Adds prime to the float's raw IEEE bit pattern, then multiplies by result; int overflow
     * wraps silently.
     */
    public static int hashFloat(float f, int prime, int result) { return (Float.floatToIntBits(f) + prime) * result; }
    /**
     * Linear map: for v=5, s=2, d=3, r=1 the result is (5-2)*3+1 = 10.
     */
    public static float mapRange(float v, float s, float d, float r) { return (v - s) * d + r; }
    public static int setBoundsAndGetWidth(Drawable drawable, int left, int top, int right) {
        // The bottom coordinate is the intrinsic height value itself; the method returns the
        // intrinsic width.
        drawable.setBounds(left, top, right, drawable.getIntrinsicHeight());
        return drawable.getIntrinsicWidth();
    }

    // === Logging & Collections ===
    public static Object logAndGet(StatusEnum status, int code, List list, int index) {
        Logger.log(status.name(), code, list);
        // Logs before the lookup, so the log is written even when index is out of range and get
        // throws.
        return list.get(index);
    }
    public static ArrayList addToListAndMap(
            ArrayList list, String item, int key, HashMap map,
            ArrayList valueList, int capacity) {
        list.add(item);
        // Replaces any list already mapped to key; the returned list is a new empty one sized to
        // capacity, not any of the inputs.
        map.put(key, valueList);
        return new ArrayList<>(capacity);
    }
    public static void addAllToSet(HashSet set, String a, String b, String c, String d) {
        // Duplicates among the four strings collapse, so the set grows by zero to four entries.
        set.add(a); set.add(b); set.add(c); set.add(d);
    }

    // === String Building & Formatting ===
    public static String appendViewText(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView);
        return sb.toString();
    }
    public static String appendClassNames(Class<?> clazz, StringBuilder sb, String s1, String s2) {
        // The simple name appears twice: for a class Foo with s1 "(" and s2 ")", this appends
        // "Foo(Foo)".
        sb.append(clazz.getSimpleName()).append(s1).append(clazz.getSimpleName()).append(s2);
        return sb.toString();
    }
    public static String concatWithInt(String base, int n) { return base + n; }
    public static String concatWithLong(String base, long n) { return base + n; }
    public static String concatThree(String a, String b, String c) { return a + b + c; }
    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a).append(b);
        return sb.toString();
    }
    public static String appendThree(StringBuilder sb, String a, String b, String c) {
        sb.append(a).append(b).append(c);
        return sb.toString();
    }
    public static String formatString(Object[] args, int argCount, String fmt, String debugName) {
        // Arrays.copyOf keeps only the first argCount arguments and pads with nulls when argCount
        // exceeds the array length; debugName only labels the null check.
        String s = String.format(fmt, Arrays.copyOf(args, argCount));
        Intrinsics.checkNotNullExpressionValue(s, debugName);
        return s;
    }
    public static void formatIntoTextView(Object[] args, int argCount, String fmt, String debugName, TextView textView) {
        String s = String.format(fmt, Arrays.copyOf(args, argCount));
        Intrinsics.checkNotNullExpressionValue(s, debugName);
        textView.setText(s);
    }
    public static StringBuilder newBuilderWith(String a) { return new StringBuilder().append(a); }
    public static StringBuilder builderOfThree(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }
    public static StringBuilder builderOfTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    // === Android UI Utilities ===
    public static void showToastWithResource(
            LoginActivity activity, int stringRes, String debugName, LoginActivity context, int duration, int gravity, int hOffset, int vOffset) {
        String message = activity.getString(stringRes);
        Intrinsics.checkNotNullExpressionValue(message, debugName);
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, hOffset, vOffset);
        toast.show();
    }
    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }
}
