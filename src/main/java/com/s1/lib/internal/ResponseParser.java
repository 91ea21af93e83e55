package com.s1.lib.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.http.HttpResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Turns a reply into what the listener gets: the body as a String when no type is asked, else the
 * object that the JSON makes. A reply of the form {"result": ...} is read from "result" unless the
 * asked class has a "result" field of its own. Failures are ServerErrors; the shared ones are told
 * apart by identity (see ServerError.toString).
 */
public class ResponseParser {
    /** Codes the HTTP layer gives to failures that have no HTTP status. */
    public static final int CODE_NETWORK = -1;
    public static final int CODE_TIMEOUT = -2;
    public static final int CODE_DATA = -10000;

    public static final ServerError TIMEOUT = error(CODE_TIMEOUT, "timeout");
    public static final ServerError NETWORK = error(CODE_NETWORK, "network error");
    public static final ServerError DATA = error(CODE_DATA, "data error");
    /**
     * DATA_ALT has the same code and text as DATA but is a separate object. A JSON exception can
     * thus be told apart from a null result by identity.
     */
    public static final ServerError DATA_ALT = error(CODE_DATA, "data error");
    public static final ServerError UNAUTHORIZED = error(401, "unauthorized");
    /** The payload of a reply that carries nothing. */
    public static Object EMPTY_RESPONSE = "";

    private static final Gson GSON = new Gson();

    private final HttpResponse response;

    /** The parser of a reply that HttpCall got. */
    public ResponseParser(HttpResponse response) {
        this.response = response;
    }

    /** The body as a String, or the ServerError. */
    public Object parse() {
        return parse(null);
    }

    public Object parse(Class cls) {
        return parse(response.statusCode, response.body, cls);
    }

    public Object parseAs(Class cls) {
        return parse(cls);
    }

    private static ServerError error(int code, String detail) {
        ServerError error = new ServerError();
        error.err_code = code;
        error.err_detail = detail;
        return error;
    }

    /**
     * A code other than 200 gives a ServerError: the shared one for a network failure, a timeout
     * or bad data, else one with the code and the raw body.
     */
    public static Object parse(int code, String body, Type type) {
        // Only exactly 200 counts as success, so 201 or 204 become ServerErrors that carry the
        // body.
        if (code != 200) {
            switch (code) {
                case CODE_NETWORK:
                    return NETWORK;
                case CODE_TIMEOUT:
                    return TIMEOUT;
                case CODE_DATA:
                    return DATA;
                default:
                    // Example: code 500 with body "oops" gives a new ServerError with err_code 500
                    // and err_detail "oops".
                    return error(code, body);
            }
        }
        if (type == null || type == String.class) {
            // With no type the body comes back unchanged, even when it is the JSON of an error.
            return body;
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            // Example: {"result": {...}} read as a class without a result field yields the inner
            // object. A class that declares result, even in a superclass, gets the whole object.
            if (json.isJsonObject() && ((JsonObject) json).has("result") && !hasResultField(type)) {
                json = ((JsonObject) json).get("result");
            }
            Object parsed = GSON.fromJson(json, type);
            // Gson gives null for JSON null, and that becomes the shared DATA.
            return parsed == null ? DATA : parsed;
        } catch (RuntimeException e) {
            // Malformed JSON or a type mismatch throws a RuntimeException such as
            // JsonSyntaxException.
            return DATA_ALT;
        }
    }

    private static boolean hasResultField(Type type) {
        // A ParameterizedType or other non-Class type is never checked for a result field, so its
        // reply is always unwrapped.
        if (!(type instanceof Class)) {
            return false;
        }
        for (Class<?> c = (Class<?>) type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals("result")) {
                    return true;
                }
            }
        }
        return false;
    }
}
