/*
 * Gson-mapped holder for the two lists sol and sag. Each starts as an empty ArrayList, so the
 * getters return an empty list when the JSON leaves the field out.
 */
package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Menu {

	@Expose
    private List<Sol> sol = new ArrayList<Sol>();
	@Expose
    private List<Sag> sag = new ArrayList<Sag>();

    public List<Sol> getSol() {
        return sol;
    }

    public void setSol(List<Sol> sol) {
        this.sol = sol;
    }

    public List<Sag> getSag() {
        return sag;
    }

    public void setSag(List<Sag> sag) {
        this.sag = sag;
    }
}
