/*
 * Named list whose elements are ExpensesEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ExpensesEntity;

import java.util.ArrayList;

public class ExpensesResponse extends ArrayList<ExpensesEntity> {
}
