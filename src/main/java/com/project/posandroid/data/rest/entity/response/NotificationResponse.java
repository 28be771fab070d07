/*
 * Named list whose elements are NotificationEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.NotificationEntity;

import java.util.ArrayList;

public class NotificationResponse extends ArrayList<NotificationEntity> {
}
