package com.tv.shidian.module.bao.ui;

import com.tv.shidian.framework.BasicFragment;

/** Base of the news-tip (bao) screens. */
public abstract class BaoBaseFragment extends BasicFragment {
}
