// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ObjetoPostal {
    private Destinatario destinatario;
    private BigDecimal altura;
    private BigDecimal comprimento;
    private BigDecimal largura;
    private BigDecimal peso;
    private BigDecimal valorNotaFiscal;
    private String chaveNotaFiscal;
    private String serieNotaFiscal;
    private String codigoServico;
    private Long numeroNotaFiscal;
    private Long codigoPedido;
    private Long idPostagemItem;
    private String codigoRastreio;
    private String etiquetaBase64;
    private TransacaoApi transacaoApi;
}
