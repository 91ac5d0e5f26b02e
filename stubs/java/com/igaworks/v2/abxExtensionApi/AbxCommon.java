// Stand-in for the AdBrix Remastered (IGAW) SDK's AbxCommon: keeps everything it is given, in
// order, and prints it.
package com.igaworks.v2.abxExtensionApi;

import com.igaworks.v2.core.AdBrixRm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbxCommon {
    /** Everything AdBrix was given, in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    public static void keep(String s) {
        tracked.add(s);
        System.out.println("[AdBrix] " + s);
    }

    public static void purchase(String orderId, List<AdBrixRm.CommerceProductModel> products, double discount,
                                double deliveryCharge, AdBrixRm.CommercePaymentMethod method,
                                AdBrixRm.CommonProperties.Purchase properties) {
        keep("purchase " + orderId + " " + products + " " + discount + " " + deliveryCharge + " " + method + " " + properties);
    }
}
