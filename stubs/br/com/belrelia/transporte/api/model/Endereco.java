// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import lombok.Data;

@Data
public class Endereco {
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String cidade;
    private String uf;
}
