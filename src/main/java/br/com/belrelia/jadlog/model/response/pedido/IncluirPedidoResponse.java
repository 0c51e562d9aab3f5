/*
 * Reply to an order request: the order's codigo, its shipmentId, a status text and an optional
 * erro.
 */
package br.com.belrelia.jadlog.model.response.pedido;

import br.com.belrelia.jadlog.model.response.Erro;

import lombok.Data;

@Data
public class IncluirPedidoResponse {
    private String codigo;
    private String shipmentId;
    private String status;
    private Erro erro;
}
