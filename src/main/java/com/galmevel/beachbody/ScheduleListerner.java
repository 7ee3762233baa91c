/*
 * Single-method callback interface; implementers receive onCompleted, which has no arguments or
 * result.
 */
package com.galmevel.beachbody;

public interface ScheduleListerner {

	public void onCompleted();
}
