/*
 * Maps a DNI lookup body onto Java fields through Gson annotations and builds a full name from its
 * parts on demand.
 */
package com.project.posandroid.data.rest.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClientDniResponse implements Serializable {
    /**
     * The JSON key apellidoMaterno maps onto this differently named field, so renaming the field
     * is harmless but changing the annotation value breaks parsing.
     */
    @SerializedName("apellidoMaterno")
    @Expose
    private String apeMaterno;
    @SerializedName("apellidoPaterno")
    @Expose
    private String apePaterno;
    @SerializedName("dni")
    @Expose
    private String dni;
    @SerializedName("digitoVerificacion")
    @Expose
    private String verificacion;
    @Expose
    @SerializedName("desDireccion")
    private String domicilio;

    @SerializedName("nombres")
    @Expose
    private String nombres;

    private String nombreCompleto;

    public String getDni() {
        return dni;
    }

    public String getVerificacion() {
        return verificacion;
    }

    public String getApePaterno() {
        return apePaterno;
    }

    public String getApeMaterno() {
        return apeMaterno;
    }

    public String getNombres() {
        return nombres;
    }

    public String getDomicilio() {
        return domicilio;
    }

    /**
     * Formats names, paternal and maternal surname with single spaces, for example Ana, Ruiz and
     * Soto give "Ana Ruiz Soto"; a null part is printed as the text null.
     */
    public String getNombreCompleto() {
        return String.format("%s %s %s", nombres, apePaterno, apeMaterno);
    }


}
