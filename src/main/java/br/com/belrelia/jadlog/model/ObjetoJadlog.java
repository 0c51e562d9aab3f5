/*
 * Holds the data of one shipped object for its label: its codes, the recipient's name and address,
 * its weight and its invoice number.
 */
package br.com.belrelia.jadlog.model;

import br.com.belrelia.transporte.api.model.Endereco;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ObjetoJadlog {
    private String codigoRastreio;
    private Long codigoPedido;
    private String nome;
    private Endereco endereco;
    private BigDecimal peso;
    private Long numeroNotaFiscal;
}
