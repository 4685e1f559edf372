package com.ralnoren.android.objects.message;

/**
 * Payload type of Notify.acme; none of its members are used.
 */
public class Acme {
	
}
