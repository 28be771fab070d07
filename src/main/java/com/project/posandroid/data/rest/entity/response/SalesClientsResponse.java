/*
 * Named list whose elements are SaleDocumentOffClientRaw, so the element type is fixed in the
 * class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.rest.entity.raw.SaleDocumentOffClientRaw;

import java.util.ArrayList;

public class SalesClientsResponse extends ArrayList<SaleDocumentOffClientRaw> {
}
