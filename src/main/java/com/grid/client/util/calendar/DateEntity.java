/*
 * Serializable value holder for one calendar day: day, month and year numbers, a weekday text, and
 * flags for whether it is today and whether it falls in the displayed month.
 */
package com.grid.client.util.calendar;

import java.io.Serializable;

public class DateEntity implements Serializable {
	private static final long serialVersionUID = -6053739977785155088L;

	public int day;
	
	public String weekDay;
	
	public int month;
	
	public int year;
	
	public boolean isNowDate;
	
	public boolean isSelfMonthDate;
}
