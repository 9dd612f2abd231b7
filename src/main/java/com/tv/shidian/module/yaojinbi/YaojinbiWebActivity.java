package com.tv.shidian.module.yaojinbi;

import com.tv.shidian.module.web.WebSurpriseActivity;

/** The surprise page of awardtype 98: the same screen as WebSurpriseActivity. */
public class YaojinbiWebActivity extends WebSurpriseActivity {
}
