/*
 * One package of an order, with whole-number dimensions and a decimal weight.
 */
package br.com.belrelia.jadlog.model.request.pedido;

import lombok.Data;

@Data
public class Volume {
    private Integer altura;
    private Integer comprimento;
    private Integer largura;
    private Double peso;
}
