/*
 * Serializable answer holder. A new instance holds an empty alertmsg, not null, so callers can
 * test for emptiness without a null check.
 */
package com.tv.shidian.module.ggk.bean;

import java.io.Serializable;

/** The server's answer about a scratch card: a non-empty alertmsg is shown instead of the card. */
public class GgkPrize implements Serializable {
	private static final long serialVersionUID = 1L;
	private String alertmsg = "";

	public String getAlertmsg() {
		return alertmsg;
	}
}
