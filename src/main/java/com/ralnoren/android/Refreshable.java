/*
 * Lets a caller ask a screen to reload its data without knowing its type.
 */
package com.ralnoren.android;

public interface Refreshable
{
	void Refresh();
}
