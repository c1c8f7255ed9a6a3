/*
 * Generic response wrapper that holds a status code, a total count and a payload of any type T,
 * such as a list. Its main method is a standalone check: it parses a sample notification response
 * through ModelConverter and prints it back as JSON.
 */
package com.alveza.im.domain.net.dto;

import com.google.gson.reflect.TypeToken;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.utils.ModelConverter;

import java.lang.reflect.Type;
import java.util.List;

public class ListDTO<T> {
    /**
     * Starts at 200, so a response that omits code still reads as 200 if the parser leaves absent
     * fields untouched.
     */
    public int code = 200;

    public int total;
    public T data;

    public static void main(String[] args) {
        String j ="{\n" +
                "     \"code\": 200,\n" +
                "     \"data\": [\n" +
                "         {\n" +
                "             \"title\": \"fsfs\",\n" +
                "             \"token\": \"dca81b37cd877909c913283790990f2d\",\n" +
                "             \"lastNoticeDate\": \"2016-04-08 11:32:59.312\",\n" +
                "             \"noticeableType\": \"MediaPublicity\",\n" +
                "             \"badge\": 12,\n" +
                "             \"noticeable\": {\n" +
                "                 \"id\": 3,\n" +
                "                 \"name\": \"公众号111\",\n" +
                "                 \"nick\": \"公众号呢称111\",\n" +
                "                 \"pic\": \"http://pics.example/145821103339416.jpg\",\n" +
                "                 \"token\": \"f2afce3b8fc37f94f5b4971ff1bdcb06\"\n" +
                "             }\n" +
                "         }\n" +
                "     ],\n" +
                "     \"total\": 1\n" +
                "   }";

        // A TypeToken subclass keeps the full generic type ListDTO<List<Notification>> at run
        // time, which erasure would otherwise lose. With it, data is parsed into Notification
        // objects rather than generic maps.
        Type t = new TypeToken<ListDTO<List<Notification>>>(){}.getType();

        // The result is cast back to the parameterized type; the cast is unchecked and holds only
        // because t describes exactly this type.
        ListDTO<List<Notification>> dto = (ListDTO<List<Notification>>) ModelConverter.getInstance().fromJson(j,t);

        System.out.println(ModelConverter.toJson(dto));
    }

    /**
     * Returns the payload as parsed, which is null when the response had no data field.
     */
    public T getData() {
        return data;
    }
}
