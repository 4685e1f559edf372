/*
 * Gson-mapped wrapper around one Acme object, null until set or deserialized.
 */
package com.ralnoren.android.objects.message;

import com.google.gson.annotations.Expose;

public class Notify {
	
	@Expose
    private Acme acme;

    public Acme getAcme() {
        return acme;
    }

    public void setAcme(Acme acme) {
        this.acme = acme;
    }
	
}
