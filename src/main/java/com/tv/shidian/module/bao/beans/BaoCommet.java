package com.tv.shidian.module.bao.beans;

/** An entry of "n" in the url_bao_my_comment answer; no field is read by the app. */
public class BaoCommet {
}
