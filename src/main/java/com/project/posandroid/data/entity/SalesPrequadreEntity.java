/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.project.posandroid.data.entity;

public class SalesPrequadreEntity {

}
