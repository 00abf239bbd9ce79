/*
 * Contract for a view showing one time slot, filled from a TimeObject or another TimeView, with an
 * out-of-bounds flag.
 */
package com.ixsavio.southsidehd.mygarage.yearpicker;

public interface TimeView {
	
	public abstract void setVals(TimeView t);

	public abstract void setVals(TimeObject t);

	public abstract long getStartTime();

	public abstract long getEndTime();

	public abstract String getTimeText();

	public abstract void setOutOfBounds(boolean state);

	public abstract boolean isOutOfBounds();
}
