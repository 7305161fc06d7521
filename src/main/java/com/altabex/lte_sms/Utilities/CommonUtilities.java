package com.altabex.lte_sms.Utilities;

import java.util.Random;

public class CommonUtilities {
    private static final Random random = new Random();

    /**
     * A fresh cwmp:ID for the next request, so its response can be matched.
     */
    public static String randomRequestNumber() {
        return String.valueOf(random.nextInt(Integer.MAX_VALUE));
    }
}
