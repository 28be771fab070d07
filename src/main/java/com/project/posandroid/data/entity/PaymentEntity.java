/*
 * Carries the running figures of one payment as plain mutable fields: totals, a tax breakdown,
 * amounts per payment method and the chosen payment types, all read and written through getters
 * and setters. It has no Gson annotations, so any JSON mapping uses the field names exactly as
 * written, and it is Serializable for Java serialization.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentEntity implements Serializable {


    /**
     * Three amounts share one declaration and all start at zero; no method here keeps total
     * consistent with subtotal and discount, so callers must recompute them together.
     */
    private float total, subtotal, discount;

    private float deposit;

    private float vuelto;

    private float cash, masterCard, visa;

    private int typeDocument;


    private String operationNumber;

    private float gravada;
    private float exonerada;
    private float inafectas;
    /**
     * Without a SerializedName annotation, renaming this capitalised field changes the key Gson
     * reads and writes.
     */
    private float ICBPER;

    private float igvTotal;
    private float services;
    private float porcentService;

    /**
     * The list is created at field initialisation, so a fresh object never returns null here,
     * though the setter stores whatever it is given, null included; every element must itself be
     * Serializable for this object to serialize.
     */
    private List<TypePaymentEntity> typePaymentSelectSale = new ArrayList<>();
    private List<Integer> typePayment = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so adding to it changes this entity's state directly.
     */
    public List<TypePaymentEntity> getTypePaymentSelectSale() {
        return typePaymentSelectSale;
    }

    public void setTypePaymentSelectSale(List<TypePaymentEntity> typePaymentSelectSale) {
        this.typePaymentSelectSale = typePaymentSelectSale;
    }

    public float getPorcentService() {
        return porcentService;
    }

    public void setPorcentService(float porcentService) {
        this.porcentService = porcentService;
    }

    /**
     * Zeroes the amounts explicitly and sets operationNumber to an empty string rather than null,
     * so getOperationNumber returns non-null until a setter replaces it; fields not listed keep
     * the Java default of 0.
     */
    public PaymentEntity() {
        this.total = 0;
        this.subtotal = 0;
        this.discount = 0;
        this.vuelto = 0;
        this.operationNumber = "";
        this.services = 0;
        this.porcentService = 0;
        this.typePaymentSelectSale = new ArrayList<>();

    }

    public float getICBPER() {
        return ICBPER;
    }

    public void setICBPER(float ICBPER) {
        this.ICBPER = ICBPER;
    }

    public float getIgvTotal() {
        return igvTotal;
    }

    public void setIgvTotal(float igvTotal) {
        this.igvTotal = igvTotal;
    }

    public float getGravada() {
        return gravada;
    }

    public void setGravada(float gravada) {
        this.gravada = gravada;
    }

    public float getExonerada() {
        return exonerada;
    }

    public void setExonerada(float exonerada) {
        this.exonerada = exonerada;
    }

    public float getInafectas() {
        return inafectas;
    }

    public void setInafectas(float inafectas) {
        this.inafectas = inafectas;
    }

    public String getOperationNumber() {
        return operationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        this.operationNumber = operationNumber;
    }

    public float getDeposit() {
        return deposit;
    }

    public void setDeposit(float deposit) {
        this.deposit = deposit;
    }

    public int getTypeDocument() {
        return typeDocument;
    }

    public void setTypeDocument(int typeDocument) {
        this.typeDocument = typeDocument;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public float getMasterCard() {
        return masterCard;
    }

    public void setMasterCard(float masterCard) {
        this.masterCard = masterCard;
    }

    public float getVisa() {
        return visa;
    }

    public void setVisa(float visa) {
        this.visa = visa;
    }


    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getVuelto() {
        return vuelto;
    }

    public void setVuelto(float vuelto) {
        this.vuelto = vuelto;
    }

    public List<Integer> getTypePayment() {
        return typePayment;
    }

    /**
     * Replaces the list reference, so callers still holding the old list go on editing a detached
     * one.
     */
    public void setTypePayment(List<Integer> typePayment) {
        this.typePayment = typePayment;
    }

    public float getServices() {
        return services;
    }

    public void setServices(float services) {
        this.services = services;
    }
}
