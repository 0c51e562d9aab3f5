/*
 * Tracking result for one queried cte, holding its Tracking and an optional Erro.
 */
package br.com.belrelia.jadlog.model.response.tracking;

import br.com.belrelia.jadlog.model.response.Erro;

import lombok.Data;

@Data
public class ConsultaRes {
    private String cte;
    private Tracking tracking;
    private Erro erro;
}
