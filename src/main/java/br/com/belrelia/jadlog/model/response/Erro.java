/*
 * Error text carried in the erro field of the API replies.
 */
package br.com.belrelia.jadlog.model.response;

import lombok.Data;

@Data
public class Erro {
    private String descricao;
    private String detalhe;
}
