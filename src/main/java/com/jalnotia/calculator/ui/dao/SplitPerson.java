package com.jalnotia.calculator.ui.dao;

/**
 * One row of SPLIT_PEOPLE: a known person, who can be on several bills.
 */
public class SplitPerson {

    /**
     * Both fields are text, like the PERSON_ID columns that refer to a person.
     */
    public String id, name;

    public SplitPerson() {}
}
