/*
 * Maps one document-series record from JSON, renaming three snake_case keys with SerializedName
 * while id and serie keep their field names as keys; it does not implement Serializable.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;

public class SeriesSalesDocumentEntity {

    private int id;
    /**
     * serie has no annotation, so its JSON key is the literal field name, and renaming the field
     * breaks decoding.
     */
    private String serie;

    /**
     * Primitive int, so a missing sal_type_documents_id decodes as 0 rather than failing.
     */
    @SerializedName("sal_type_documents_id")
    private int salTypeDocumentsId;
    @SerializedName("terminal_sunat_code")
    private String terminalSunatCode;

    @SerializedName("type_document_name")
    private String typeDocumentName;

    public String getTypeDocumentName() {
        return typeDocumentName;
    }

    public void setTypeDocumentName(String typeDocumentName) {
        this.typeDocumentName = typeDocumentName;
    }


    public String getTerminalSunatCode() {
        return terminalSunatCode;
    }

    public void setTerminalSunatCode(String terminalSunatCode) {
        this.terminalSunatCode = terminalSunatCode;
    }

    public int getSalTypeDocumentsId() {
        return salTypeDocumentsId;
    }

    public void setSalTypeDocumentsId(int salTypeDocumentsId) {
        this.salTypeDocumentsId = salTypeDocumentsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }
}
