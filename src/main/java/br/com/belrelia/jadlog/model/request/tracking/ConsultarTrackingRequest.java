/*
 * Tracking request body; one request can query several cte values.
 */
package br.com.belrelia.jadlog.model.request.tracking;

import java.util.List;

import lombok.Data;

@Data
public class ConsultarTrackingRequest {
    private List<ConsultaReq> consulta;
}
