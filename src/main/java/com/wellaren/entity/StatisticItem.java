/*
 * One statistic as a label and its value, both plain text.
 */
package com.wellaren.entity;

public class StatisticItem {

	public String label;
	public String value;
}
