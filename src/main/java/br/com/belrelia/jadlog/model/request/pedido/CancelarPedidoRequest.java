/*
 * Body of the cancel call, where codigo names the order to cancel.
 */
package br.com.belrelia.jadlog.model.request.pedido;

import lombok.Data;

@Data
public class CancelarPedidoRequest {
    private String codigo;
}
