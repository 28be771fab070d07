/*
 * Named list of MoneyEntity that is Serializable, as ArrayList already is, so its elements must be
 * Serializable too.
 */
package com.project.posandroid.data.rest.entity.response;

import com.syravex.tumifood.persistences.MoneyEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MoneyResponse extends ArrayList<MoneyEntity> implements Serializable {
}
