/*
 * Named list whose elements are SeriesSalesDocumentEntity, so the element type is fixed in the
 * class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.SeriesSalesDocumentEntity;

import java.util.ArrayList;

public class SeriesSalesDocumentResponse extends ArrayList<SeriesSalesDocumentEntity> {
}
