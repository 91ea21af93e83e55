package com.ixlavik.lib.plugin;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bean.Product;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment methods and the products of the SDK's server config, as Ixlavik.initialize loaded
 * them: {"methods": [{"id", "type", "method_type", "operator", "params": {...}}], "products":
 * [{"identifier", "name", "price", "givens", "methods": [ids], "params": {id: {...}}}]}.
 */
public class PaymentFrame extends PaymentFrameAbstract {
    /**
     * Linked maps keep the server's order, which methodsFor returns for a payment of no product.
     */
    private final Map<Integer, PaymentMethod> methods = new LinkedHashMap<Integer, PaymentMethod>();
    private final Map<String, Product> products = new LinkedHashMap<String, Product>();
    /** The methods the app registered itself, which serve every product after the product's own. */
    private final List<PaymentMethod> registered = new ArrayList<PaymentMethod>();

    /**
     * A load adds to what is already loaded: an entry with the same id or identifier replaces the
     * older one, and the others stay.
     */
    public synchronized void load(JSONObject config) {
        JSONArray methodList = config.optJSONArray("methods");
        for (int i = 0; methodList != null && i < methodList.length(); i++) {
            JSONObject item = methodList.optJSONObject(i);
            // A missing "id" or "operator" reads as 0, and a missing "method_type" as
            // TYPE_THIRD_PAY.
            PaymentMethod method = new PaymentMethod(item.optInt("id"), item.optString("type"),
                    item.optInt("method_type", PaymentMethod.TYPE_THIRD_PAY), item.optInt("operator"));
            copy(item.optJSONObject("params"), method.params);
            methods.put(method.id, method);
        }
        JSONArray productList = config.optJSONArray("products");
        for (int i = 0; productList != null && i < productList.length(); i++) {
            JSONObject item = productList.optJSONObject(i);
            Product product = new Product();
            product.identifier = item.optString("identifier");
            product.name = item.optString("name");
            // A missing price reads as NaN.
            product.price = (float) item.optDouble("price");
            // givens stays null, not empty, when the server leaves it out.
            product.givens = item.optString("givens", null);
            JSONArray ids = item.optJSONArray("methods");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                // An id that is not a number reads as 0.
                product.methods.add(ids.optInt(j));
            }
            JSONObject own = item.optJSONObject("params");
            for (Iterator<String> keys = own == null ? null : own.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                Map<String, Object> params = new HashMap<String, Object>();
                copy(own.optJSONObject(key), params);
                // Integer.valueOf throws NumberFormatException on a key that is not a number,
                // which ends the load.
                product.params.put(Integer.valueOf(key), params);
            }
            products.put(product.identifier, product);
        }
    }

    private static void copy(JSONObject from, Map<String, Object> to) {
        for (Iterator<String> keys = from == null ? null : from.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            // Values are kept as org.json gives them, so nested objects stay JSONObject.
            to.put(key, from.opt(key));
        }
    }

    @Override
    public synchronized Map<String, Object> getPayConfig(int methodId) {
        PaymentMethod method = methods.get(methodId);
        // This returns the method's own map, not a copy.
        return method == null ? null : method.params;
    }

    /** The method's parameters for the product: the method's own, and the product's own for it over them. */
    public synchronized HashMap<String, Object> paramsOf(PaymentMethod method, String identifier) {
        // The result is a copy, so the product's values never change the method's map; e.g. method
        // {payCode: A} with product {payCode: B} gives payCode B.
        HashMap<String, Object> params = new HashMap<String, Object>(method.params);
        Product product = getProduct(identifier);
        if (product != null && product.params.containsKey(method.id)) {
            params.putAll(product.params.get(method.id));
        }
        return params;
    }

    public synchronized PaymentMethod getMethod(int id) {
        return methods.get(id);
    }

    public synchronized void addMethod(PaymentMethod method) {
        methods.put(method.id, method);
        // The method is also kept apart so that methodsFor offers it after each product's own
        // methods.
        registered.add(method);
    }

    public synchronized Product getProduct(String identifier) {
        // A null identifier means no product.
        return identifier == null ? null : products.get(identifier);
    }

    public synchronized Collection<Product> getProducts() {
        // This returns a snapshot, so the caller can iterate it while a load runs.
        return new ArrayList<Product>(products.values());
    }

    /**
     * The methods that can sell the product, in order, then those the app registered; every method
     * for a payment of no product.
     */
    public synchronized List<PaymentMethod> methodsFor(String identifier) {
        Product product = getProduct(identifier);
        if (product == null) {
            // With no product, every method is returned, the server's and the registered ones, in
            // insertion order.
            return new ArrayList<PaymentMethod>(methods.values());
        }
        List<PaymentMethod> found = new ArrayList<PaymentMethod>();
        for (Integer id : product.methods) {
            // Ids that are missing from the methods map are skipped.
            if (methods.containsKey(id)) {
                found.add(methods.get(id));
            }
        }
        for (PaymentMethod method : registered) {
            // A registered method that is already in the product's list is not added twice.
            if (!found.contains(method)) {
                found.add(method);
            }
        }
        return found;
    }
}
