// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import lombok.Data;

@Data
public class Destinatario {
    private String nome;
    private String cpfCnpj;
    private String telefone;
    private String email;
    private Endereco endereco;
}
