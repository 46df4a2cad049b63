/*
 * Static helpers for the hub: splitting delimited text, Base64 without line breaks, an upper-case
 * hex MD5 digest, and releasing a view tree's drawables before its views are dropped.
 */
package com.daldavel.hub.util;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Util {

    /** "100|Done" split on "|" gives ["100", "Done"]. */
    public static ArrayList<String> stringToArrayListByToken(String text, String token) {
        ArrayList<String> list = new ArrayList<String>();
        // StringTokenizer treats every character of token as a delimiter and skips empty pieces,
        // so "a||b" on "|" gives ["a", "b"], and an empty text gives an empty list.
        StringTokenizer tokenizer = new StringTokenizer(text, token);
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }
        return list;
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /** The MD5 digest as upper-case hex. */
    public static String getMD5Hash(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Formatter prints a negative byte as its unsigned value, so -1 becomes "FF"; the
                // 16 digest bytes make 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets go of a view tree: images and backgrounds, then the children. */
    public static void recursiveRecycle(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // AdapterView refuses removeAllViews with UnsupportedOperationException, so its children
        // are left alone.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // This runs after the loop, so indices don't shift while the children are visited.
            group.removeAllViews();
        }
    }
}
