/*
 * Holds an error response's message; ErrorUtils fills it through Retrofit's converter, since there
 * is no setter.
 */
package com.project.posandroid.data.rest;

public class APIError {
    private String message;

    public String getMessage() {
        return message;
    }
}
