/*
 * One fiscal document of an order request, sent in its dfe list.
 */
package br.com.belrelia.jadlog.model.request.pedido;

import lombok.Data;

@Data
public class Dfe {
    private String danfeCte;
    private String nrDoc;
    private String serie;
    private Double valor;
    private String cfop;
    private Integer tpDocumento;
}
