/*
 * One tracking lookup key, sent as a cte value.
 */
package br.com.belrelia.jadlog.model.request.tracking;

import lombok.Data;

@Data
public class ConsultaReq {
    private String cte;
}
