/*
 * Holds a sender's name and address with the carrier contract number, as Mapper builds it.
 */
package br.com.belrelia.jadlog.model;

import br.com.belrelia.transporte.api.model.Endereco;

import lombok.Data;

@Data
public class Remetente {
    private String nome;
    private Endereco endereco;
    private String contrato;
}
