/*
 * Holds one day's opening and closing times and uses the device clock to decide whether that day
 * is today and the present time falls inside the range.
 */
package com.ixsavio.southsidehd.model;

import java.util.Calendar;

public class LocationHours {
	public String HoursOpen = null;
	public String HoursClosed = null;
	public int DayOfWeek;
	
	
	public LocationHours(String HoursOpen, String HoursClosed, int DayOfWeek){
		this.HoursOpen = HoursOpen;
		this.HoursClosed =HoursClosed;
		this.DayOfWeek = DayOfWeek;
	}


	/**
	 * Returns false when HoursOpen is "Closed" or when DayOfWeek differs from Calendar's
	 * DAY_OF_WEEK (Sunday is 1, Saturday is 7). The current time is read in the default time zone.
	 */
	public boolean isCurrentlyOpen() {
		boolean isOpen = true;
		
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		
		if (!"Closed".equals(HoursOpen) && day == (DayOfWeek)){
		
			if(day == DayOfWeek){
			// hours are stored as yyyy-MM-ddTHH:mm..., only the time part is used
			String[] arr = HoursOpen.split("(\\d{4})-(\\d{2})-(\\d{2})T");
			// Once the date prefix is split off, a time part such as "09:30:00" yields hour 9 and
			// minute 30.
			arr = arr[1].split(":");
			int openhour = Integer.parseInt(arr[0]);
			int openmin = Integer.parseInt(arr[1]);
			
			arr = HoursClosed.split("(\\d{4})-(\\d{2})-(\\d{2})T");
			arr = arr[1].split(":");
			int closehour = Integer.parseInt(arr[0]);
			int closemin = Integer.parseInt(arr[1]);
			
			// With open 09:30 and close 17:00: 09:15 is closed, 09:30 and 17:00 are open, 17:01 is
			// closed, and any hour strictly between the two is open.
			if(hour >= openhour && hour <= closehour){
				if(hour == openhour && min >= openmin){
					//equal hour
					return isOpen;
				}else if(hour == closehour && min <= closemin){
					return isOpen;
					//equal hours
				}else if(hour != openhour && hour != closehour){
					return isOpen;
				}else{
					isOpen = false;
				}				
			}else{
				isOpen = false;
			}			
			}else{
				isOpen = false;
			}
		}else{
			isOpen = false;
		}
		return isOpen;
	}
	

	@Override
	public String toString() {
		return "HoursOpen: " + HoursOpen + " HoursClosed: " + HoursClosed;
	}
}
