/*
 * One page of replies with its page, limit and total counters.
 */
package com.alveza.sixapp.learn.bean;

import java.util.List;

public class LearnRepliesList {
    public int page;
    public int limit;
    public int total;
    public List<LearnReply> replies;
}
