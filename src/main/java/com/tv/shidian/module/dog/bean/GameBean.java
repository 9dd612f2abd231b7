/*
 * Data holder for one game record with five string values, screenings, beting_record, com_results,
 * winning and is_winning. Each value has a getter and a setter, and toString prints all of them.
 * Every value is stored and returned exactly as given, with no checks or conversions, so a null
 * set stays null.
 */
package com.tv.shidian.module.dog.bean;

public class GameBean {
    private String screenings;
    private String beting_record;
    private String com_results;
    private String winning;
    private String is_winning;

    public String getScreenings() {
        return screenings;
    }

    public void setScreenings(String screenings) {
        this.screenings = screenings;
    }

    public String getBeting_record() {
        return beting_record;
    }

    public void setBeting_record(String beting_record) {
        this.beting_record = beting_record;
    }

    public String getCom_results() {
        return com_results;
    }

    public void setCom_results(String com_results) {
        this.com_results = com_results;
    }

    public String getWinning() {
        return winning;
    }

    public void setWinning(String winning) {
        this.winning = winning;
    }

    public String getIs_winning() {
        return is_winning;
    }

    public void setIs_winning(String is_winning) {
        this.is_winning = is_winning;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null', for example
        // winning='null'.
        return "GameBean{" +
                "screenings='" + screenings + '\'' +
                ", beting_record='" + beting_record + '\'' +
                ", com_results='" + com_results + '\'' +
                ", winning='" + winning + '\'' +
                ", is_winning='" + is_winning + '\'' +
                '}';
    }
}
