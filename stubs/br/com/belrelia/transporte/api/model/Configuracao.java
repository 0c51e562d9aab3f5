// Stand-in for the host program's transport API.
package br.com.belrelia.transporte.api.model;

import lombok.Data;

@Data
public class Configuracao {
    private String codigoAutorizadorPostagem;
    private String contrato;
}
