package com.tv.shidian.module.shop.bean;

/** A store of the exchange shop; the dog shop list only declares a list of these. */
public class StoreListItem {
}
