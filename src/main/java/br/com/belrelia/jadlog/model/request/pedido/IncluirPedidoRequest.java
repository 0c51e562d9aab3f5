/*
 * Order request body that JadlogService.incluirPedido sends as JSON. Field names become the JSON
 * keys, and fields left null are left out of the request.
 */
package br.com.belrelia.jadlog.model.request.pedido;

import java.util.List;

import lombok.Data;

@Data
public class IncluirPedidoRequest {
    private String conteudo;
    private List<String> pedido;
    private Double totPeso;
    private Double totValor;
    private Integer modalidade;
    private Integer nrContrato;
    private Integer servico;
    private Integer tipoFrete;
    private String tpColeta;
    private Rem rem;
    private Des des;
    private List<Dfe> dfe;
    private List<Volume> volume;
}
