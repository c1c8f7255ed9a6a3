/*
 * Plain data holder for one FAQ entry: a question, its answer and the identifier of the category
 * it belongs to, filled through setters and read through getters.
 */
package com.quavenia.im.chat.common.entity;

/**
 * 常见问题实体类
 */
public class JXCommonQuestion {

    /**
     * 问题
     */
    String question;

    /**
     * 答案
     */
    String answer;

    /**
     * Category identifier returned by getCategory; it has no documentation of its own.
     */
    String category;

    /**
     * 获取当前常见问题的答案
     * @return	答案
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * 获取当前常见问题所在的目录
     * @return	目录标识
     */
    public String getCategory() {
        return category;
    }

    /**
     * <p>获取当前常见问题</p>
     * @return	问题
     */
    public String getQuestion() {
        return question;
    }

    /**
     * Output covers only question and answer; category is left out of the text.
     */
    @Override
    public String toString() {
        return "JXCommonQuestion{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                '}';
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
