/*
 * Immutable value pairing a display label with a start and end time.
 */
package com.ixsavio.southsidehd.mygarage.yearpicker;

public class TimeObject
{
	// Variables
	public final CharSequence text;
	public final long startTime, endTime;
	
	public TimeObject(CharSequence text, long startTime, long endTime)
	{
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}	
}
