package com.alveza.sixapp.util;

import java.util.Calendar;

/**
 * A customer's age in whole years.
 */
public class AgeCalculator {

    /**
     * From an 18-digit ID number (birth date at digits 7-14) when there is one, else from the
     * birthday "yyyy-MM-dd" (or "yyyyMMdd"). 0 when neither can be read.
     */
    public static int getAge(String idCode, String birthday) {
        int[] date = null;
        if (idCode != null && idCode.length() == 18) {
            date = read(idCode.substring(6, 14));
        }
        if (date == null && birthday != null) {
            date = read(birthday.replace("-", "").replace("/", "").trim());
        }
        if (date == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - date[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < date[1] || (month == date[1] && now.get(Calendar.DAY_OF_MONTH) < date[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    private static int[] read(String yyyymmdd) {
        if (yyyymmdd.length() < 8) {
            return null;
        }
        try {
            int year = Integer.parseInt(yyyymmdd.substring(0, 4));
            int month = Integer.parseInt(yyyymmdd.substring(4, 6));
            int day = Integer.parseInt(yyyymmdd.substring(6, 8));
            if (year < 1900 || month < 1 || month > 12 || day < 1 || day > 31) {
                return null;
            }
            return new int[]{year, month, day};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
