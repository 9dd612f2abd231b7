package com.tv.shidian.module.live.eventBus;

/***
 *电视直播
 *操作按键事件
 */
public class onKeyDownEvent {
}
