package com.tv.shidian.module.surprise.bean;

/** One entry of the surprise list answer; no field of it is read yet. */
public class SurpriseListItem {
}
