/*
 * Holds a sales summary as five text totals: the overall total and one for each document kind
 * (boleta, factura, cotizacion, nota de venta).
 */
package com.project.posandroid.data.rest.entity.response;

public class SummarySalesResponse {

    /**
     * Totals are kept as String, not as numbers, so any sum or comparison needs parsing first, and
     * each stays null until set.
     */
    private String total;
    private String totalBoleta;
    private String totalFactura;
    private String totalCotizacion;
    private String totalNotaVenta;


    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalBoleta() {
        return totalBoleta;
    }

    public void setTotalBoleta(String totalBoleta) {
        this.totalBoleta = totalBoleta;
    }

    public String getTotalFactura() {
        return totalFactura;
    }

    public void setTotalFactura(String totalFactura) {
        this.totalFactura = totalFactura;
    }

    public String getTotalCotizacion() {
        return totalCotizacion;
    }

    public void setTotalCotizacion(String totalCotizacion) {
        this.totalCotizacion = totalCotizacion;
    }

    public String getTotalNotaVenta() {
        return totalNotaVenta;
    }

    public void setTotalNotaVenta(String totalNotaVenta) {
        this.totalNotaVenta = totalNotaVenta;
    }
}
