/*
 * Base search hit; the providers here set only matchStart and matchLength.
 */
package com.alveza.sixapp.search;

public class Record {
    public int type;
    public int rank;
    public int matchStart;
    public int matchLength;
}
