/*
 * Wraps one reminder with a kind code and a payload, and orders reminders by their difference
 * value, smallest first.
 */
package com.alveza.sixapp.custom.entity;

public class RemindBean implements Comparable{

    public int type;
    public int difference;
    public Object data; // holiday, Customer, Follow 对象

    public static final int TYPE_HOLIDAY = 1;
    public static final int TYPE_CUSTOMER = 2;
    public static final int TYPE_INSURE = 3;
    public static final int TYPE_TITLE = 4;

    @Override
    public int compareTo(Object o) {
        RemindBean another = (RemindBean)o;
        // Compares rather than subtracts, so far-apart values cannot overflow; for example, 3
        // against 7 gives -1.
        if(difference > another.difference){
            return 1;
        }else if(difference < another.difference){
            return -1;
        }else {
            return 0;
        }
    }
}
