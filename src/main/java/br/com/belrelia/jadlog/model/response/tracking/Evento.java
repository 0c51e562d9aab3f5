/*
 * One tracking event, where data stays as the text received and is not parsed as a date.
 */
package br.com.belrelia.jadlog.model.response.tracking;

import lombok.Data;

@Data
public class Evento {
    private String data;
    private String status;
    private String unidade;
}
