/*
 * One page of answers with its page, limit and total counters.
 */
package com.alveza.sixapp.learn.bean;

import java.util.List;

public class LearnAnswersList {
    public int page;
    public int limit;
    public int total;
    public List<LearnAnswer> answers;
}
