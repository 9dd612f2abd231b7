/*
 * Event object that carries one JSON string; the no-argument constructor leaves getJsonStr null
 * rather than empty.
 */
package com.tv.shidian.module.main.tv3NewsEdition.eventbus;

/**
 * Posted when the weather changed; an empty JSON means "read the kept weather".
 */
public class onWeatherChangeEvent {
	private String jsonStr;

	public onWeatherChangeEvent() {
	}

	public onWeatherChangeEvent(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getJsonStr() {
		return jsonStr;
	}
}
