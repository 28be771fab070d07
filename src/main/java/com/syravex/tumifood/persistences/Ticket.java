package com.syravex.tumifood.persistences;

/**
 * Holds only cod_sunat, which is null until set.
 */
public class Ticket {
    private String cod_sunat;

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
}
