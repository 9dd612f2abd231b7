package com.tv.shidian.module.web;

/** The surprise (邮惊喜) page: the same page under its own name. */
public class WebSurpriseFragment extends WebDefFragment {
}
