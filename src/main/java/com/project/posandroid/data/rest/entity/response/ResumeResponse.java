/*
 * Holds an int id, a createdAt kept as an unparsed String, and an int quantityPreClosings. Both
 * ints default to 0 when never set, so 0 cannot be told apart from a missing value.
 */
package com.project.posandroid.data.rest.entity.response;

public class ResumeResponse {
    private int id;
    private String createdAt;
    private int quantityPreClosings;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getQuantityPreClosings() {
        return quantityPreClosings;
    }

    public void setQuantityPreClosings(int quantityPreClosings) {
        this.quantityPreClosings = quantityPreClosings;
    }
}
