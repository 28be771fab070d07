/*
 * Holds an email and a password, both initialized so they are non-null until a setter passes null,
 * and an int termsAndConditions that defaults to 0. PreferenceHelper stores it as JSON.
 */
package com.projects.domain;

public class SavePassword {
    private String email = "";
    private String password = "";
    private int termsAndConditions;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(int termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
