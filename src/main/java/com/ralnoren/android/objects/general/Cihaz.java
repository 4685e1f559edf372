package com.ralnoren.android.objects.general;

import com.google.gson.annotations.Expose;

/**
 * The device record of the q=general reply; its id is sent back on the next call.
 */
public class Cihaz {

	@Expose
    private String id;

    /**
     * Null until a q=general reply is parsed; ServerUtilities.register sends it as "id".
     */
    public String getId() {
        return id;
    }
}
