package com.alveza.sixapp.plan.model;

/**
 * A letter-range heading in the company picker ("A-F", ...).
 */
public class LetterTitle extends Title {

    public LetterTitle(String title) {
        super(title);
    }
}
