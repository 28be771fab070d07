/*
 * Stores the JSON key "id" in productIdPerCombo. As a primitive int, the field reads 0 when that
 * key is absent.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComboEntity implements Serializable {

	@SerializedName("id")
	private int productIdPerCombo;

	public int getProductIdPerCombo() {
		return productIdPerCombo;
	}

	public void setProductIdPerCombo(int productIdPerCombo) {
		this.productIdPerCombo = productIdPerCombo;
	}
}
