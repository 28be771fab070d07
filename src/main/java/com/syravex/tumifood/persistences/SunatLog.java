package com.syravex.tumifood.persistences;

/**
 * This class contains the logical data of the SunatLog
 */
public class SunatLog {

    private String cod_sunat;
    /**
     * The ticket has its own cod_sunat, stored separately from this one, and the two are not kept
     * in sync.
     */
    private Ticket ticket;
    private String mensaje;

    /**
     * Retrieve cod_sunat.
     *
     * @return cod_sunat
     * */
    public String getCod_sunat() {
        return cod_sunat;
    }

    /**
     * Sets cod_sunat.
     *
     * @param cod_sunat to set
     * */
    public void setCod_sunat(String cod_sunat) {
        this.cod_sunat = cod_sunat;
    }

    /**
     * Retrieve ticket.
     *
     * @return ticket
     * */
    public Ticket getTicket() {
        return ticket;
    }

    /**
     * Sets ticket.
     *
     * @param ticket to set
     * */
    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    /**
     * Retrieve mensaje.
     *
     * @return mensaje
     * */
    public String getMensaje() {
        return mensaje;
    }

    /**
     * set mensaje.
     *
     * @param mensaje to set
     * */
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

}
