/*
 * Declares no members, so an instance carries no data from a body, only its type.
 */
package com.project.posandroid.data.rest.entity.response;

public class CreateIncomeResponse {
}
