/*
 * Data holder for one past entry: a past string, a list of result strings, and video_url and
 * video_img strings. Each has a getter and a setter, and toString prints all four.
 */
package com.tv.shidian.module.dog.bean;

import java.util.ArrayList;

public class PastBean {
    private String past;
    private ArrayList<String> result_list;
    private String video_url;
    private String video_img;

    public String getPast() {
        return past;
    }

    public void setPast(String past) {
        this.past = past;
    }

    public ArrayList<String> getResult_list() {
        return result_list;
    }

    public void setResult_list(ArrayList<String> result_list) {
        // The list reference is stored as given, so later changes made through the caller's list
        // also show up here.
        this.result_list = result_list;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    @Override
    public String toString() {
        // result_list is printed through the list's own toString without quotes, while the three
        // strings are quoted.
        return "PastBean{" +
                "past='" + past + '\'' +
                ", result_list=" + result_list +
                ", video_url='" + video_url + '\'' +
                ", video_img='" + video_img + '\'' +
                '}';
    }
}
