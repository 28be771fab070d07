/*
 * Named list whose elements are CommissionEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.CommissionEntity;

import java.util.ArrayList;

public class ComissionResponse extends ArrayList<CommissionEntity> {
}
