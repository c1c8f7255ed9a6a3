/*
 * Built in code rather than parsed: holds a result category and a hasMore flag, both set by the
 * constructor.
 */
package com.alveza.sixapp.learn.bean.dto;

public class LearnSearchResultTitle {
  public int category;

  public boolean hasMore;


  public LearnSearchResultTitle(int category, boolean hasMore) {
    this.category = category;
    this.hasMore = hasMore;
  }

}
