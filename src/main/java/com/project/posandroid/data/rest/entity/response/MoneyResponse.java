package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.MoneyEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top-level JSON array of MoneyEntity maps straight onto this list.
 */
public class MoneyResponse extends ArrayList<MoneyEntity> implements Serializable {
}
