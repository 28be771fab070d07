/*
 * Named list whose elements are IncomeDocumentEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.IncomeDocumentEntity;

import java.util.ArrayList;

public class IncomeDocumentsResponse extends ArrayList<IncomeDocumentEntity> {
}
