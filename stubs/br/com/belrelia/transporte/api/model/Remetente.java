// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import lombok.Data;

@Data
public class Remetente {
    private String nome;
    private String cnpj;
    private String ie;
    private String email;
    private String telefone;
    private Endereco endereco;
    private byte[] logo;
}
