package com.ixlavik.lib.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product as the SDK's server lists it: its price in yuan, the bonus items that come with it and
 * the ids of the payment methods that can sell it, in the order they are tried, with the product's
 * own parameters for a method by its id (such as an operator's pay code for it).
 */
public class Product {
    public String identifier;
    public String name;
    /**
     * The price is a float in yuan, so a value like 0.1 is not exact; PaymentFrame.load narrows it
     * from a double.
     */
    public float price;
    public String givens;
    public List<Integer> methods = new ArrayList<Integer>();
    /**
     * The map is keyed by method id; these entries override the method's own params in
     * PaymentFrame.paramsOf.
     */
    public Map<Integer, Map<String, Object>> params = new HashMap<Integer, Map<String, Object>>();
}
