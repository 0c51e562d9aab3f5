/*
 * Tracking reply, with one ConsultaRes for each cte in the request.
 */
package br.com.belrelia.jadlog.model.response.tracking;

import java.util.List;

import lombok.Data;

@Data
public class ConsultarTrackingResponse {
    private List<ConsultaRes> consulta;
}
