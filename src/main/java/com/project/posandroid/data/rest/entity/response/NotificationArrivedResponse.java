/*
 * Named list whose elements are NotificationArrivedEntity, so the element type is fixed in the
 * class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.NotificationArrivedEntity;

import java.util.ArrayList;

public class NotificationArrivedResponse extends ArrayList<NotificationArrivedEntity> {
}
