/*
 * Reply to a cancel call: a status text and an optional erro.
 */
package br.com.belrelia.jadlog.model.response.pedido;

import br.com.belrelia.jadlog.model.response.Erro;

import lombok.Data;

@Data
public class CancelarPedidoResponse {
    private String status;
    private Erro erro;
}
