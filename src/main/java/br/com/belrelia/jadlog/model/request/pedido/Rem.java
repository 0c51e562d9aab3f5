/*
 * Sender block of an order request, sent as rem. It has the same fields as Des plus ie, and null
 * fields are left out.
 */
package br.com.belrelia.jadlog.model.request.pedido;

import lombok.Data;

@Data
public class Rem {
    private String nome;
    private String cnpjCpf;
    private String ie;
    private String email;
    private String fone;
    private String endereco;
    private String numero;
    private String compl;
    private String bairro;
    private String cep;
    private String cidade;
    private String uf;
}
