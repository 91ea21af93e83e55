package com.ixlavik.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the SDK's server lists it: its price in yuan, the bonus items that come with it and
 * the ids of the payment methods that can sell it, in the order they are tried.
 */
public class Product {
    public String identifier;
    public String name;
    public float price;
    public String givens;
    public List<Integer> methods = new ArrayList<Integer>();
}
