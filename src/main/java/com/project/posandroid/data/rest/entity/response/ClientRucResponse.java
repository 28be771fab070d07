/*
 * Carries nine String fields, each with a plain getter and setter that store and return the value
 * unchanged. Nothing validates, trims or defaults them, so a field that was never set reads as
 * null. The class is Serializable, and no serialVersionUID is declared, so the runtime derives one
 * from the class shape. Changing its fields or public methods changes that value, and copies
 * written before the change fail to read back.
 */
package com.project.posandroid.data.rest.entity.response;

import java.io.Serializable;

public class ClientRucResponse implements Serializable {
    private String ruc;
    private String nombre;
    private String nombreComercial;
    private String telefono;
    private String domicilio;
    private String distrito;
    private String provincia;
    private String departamento;
    /**
     * status is plain text like the rest; no allowed values are enforced here.
     */
    private String status;

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getDistrito() {
        return distrito;
    }

    public void setDistrito(String distrito) {
        this.distrito = distrito;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
