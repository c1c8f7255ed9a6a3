/*
 * Reads a nested data object holding an int result.
 */
package com.alveza.sixapp.learn.bean;

public class LikeResponse {
    public Data data;
    public static class Data{
        public int result;
    }
}
