package com.alveza.sixapp.util;

import com.alveza.sixapp.entity.Custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomUtil {

    /**
     * Customers in the order of their pinyin names, A to Z, with names that start with no letter
     * after them. The first customer of each letter is marked first, for the index headers. A null
     * list gives an empty one.
     */
    public static List<Custom> sort(List<Custom> customs) {
        List<Custom> sorted = new ArrayList<Custom>();
        if (customs == null) {
            return sorted;
        }
        sorted.addAll(customs);
        Collections.sort(sorted, new Comparator<Custom>() {
            @Override
            public int compare(Custom a, Custom b) {
                String ka = key(a);
                String kb = key(b);
                boolean la = startsWithLetter(ka);
                boolean lb = startsWithLetter(kb);
                if (la != lb) {
                    return la ? -1 : 1;
                }
                return ka.compareTo(kb);
            }
        });
        String last = null;
        for (Custom custom : sorted) {
            String key = key(custom);
            String index = startsWithLetter(key) ? key.substring(0, 1) : "#";
            custom.setFirst(!index.equals(last));
            last = index;
        }
        return sorted;
    }

    private static String key(Custom custom) {
        String name = custom.getPingyinName();
        return name == null ? "" : name.trim().toUpperCase();
    }

    private static boolean startsWithLetter(String key) {
        return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z';
    }
}
