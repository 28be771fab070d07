/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.project.posandroid.data.entity;

public class NotificationEntity {
}
