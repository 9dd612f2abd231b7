/*
 * Read-only weather values for the head view. The temperatures are kept as text, so any arithmetic
 * on them needs parsing first.
 */
package com.tv.shidian.module.main.tv3NewsEdition.beans;

/**
 * The weather shown in the head view.
 */
public class WeatherInFo {
	private String status;
	private String min_temperature;
	private String max_temperature;
	private String img;
	private String weather_url;

	public String getStatus() {
		return status;
	}

	public String getMin_temperature() {
		return min_temperature;
	}

	public String getMax_temperature() {
		return max_temperature;
	}

	public String getImg() {
		return img;
	}

	public String getWeather_url() {
		return weather_url;
	}
}
